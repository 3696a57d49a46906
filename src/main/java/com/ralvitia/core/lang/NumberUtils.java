package com.ralvitia.core.lang;

/**
 * Number helpers. int2bytes and bytes2int use the same (big-endian) byte order.
 */
public abstract class NumberUtils {

    public static byte[] int2bytes(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int bytes2int(byte b0, byte b1, byte b2, byte b3) {
        return ((b0 & 0xff) << 24) | ((b1 & 0xff) << 16) | ((b2 & 0xff) << 8) | (b3 & 0xff);
    }
}
