// Stand-in for the support library's broadcast receiver base (obfuscated name k); a plain
// BroadcastReceiver.
package android.support.v4.b;

import android.content.BroadcastReceiver;

public abstract class k extends BroadcastReceiver {
}
