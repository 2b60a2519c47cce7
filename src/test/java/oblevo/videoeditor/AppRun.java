package oblevo.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Drives the app in Robolectric as Android would: starts the activities and services the app asks
 * for, and lets the main looper and the worker threads run until a condition holds.
 */
public final class AppRun {

    private static final List<ActivityController<?>> ACTIVITIES = new ArrayList<>();
    /** The application (one per test) whose activities ACTIVITIES holds. */
    private static Application owner;
    private static int startId;

    private AppRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Creates, starts and resumes an activity for the intent (its component names the class). The
     * services started before run first, as they would on a device before the user's next step.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        if (owner != app()) {
            ACTIVITIES.clear();
            owner = app();
        }
        runServices();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            ACTIVITIES.add(c);
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent of the manifest's MAIN/LAUNCHER activity, as the launcher resolves it. */
    public static Intent launcher() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(launch, 0);
        return launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(app(), cls));
    }

    /** Starts the next activity the app asked for, or returns null when it asked for none. */
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : AppRun.<T>start(intent);
    }

    /** Creates and runs every service the app has started since the last call. */
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs started services and the main looper, letting the clock and the worker threads move,
     * until the condition holds, then runs the services started meanwhile; fails after
     * timeoutSeconds of real time.
     */
    public static void until(Callable<Boolean> condition, int timeoutSeconds) {
        long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in " + timeoutSeconds + " s");
                }
                runServices();
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            runServices();
            idle();
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Finishes and destroys the activities this class started (their threads see them finish). */
    public static void finishAll() {
        for (ActivityController<?> c : ACTIVITIES) {
            if (!c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
        ACTIVITIES.clear();
    }
}
