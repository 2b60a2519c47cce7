package oblevo.videoeditor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes small media files with the machine's ffmpeg (or a text file in a medium's place) and
 * reads their facts with ffprobe.
 */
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

    /** A file holding the given text, such as a "video" that nothing can open. */
    public static File text(File out, String text) throws IOException {
        out.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(out)) {
            w.write(text);
        }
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

    /** The video's frame at t seconds, scaled to 720x540, as grey levels. */
    public static byte[] grey(File file, double t) {
        try {
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(t), "-i", file.getPath(),
                    "-frames:v", "1", "-vf", "scale=720:540,format=gray", "-f", "rawvideo", "-")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            }
            if (p.waitFor() != 0 || bytes.size() != 720 * 540) {
                throw new IllegalStateException("no frame at " + t + " s of " + file);
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Mean grey-level difference of two grey() frames in a rectangle {left, top, right, bottom}. */
    public static double change(byte[] a, byte[] b, int[] r) {
        long sum = 0;
        for (int y = r[1]; y < r[3]; y++) {
            for (int x = r[0]; x < r[2]; x++) {
                sum += Math.abs((a[y * 720 + x] & 0xff) - (b[y * 720 + x] & 0xff));
            }
        }
        return sum / (double) ((r[2] - r[0]) * (r[3] - r[1]));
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
