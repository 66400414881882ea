// Stand-in for the pikolo colour picker's selection listener (obfuscated name b).
package com.madrapps.pikolo.b;

public interface b {
    void a(int color);
}
