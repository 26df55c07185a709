/*
 * Walks the app from its launcher screen through each screen it starts, then prints the last
 * screen's texts and saves a PNG of it. Each screen is built and set up, then watched for up to 5
 * seconds for a next started activity. The first screen that starts nothing within that time ends
 * the walk.
 */
package io.cordova.hellocordova;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Runs the program under Robolectric, its host here: starts the app server stand-in, launches the
 * manifest's launcher, follows the screens it opens, then prints the texts of the screen it reaches
 * and saves a screenshot to target/screen.png. Run: mvn -B -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Rule
    public AppServerRule rule = new AppServerRule();

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        while (intent != null) {
            // An explicit intent names its class. The launcher intent is implicit, so the package
            // manager resolves it to the manifest's launcher activity.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            screen = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
            System.out.println("screen: " + name);
            intent = null;
            // Idling the main looper runs posted work, and the 50 ms sleep gives background
            // threads time to progress before the next check.
            for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(screen).getNextStartedActivity();
                Thread.sleep(50);
            }
        }
        for (String text : LoginTest.texts(screen)) System.out.println("  " + text);
        // Native graphics mode is what makes draw paint real pixels; the bitmap takes the decor
        // view's laid-out size.
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so the target directory must already
        // exist there, as it does under Maven.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
