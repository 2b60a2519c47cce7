package oblevo.videoeditor.acti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.FirstActivity;
import oblevo.videoeditor.activity.LauncherScreen;
import oblevo.videoeditor.host.AppServer;
import oblevo.videoeditor.host.HostTestRunner;
import oblevo.videoeditor.parser.Utils;

/**
 * The app's start, as Android starts it, with the app's server on this machine (AppServer): the
 * launcher activity of the manifest with the server's app list, its splash, then the home screen
 * through the start button. Each screen is written to target/screens as a PNG;
 * `mvn test -Dtest=StartTest` is the README's start command.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class StartTest {

    @Test
    public void launcherLeadsThroughTheSplashToTheHomeScreen() throws Exception {
        Utils.strURL = AppServer.start().url;

        final Activity main = AppRun.start(AppRun.launcher());
        // The list and its icons (Glide fades each in from the second draw on, as the clock moves).
        final GridView apps = main.findViewById(R.id.gridSplashApps);
        AppRun.until(() -> {
            for (int i = 0; i < apps.getChildCount(); i++) {
                if (!(((ImageView) apps.getChildAt(i).findViewById(R.id.imglogo)).getDrawable() instanceof TransitionDrawable)) {
                    return false;
                }
            }
            return apps.getChildCount() == 3;
        }, 20);
        apps.draw(new Canvas(Bitmap.createBitmap(apps.getWidth(), apps.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main, 1);
        Activity splash = AppRun.next();
        assertTrue(splash instanceof LauncherScreen);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        show(splash, 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());

        main.findViewById(R.id.btnStart).performClick();
        Activity home = show(AppRun.<Activity>next(), 3);
        assertEquals(FirstActivity.class, home.getClass());
        assertTrue(main.isFinishing());
        AppRun.finishAll();
    }

    /** Prints the activity's name and writes its screen to target/screens/<n>-<name>.png. */
    private static Activity show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + n + ": " + activity.getClass().getName() + " -> " + png);
        return activity;
    }
}
