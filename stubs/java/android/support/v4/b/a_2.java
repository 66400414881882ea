// Stand-in for the support library's ContextCompat (obfuscated name a_2), as the app calls it;
// built on Context.getDrawable / getColor.
package android.support.v4.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
