/*
 * Walks the app's screens under Robolectric, starting from the launcher activity. Each screen is
 * rendered with native graphics at a fixed 360x640dp xhdpi size and saved as a numbered PNG. Each
 * pass builds the activity for the current intent and lets the main looper run so posted work and
 * layout finish. It then draws the decor view into a bitmap and uses the next activity that screen
 * started as the next intent. The walk stops when nothing was started or after ten screens.
 */
package com.didi.echo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): Robolectric builds the Application from the manifest (the backend
 * replacement is already up, see backend.StartBackend), then this launches the manifest's launcher
 * activity, follows every activity that the shown one starts, and writes a PNG of each screen to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        // mkdirs does nothing when the directory already exists, and its result is not checked.
        dir.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            // An explicit intent names its class directly; an implicit one is resolved through the
            // manifest's intent filters.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            // asSubclass throws ClassCastException when the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Three seconds of looper time let queued and delayed messages run before the screen
            // is drawn.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            View root = activity.getWindow().getDecorView();
            // The size comes from the laid-out decor view; createBitmap rejects a zero width or
            // height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // For example, an activity class named Foo on the second pass is saved as 2-Foo.png.
            File png = new File(dir, screen + "-" + cls.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + png);
            // getNextStartedActivity consumes the started intent. When nothing was started it
            // returns null, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
