/*
 * Computes a file's MD5 as a lowercase hex string by streaming the file through a
 * DigestInputStream, then writing each digest byte as two hex digits.
 */
package cn.m4399.operate.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5 {
    private static String toHex(MessageDigest messageDigest) {
        if (messageDigest == null) {
            return null;
        }

        StringBuilder timeid = new StringBuilder();
        byte[] byteArray = messageDigest.digest();
        for (byte b : byteArray) {
            // Masking makes the byte unsigned, so -1 becomes 255 and prints as ff. A value below
            // 16, such as 10, prints as a and gets a leading zero, so each byte yields two
            // characters and the result has 32.
            int code = b & 0xFF;
            if (Integer.toHexString(code).length() == 1) {
                timeid.append("0").append(Integer.toHexString(code));
            } else {
                timeid.append(Integer.toHexString(code));
            }
        }
        return timeid.toString();
    }

    public static String computeMd5(File file) {
        MessageDigest messageDigest = null;
        // A null, missing or non-regular file leaves the digest null, so the result is null.
        if (file != null && file.exists() && file.isFile()) {
            DigestInputStream dis = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
                dis = new DigestInputStream(new FileInputStream(file),
                        messageDigest);
                // read completely
                byte[] buffer = new byte[1024];
                // Reading to the end is what feeds every byte into the digest; the buffer contents
                // themselves are not used.
                while (dis.read(buffer) != -1) {
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // 读取失败时不返回部分文件的摘要
                messageDigest = null;
                e.printStackTrace();
            } catch (Exception e) {
                messageDigest = null;
                e.printStackTrace();
            } finally {
                try {
                    if (dis != null) {
                        dis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return toHex(messageDigest);
    }
}
