/*
 * Stand-in for FFmpegMediaMetadataRetriever (outside native code): answers a file's metadata from
 * the machine's ffprobe (Debian's ffmpeg package). Only the key the app asks for is known:
 * METADATA_KEY_AUDIO_CODEC, the codec name of the first audio stream, or null for a file without
 * audio. Before setDataSource every key answers null.
 */
package wseemann.media;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FFmpegMediaMetadataRetriever {

    public static final String METADATA_KEY_AUDIO_CODEC = "audio_codec";

    private String path;

    public void setDataSource(String path) throws IllegalArgumentException {
        if (path == null || !new File(path).isFile()) {
            throw new IllegalArgumentException("No such file: " + path);
        }
        this.path = path;
    }

    public String extractMetadata(String key) {
        if (path == null || !METADATA_KEY_AUDIO_CODEC.equals(key)) {
            return null;
        }
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0",
                    "-show_entries", "stream=codec_name", "-of", "default=nw=1:nk=1", path)
                    .redirectErrorStream(true).start();
            String line;
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                line = r.readLine();
            }
            return p.waitFor() == 0 && line != null && !line.trim().isEmpty() ? line.trim() : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    public void release() {
        path = null;
    }
}
