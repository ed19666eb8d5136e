/*
 * Eager singleton that turns a string's UTF-8 bytes into a lowercase hexadecimal MD5 digest;
 * HsImgLoader uses it to name its cache files.
 */
package com.wellebex.h5update;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class H5ResourceMD5Utils {

    private static final H5ResourceMD5Utils mInstance = new H5ResourceMD5Utils();

    public static H5ResourceMD5Utils getInstance() {
        return mInstance;
    }

    /** 字符串 UTF-8 字节的 MD5，小写十六进制 */
    public String getStringMD5(String value) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
                // b & 0xFF turns a signed byte into 0 to 255, so -1 becomes "ff"; the two-digit
                // format keeps every digest at 32 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Turned into an IOException so callers such as HsImgLoader.fetch handle it with their
            // other I/O failures.
            throw new IOException(e);
        }
    }
}
