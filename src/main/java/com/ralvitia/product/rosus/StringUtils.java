/*
 * Formats bytes as uppercase hex, two digits per byte.
 */
package com.ralvitia.product.rosus;

/**
 * 字符串工具
 */
public class StringUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转十六进制字符串（NFC 卡号）
     */
    public static String byteArrayToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask is needed because the byte is sign-extended: 0xA5 shifted gives -6, masked
            // gives 10, so "A5".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
