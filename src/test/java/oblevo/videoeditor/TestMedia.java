package oblevo.videoeditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Makes small media files with the machine's ffmpeg and reads their facts with ffprobe. */
public final class TestMedia {

    private TestMedia() {
    }

    /** A test-pattern clip, keyframes every second, with a 440 Hz tone when audio is asked. */
    public static File clip(File out, int seconds, int width, int height, boolean audio) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + width + "x" + height + ":rate=25"));
        if (audio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds));
        }
        cmd.addAll(Arrays.asList("-g", "25", "-pix_fmt", "yuv420p", "-shortest", "-y", out.getPath()));
        run(cmd);
        return out;
    }

    /** A tone of the given length, encoded by the extension's default codec (mp3, m4a, ...). */
    public static File tone(File out, int seconds, int frequency) {
        run(Arrays.asList("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=" + frequency + ":duration=" + seconds, "-y", out.getPath()));
        return out;
    }

    public static double duration(File file) {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** One ffprobe entry of the first stream of a kind, e.g. probe(f, "v:0", "stream=width"). */
    public static String probe(File file, String stream, String entry) {
        return run(Arrays.asList("ffprobe", "-v", "error", "-select_streams", stream,
                "-show_entries", entry, "-of", "default=nw=1:nk=1", file.getPath()));
    }

    public static String probe(File file, String entry) {
        return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entry,
                "-of", "default=nw=1:nk=1", file.getPath()));
    }

    static String run(List<String> cmd) {
        new File(cmd.get(cmd.size() - 1)).getAbsoluteFile().getParentFile().mkdirs();
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            StringBuilder sb = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
            if (p.waitFor() != 0) {
                throw new IllegalStateException(cmd + ": " + sb);
            }
            return sb.toString().trim();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
