/*
 * Starts the app in its host here, Robolectric (native graphics, sdk 35), as Android would: the
 * manifest's launcher activity, with the vendor server stand-in (VendorServer) on loopback. Once
 * the home screen shows the promoted apps it writes target/home-screen.png and prints its path and
 * the app names shown. Not a test: `mvn test-compile exec:exec@start` runs it (see the README).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravetor.photopenaamlikhe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs Host once through JUnit under Robolectric: it starts VendorServer, launches the manifest's
 * launcher activity, and steps the main looper until rv_splash_apps shows named rows and the
 * server has had no new requests for a second. It then draws the decor view to
 * target/home-screen.png and prints the names it found. The exit code is 0 only when exactly one
 * test ran and it passed.
 */
public final class StartApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() && result.getRunCount() == 1 ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
    public static class Host {
        @Test
        public void start() throws Exception {
            VendorServer.start();
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
            if (launcher == null) throw new AssertionError("the manifest of " + app.getPackageName() + " names no launcher activity");
            launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

            // Volley and Glide work on their own threads and post to the main looper:
            // run it until the list shows and the server has heard nothing new for a second.
            long deadline = System.currentTimeMillis() + 15_000, quietSince = 0;
            int heard = -1;
            List<String> names = new ArrayList<>();
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                names = names(activity);
                // Each change in the request count restarts the quiet clock; heard starts at -1,
                // so the first pass always sets it.
                if (VendorServer.requests().size() != heard) {
                    heard = VendorServer.requests().size();
                    quietSince = System.currentTimeMillis();
                } else if (!names.isEmpty() && System.currentTimeMillis() - quietSince >= 1000) {
                    break;
                }
                Thread.sleep(50);
            }
            if (names.isEmpty()) throw new AssertionError("no promoted apps on the home screen within 15 s; the server saw " + VendorServer.requests());

            View decor = activity.getWindow().getDecorView();
            DisplayMetrics screen = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
            Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
            // A cross-fading icon starts its fade at its first draw: draw, let the fade end, draw again.
            decor.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            decor.draw(new Canvas(bitmap));
            File png = new File("target", "home-screen.png").getAbsoluteFile();
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new AssertionError("could not write " + png);
            }
            names = names(activity);
            System.out.println("home screen: " + png);
            System.out.println("promoted apps shown (" + names.size() + "): " + String.join(", ", names));
        }

        private static List<String> names(Activity activity) {
            List<String> names = new ArrayList<>();
            View list = activity.findViewById(R.id.rv_splash_apps);
            if (list != null) collect(list, names);
            return names;
        }

        private static void collect(View view, List<String> names) {
            if (view.getId() == R.id.txtName && view instanceof TextView && ((TextView) view).getText().length() > 0) {
                names.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }
}
