// Stand-in for the colour picker library's colour-selected listener (obfuscated name e).
package com.c.a;

public interface e {
    void a(int color);
}
