// Stand-in for the support library's activity base (obfuscated name c), as the app calls it;
// built on android.app.Activity and its own action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

public class c extends Activity {

    /** Makes the toolbar this activity's action bar. */
    public void a(android.support.v7.widget.Toolbar toolbar) {
        try {
            setActionBar(toolbar);
        } catch (IllegalStateException e) {
            // The theme already gives the window an action bar: keep that one, hide the toolbar.
            toolbar.setVisibility(View.GONE);
        }
    }

    /** The action bar, or null when the activity has none. */
    public a f() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a(bar);
    }
}
