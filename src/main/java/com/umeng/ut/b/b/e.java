/*
 * Decodes packet data as UTF-8 and returns true only when it matches the packet signature and its
 * parsed response code is accepted.
 */
package com.umeng.ut.b.b;

public class e {
    public static boolean a(com.umeng.ut.a.b.a_2 packet) {
        String str = "";
        try {
            str = new String(packet.data, "UTF-8");
        } catch (Exception exception) {
            com.umeng.ut.a.c.e.a("", new Object[]{exception});
        }
        if (com.umeng.ut.a.b.a_2.a(str, packet.signature)) {
            return b_2.a(b_2.a(str).d_4);
        }
        return false;
    }
}
