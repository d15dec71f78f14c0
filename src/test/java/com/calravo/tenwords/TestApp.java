package com.calravo.tenwords;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.server.StubServer;
import com.umeng.update.UmengUpdateAgent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the stub server, waiting for the app's requests, following its intents. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * starts the stub server (once per JVM), clears its state and the static state of the app (the
     * database singleton would still hold the previous test's database) and of the update stand-in,
     * and sets the device clock (Robolectric's starts in 1970) to now
     */
    public static void reset() throws Exception {
        Field db = DatabaseUtil.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        StubServer.start();
        StubServer.reset();
        MyApplication.type = 1;
        MyApplication.specialAction = false;
        MyApplication.isShowResult = false;
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** runs the main looper until done() holds, while requests to the stub server come back (10 s at most) */
    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper for a while, for work that leaves nothing to wait on */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** the activity that `from` (or the application) started last, built and set up with its intent, as the system would */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
