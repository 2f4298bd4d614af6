/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as hex.
 */
package com.quamenia.firstequipwork.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具（登录、重置密码时密码以 MD5 提交）
 */
public class MD5U {

    /**
     * 字符串（UTF-8）的 MD5，32位小写十六进制
     */
    public static String getMd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase digits per byte, with & 0xff avoiding sign extension, so the
                // result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must provide MD5, so this branch is not expected; a null str
            // throws NullPointerException above.
            throw new IllegalStateException(e);
        }
    }
}
