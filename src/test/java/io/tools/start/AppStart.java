package io.tools.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import io.tools.next.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stub.api.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command (not one of the tests): starts the local API server from stubs/api, launches the
 * manifest's launcher activity in Robolectric through its launcher intent, lets the main looper run, prints
 * the status text of the main screen and saves a PNG of the window as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Uses the fixed default port and the default data, not a free port as the tests do.
        ApiServer server = new ApiServer(ApiServer.DEFAULT_PORT);
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Thirty steps, each of 100 ms looper time and 100 ms real time, give the API calls
            // about 3 s to answer.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(100);
            }
            TextView status = activity.findViewById(R.id.statusTxt);
            System.out.println("Status: " + status.getText());
            View root = activity.getWindow().getDecorView().getRootView();
            // The qualifiers give 360x640 dp at xhdpi (2 px per dp), so the bitmap is 720x1280 px.
            // Native graphics mode is what makes draw render real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and target/ must already exist there
            // or the stream cannot be opened.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/main-screen.png");
        } finally {
            // Stopped even when the launch fails, which frees the fixed port.
            server.stop();
        }
    }
}
