package com.calrarel.cnshengxian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calrarel.cnshengxian.activity.FindPwdActivity;
import com.calrarel.cnshengxian.activity.RegisterActivity;
import com.calrarel.cnshengxian.utils.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Stack;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Runs the app under Robolectric against the stand-in server, and waits for its answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() {
        StandInServer.start();
    }

    /** Stops the code countdowns that screens left running: their threads would post into the next test. */
    @After
    public void stopCountdowns() {
        Stack<Activity> live = ReflectionHelpers.getField(AppManager.getAppManager(), "activityStack");
        for (Activity activity : live) {
            if (activity instanceof RegisterActivity || activity instanceof FindPwdActivity) {
                ReflectionHelpers.setField(activity, "stopThread", true);
            }
        }
    }

    /** Runs the main looper until the condition holds (the answers come from the server's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with that text, then forgets the toasts shown so far. */
    public static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** A phone app on the device, so that the dial links find one. */
    public static void installDialer() {
        ComponentName dialer = new ComponentName("com.example.dialer", "Dialer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(dialer);
        pm.addIntentFilterForActivity(dialer, filter);
    }

    /** The activity that the given one started last, built and shown as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing handled the click");
        }
    }

    private static int phones = (int) (System.nanoTime() % 100000000);

    /** A new valid mobile number, so that tests do not share the server's users. */
    public static String newPhone() {
        return String.format("139%08d", (phones++ % 100000000));
    }

    /**
     * Stand-in for the host's media store: the platform hands the camera's file Uri to it (MediaStore.scanFile)
     * before starting the camera, and the camera gets the content Uri it answers.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        static final Uri PHOTO = Uri.parse("content://media/external/images/media/8");
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, PHOTO);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
