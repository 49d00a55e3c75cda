package com.ixrelio.util;

/**
 * Byte helpers.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * The byte read as unsigned, 0 to 255.
     */
    public static int byteToUnsignedInt(byte b) {
        return b & 0xFF;
    }
}
