package oblevo.videoeditor.applicationclass;

import android.app.Application;

/**
 * The app's Application class (named in the manifest).
 */
public class Applicationclass extends Application {
    /**
     * Pid of the process running the current editor job, as found by progressShowActivity when it
     * opens; 0 when none was found.
     */
    public static int currentprocessid;
}
