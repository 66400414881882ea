// Stand-in for the support library's popup menu, as the app calls it (obfuscated name az);
// built on android.widget.PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class az {
    private final PopupMenu popup;

    public az(Context context, View anchor) {
        popup = new PopupMenu(context, anchor);
    }

    public MenuInflater b() {
        return popup.getMenuInflater();
    }

    public Menu a() {
        return popup.getMenu();
    }

    public void a(final b listener) {
        popup.setOnMenuItemClickListener(item -> listener.a(item));
    }

    public void c() {
        popup.show();
    }

    /** Item click listener. */
    public interface b {
        boolean a(MenuItem item);
    }
}
