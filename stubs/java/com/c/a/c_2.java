// Stand-in for the colour picker library's picker view type (obfuscated name c_2); only its
// wheel-type enum is used by the app.
package com.c.a;

public class c_2 {
    /** Wheel type; FLOWER is the only one this stand-in draws. */
    public enum a_2 {
        FLOWER
    }
}
