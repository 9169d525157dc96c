package cn.m4399.operate.control.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BSpatchTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void patchTurnsTheInstalledApkIntoTheNewOne() throws IOException {
        byte[] old = "APK version 1 of the game".getBytes("US-ASCII");
        byte[] neu = "APK version 2 of the game, patched".getBytes("US-ASCII");
        int same = old.length;
        // control: add `same` bytes (diff against old), then copy the rest from the extra block
        ByteArrayOutputStream ctrl = new ByteArrayOutputStream();
        writeOff(ctrl, same);
        writeOff(ctrl, neu.length - same);
        writeOff(ctrl, 0);
        byte[] diff = new byte[same];
        for (int i = 0; i < same; i++) {
            diff[i] = (byte) (neu[i] - old[i]);
        }
        byte[] extra = new byte[neu.length - same];
        System.arraycopy(neu, same, extra, 0, extra.length);
        byte[] c = bz(ctrl.toByteArray());
        byte[] d = bz(diff);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        patch.write("BSDIFF40".getBytes("US-ASCII"));
        writeOff(patch, c.length);
        writeOff(patch, d.length);
        writeOff(patch, neu.length);
        patch.write(c);
        patch.write(d);
        patch.write(bz(extra));

        File oldFile = write("old.apk", old);
        File patchFile = write("new.apk.patch", patch.toByteArray());
        File newFile = new File(dir.getRoot(), "new.apk");
        assertEquals(0, new BSpatch().applyPatch(oldFile.getPath(), patchFile.getPath(), newFile.getPath()));
        assertArrayEquals(neu, Files.readAllBytes(newFile.toPath()));

        File broken = write("broken.patch", "BSDIFF39 not a patch at all, really".getBytes("US-ASCII"));
        assertEquals(1, new BSpatch().applyPatch(oldFile.getPath(), broken.getPath(), newFile.getPath()));
    }

    private File write(String name, byte[] data) throws IOException {
        File f = new File(dir.getRoot(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    private static void writeOff(ByteArrayOutputStream out, long value) {
        for (int i = 0; i < 8; i++) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    private static byte[] bz(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out);
        bz.write(data);
        bz.close();
        return out.toByteArray();
    }
}
