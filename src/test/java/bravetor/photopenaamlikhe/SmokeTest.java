package bravetor.photopenaamlikhe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import bravetor.photopenaamlikhe.activities.*;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void all() throws Exception {
        standin.VendorServer.start();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50); }
        System.out.println("SPLASH " + bravetor.photopenaamlikhe.appdata.AppConfig.splashApps.size());
        Robolectric.buildActivity(EditingActivity.class).setup();
        Robolectric.buildActivity(TextActivity.class).setup();
        Robolectric.buildActivity(ExitActivity.class).setup();
        Robolectric.buildActivity(GradientActivity.class).setup();
        Robolectric.buildActivity(ShareActivity.class).setup();
        Robolectric.buildActivity(MyCreationActivity.class).setup();
        Robolectric.buildActivity(WebActivity.class).setup();
    }
}
