package com.ixrelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelio.peers.tag.StandInTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (not a test; surefire's default includes leave it out):
 * mvn -q -B test -Dtest=AppStart [-Dantiloss.email=ada@example.org]
 * Starts the server stand-in and the app as the host does (the manifest's application, then its
 * launcher activity, following the screens it hands over to), with one stand-in tag in range;
 * signs in first when antiloss.email is set. Prints the texts of the visible views of the screen
 * it ends on and saves a screenshot of it to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHarness harness = new AppHarness(new StandInTag("iTAG 01", "C0:FF:EE:00:00:01", -40));
        try {
            System.out.println("server stand-in: " + harness.address);
            String email = System.getProperty("antiloss.email");
            if (!TextUtils.isEmpty(email)) {
                harness.signIn(email);
            }
            Intent intent = harness.app.getPackageManager().getLaunchIntentForPackage(harness.app.getPackageName());
            Activity activity = null;
            while (intent != null) {
                @SuppressWarnings("unchecked")
                Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(type, intent).setup().get();
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                intent = shadowOf(activity).getNextStartedActivity();
                while (intent != null && intent.getComponent() == null) {
                    System.out.println("asks the system: " + intent.getAction());
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
            System.out.println("screen: " + activity.getClass().getName());
            View decor = activity.getWindow().getDecorView();
            printTexts(decor);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screenshot.png").getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
        } finally {
            harness.close();
        }
    }

    /** Text, else hint, else content description of each visible view, in drawing order. */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (TextUtils.isEmpty(text) && view instanceof TextView) {
            text = ((TextView) view).getHint();
        }
        if (TextUtils.isEmpty(text)) {
            text = view.getContentDescription();
        }
        if (!TextUtils.isEmpty(text)) {
            System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
