package cn.m4399.operate.control.update;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 差分升级: applies a bsdiff 4 patch ("BSDIFF40": control, diff and extra blocks, each bzip2
 * compressed) to the installed APK and writes the new APK.
 */
public class BSpatch {
    private static final int HEADER_SIZE = 32;

    /**
     * @param oldFile   the installed APK
     * @param patchFile the downloaded patch
     * @param newFile   the APK to write
     * @return 0 when the new file was written, 1 when the patch is damaged, 2 on an I/O failure
     */
    public int applyPatch(String oldFile, String patchFile, String newFile) {
        try {
            byte[] patch = readAll(new File(patchFile));
            if (patch.length < HEADER_SIZE || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
                return 1;
            }
            long ctrlLen = offtin(patch, 8);
            long diffLen = offtin(patch, 16);
            long newSize = offtin(patch, 24);
            if (ctrlLen < 0 || diffLen < 0 || newSize < 0
                    || HEADER_SIZE + ctrlLen + diffLen > patch.length || newSize > Integer.MAX_VALUE) {
                return 1;
            }
            DataInputStream ctrl = block(patch, HEADER_SIZE, ctrlLen);
            DataInputStream diff = block(patch, HEADER_SIZE + ctrlLen, diffLen);
            DataInputStream extra = block(patch, HEADER_SIZE + ctrlLen + diffLen,
                    patch.length - HEADER_SIZE - ctrlLen - diffLen);
            byte[] old = readAll(new File(oldFile));
            byte[] out = new byte[(int) newSize];
            byte[] buf = new byte[8];
            int newPos = 0;
            long oldPos = 0;
            while (newPos < newSize) {
                long[] c = new long[3];
                for (int i = 0; i < 3; i++) {
                    ctrl.readFully(buf);
                    c[i] = offtin(buf, 0);
                }
                if (c[0] < 0 || c[1] < 0 || newPos + c[0] > newSize) {
                    return 1;
                }
                diff.readFully(out, newPos, (int) c[0]);
                for (int i = 0; i < c[0]; i++) {
                    long o = oldPos + i;
                    if (o >= 0 && o < old.length) {
                        out[newPos + i] += old[(int) o];
                    }
                }
                newPos += c[0];
                oldPos += c[0];
                if (newPos + c[1] > newSize) {
                    return 1;
                }
                extra.readFully(out, newPos, (int) c[1]);
                newPos += c[1];
                oldPos += c[2];
            }
            FileOutputStream fos = new FileOutputStream(newFile);
            try {
                fos.write(out);
            } finally {
                fos.close();
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 2;
        }
    }

    private static DataInputStream block(byte[] patch, long offset, long length) throws IOException {
        return new DataInputStream(new BZip2CompressorInputStream(
                new ByteArrayInputStream(patch, (int) offset, (int) length)));
    }

    /** bsdiff's signed 64 bit number: little endian magnitude, top bit the sign. */
    private static long offtin(byte[] b, int at) {
        long y = b[at + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (b[at + i] & 0xFF);
        }
        return (b[at + 7] & 0x80) != 0 ? -y : y;
    }

    private static byte[] readAll(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] data = new byte[(int) raf.length()];
            raf.readFully(data);
            return data;
        } finally {
            raf.close();
        }
    }
}
