// Stand-in for the colour picker library's colour-changed listener (obfuscated name d).
package com.c.a;

public interface d {
    void a(int color);
}
