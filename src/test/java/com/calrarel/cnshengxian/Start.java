package com.calrarel.cnshengxian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calrarel.cnshengxian.activity.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, under Robolectric, against the stand-in server, and saves a picture of the
 * screen it shows: mvn -B test -Dtest=Start  (add -Dguide=seen for a later start, which opens the main screen).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

    @Test
    public void launcher() throws Exception {
        if ("seen".equals(System.getProperty("guide"))) {
            RuntimeEnvironment.getApplication().getSharedPreferences("cnshengxian", Context.MODE_PRIVATE)
                    .edit().putBoolean("guide", false).commit();
        }
        Activity launcher = Robolectric.setupActivity(LaunchActivity.class);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) { // let the screen load what it asks the server for
            waitFor(() -> true);
            Thread.sleep(100);
        }
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File picture = new File("target/start-" + shown.getClass().getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + shown.getClass().getSimpleName() + ", picture: " + picture);
    }
}
