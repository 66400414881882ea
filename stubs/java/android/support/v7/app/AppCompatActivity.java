// Stand-in for the support library's AppCompatActivity; an Activity with the same helpers as c.
package android.support.v7.app;

public class AppCompatActivity extends c {
}
