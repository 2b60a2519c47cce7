package oblevo.videoeditor.util;

/**
 * Values handed from one screen to the next without an intent.
 */
public class MyResources {

    /**
     * The full-range effect job kept while its short preview is shown: source URI, start ms, end
     * ms, output path, effect name and the flag "1". ActivityEffect_Apply stores it and
     * ActivityEffect_Preview starts it once the user accepts the preview.
     */
    public static String[] arrFinal;
}
