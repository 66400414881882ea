// Stand-in for the Facebook Audience Network ad type (obfuscated name a_2), as the listeners
// receive it; no network, test mode only.
package com.facebook.ads;

public interface a_2 {
}
