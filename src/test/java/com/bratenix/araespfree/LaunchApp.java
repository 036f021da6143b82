package com.bratenix.araespfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, prints the view tree and writes target/screen.png. Not a test
 * that Surefire runs by itself: mvn -q test -Dtest=LaunchApp [-DpageId=N] [-DoptionsId=N]
 * [-Dword=text] [-DmenuId=N]. Without a page id it starts MainActivity (twice with -Dsetup=true,
 * so the second start is past the setup wizard); with one it starts AppsActivity on that page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        String pageId = System.getProperty("pageId");
        // Without a page id the main screen starts; with one the page activity, which gets pageId
        // and optionsId extras.
        Class<? extends Activity> target = pageId == null ? MainActivity.class : AppsActivity.class;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), target);
        if (pageId != null) {
            // A non-numeric property makes parseInt throw NumberFormatException.
            intent.putExtra("pageId", Integer.parseInt(pageId));
            // optionsId is -1 when the property is absent.
            intent.putExtra("optionsId", Integer.parseInt(System.getProperty("optionsId", "-1")));
        }
        if (System.getProperty("word") != null) intent.putExtra("word", System.getProperty("word"));
        if (System.getProperty("menuId") != null) intent.putExtra("menuId", Integer.parseInt(System.getProperty("menuId")));

        // The stand-in server for the translator and the phrase download
        translator.TranslationServer server = startServer();

        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        if (Boolean.getBoolean("setup")) {
            // the first start imports the words; the second shows the Learning tab, which makes
            // the stars
            Robolectric.buildActivity(MainActivity.class).setup();
            waitForBackgroundWork();
            Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("menuId", 1)).setup();
            waitForBackgroundWork();
        }
        // visible() attaches the window, so the views are measured and have sizes for the dump and
        // the bitmap.
        Activity activity = Robolectric.buildActivity(target, intent).setup().visible().get();
        waitForBackgroundWork();

        View root = activity.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        walk(root, 0, sb);
        System.out.println(sb);
        // createBitmap throws for a zero width or height, so the root must have been laid out.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
        server.stop();
    }

    /**
     * Waits about five seconds: 50 sleeps of 100 ms, each followed by running what was posted to
     * the main looper.
     */
    private static void waitForBackgroundWork() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void walk(View v, int depth, StringBuilder sb) {
        // Views that are not visible are left out together with their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Two spaces of indent per level of depth.
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), depth + 1, sb);
        }
    }
}
