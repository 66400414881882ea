// Stand-in for the support library's action bar (obfuscated name a), as the app calls it;
// wraps android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** Shows the up arrow; tapping it reaches onOptionsItemSelected as android.R.id.home. */
    public void a(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void b(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void a(String title) {
        bar.setTitle(title);
    }
}
