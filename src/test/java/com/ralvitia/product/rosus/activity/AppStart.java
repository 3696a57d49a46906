/*
 * Starts the app through MainActivityTest.launcher, so the manifest's launcher entry and the
 * application class are exercised, then idles the main looper so posted start-up work has run. It
 * reports the screen's state to standard output and saves a rendered image of the window. Nothing
 * is asserted: the test fails only if a lookup, a cast or the file write throws.
 */
package com.ralvitia.product.rosus.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitia.common.web.CommonWebView;
import com.ralvitia.product.rosus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: mvn -B -o test -Dtest=AppStart
 * Starts the app the way Android does (SLApplication, then the launcher intent's MainActivity),
 * prints what the screen holds and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.launcher().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("application:    " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("activity:       " + activity.getClass().getName());
        System.out.println("action bar:     " + activity.getSupportActionBar().getTitle());
        System.out.println("title:          '" + ((TextView) activity.findViewById(R.id.tv_title)).getText() + "'");
        ViewGroup tabs = activity.findViewById(R.id.main_tab_bottom);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each tab-bar child is a container whose first child is the labelled tab carrying the
            // selected state. The printed position is one-based, so the third tab prints "3 of 5".
            View tab = ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            if (tab.isSelected()) {
                System.out.println("selected tab:   " + (i + 1) + " of " + tabs.getChildCount() + " '" + ((TextView) tab).getText() + "'");
            }
        }
        int[] webViews = {R.id.webview1, R.id.webview2, R.id.webview3, R.id.webview4, R.id.webview5};
        for (int i = 0; i < webViews.length; i++) {
            CommonWebView web = activity.findViewById(webViews[i]);
            // The loop prints only the visible WebViews, with the last URL recorded by each view's
            // shadow.
            if (web.getVisibility() == View.VISIBLE) {
                System.out.println("visible page:   webview" + (i + 1) + " loaded " + shadowOf(web).getLastLoadedUrl());
            }
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size. NATIVE graphics mode on the class is what
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Falls back to the working directory when the basedir property is absent. The target
        // folder must already exist, or FileOutputStream throws.
        File png = new File(System.getProperty("basedir", "."), "target/app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot:     " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
