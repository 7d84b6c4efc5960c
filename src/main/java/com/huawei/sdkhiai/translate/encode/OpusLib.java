/*
 * Byte helpers for the encoding package: a lazily created shared instance offers concatenation of
 * several byte arrays into one and conversion of an int into four big-endian bytes.
 */
package com.huawei.sdkhiai.translate.encode;

/**
 * OpusLib Data encoding management
 */
public class OpusLib {
    public static final int BIT_8 = 8;

    public static final int BIT_16 = 16;

    public static final int BIT_24 = 24;

    public static final int MASK = 0xff;

    public static final String TAG = "OpusLib";

    public static OpusLib sInstance = null;

    /**
     * The instance is created on the first call and the same object is returned afterwards.
     */
    public static OpusLib getInstance() {
        if (null == sInstance) {
            sInstance = new OpusLib();
        }
        return sInstance;
    }

    /**
     * Sums all lengths first to size the output, then copies each array in argument order; for
     * example {1,2} and {3} give {1,2,3}, no arguments give an empty array, and a null element
     * throws NullPointerException.
     */
    public byte[] byteMergerAll(byte[]... values) {
        int lengthByte = 0;
        for (byte[] value : values) {
            lengthByte += value.length;
        }
        byte[] allByte = new byte[lengthByte];
        int countLength = 0;
        for (byte[] b : values) {
            System.arraycopy(b, 0, allByte, countLength, b.length);
            countLength += b.length;
        }
        return allByte;
    }

    /**
     * Converts an int to four big-endian bytes.
     */
    public byte[] intToByteArray(int num) {
        byte[] byteArray = new byte[4];
        // Each shift moves one byte into the low eight bits and MASK keeps only those; 0x01020304
        // gives {1,2,3,4} and -1 gives four 0xFF bytes.
        byteArray[0] = (byte) (MASK & (num >> BIT_24));
        byteArray[1] = (byte) (MASK & (num >> BIT_16));
        byteArray[2] = (byte) (MASK & (num >> BIT_8));
        byteArray[3] = (byte) (MASK & num);
        return byteArray;
    }
}
