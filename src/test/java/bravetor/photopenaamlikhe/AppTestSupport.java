package bravetor.photopenaamlikhe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import bravetor.photopenaamlikhe.appdata.AppConfig;

/** Shared steps for the tests: the server stand-in, waiting on the main looper, going offline. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the server stand-in (once per JVM) and forgets the lists an earlier test fetched. */
    public static void online() {
        standin.VendorServer.start();
        AppConfig.splashApps.clear();
        AppConfig.exitApps.clear();
    }

    /** No active network, so the app takes its offline paths. */
    public static void offline() {
        AppConfig.splashApps.clear();
        AppConfig.exitApps.clear();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached in 10 s");
        }
    }
}
