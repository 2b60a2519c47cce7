/*
 * Holds an app-wide logging switch and the completion broadcast's action string.
 */
package oblevo.videoeditor.videoutility.staticthings;

public class staticVariables {

    public static boolean logAreOpen = true;

    public static final String CUSTOM_INTENT = "com.dorsalia.intent.action.PROGRESS_COMPLETED";

}
