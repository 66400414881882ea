// Stand-in for the Facebook Audience Network ad error (obfuscated name c); the test-mode ads
// here never fail, so it only names the type the listeners take.
package com.facebook.ads;

public class c {
}
