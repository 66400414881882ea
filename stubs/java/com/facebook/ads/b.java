// Stand-in for the Facebook Audience Network AdChoices view (obfuscated name b): a small label.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class b extends TextView {
    public b(Context context, l ad, boolean expandable) {
        super(context);
        setText(expandable ? "AdChoices" : "i");
    }
}
