/*
 * Byte helpers for a spaced hex dump and for little-endian 16-bit decoding.
 */
package com.caldabex.apparena.android.print;

public class ByteUtil {
    public static String bytetohex(byte[] b){
        // Each byte adds three characters, e.g. {0x0A, 0xFF} gives "0A FF " with a trailing space.
        StringBuilder hexstr = new StringBuilder(b.length);
        for (byte a : b){
            hexstr.append(String.format("%02X ", a));
        }
        return hexstr.toString();
    }
    public static int bytes2ToInt_l(byte[] b, int offset){
        //低位在前，即b[offset]为低8位
        int value = (b[offset] & 0xFF) + (b[offset+1] & 0xFF)*256;
        return value;
    }
}
