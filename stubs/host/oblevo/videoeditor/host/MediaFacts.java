/*
 * Part of the Android host stand-in (Robolectric): the facts of a media file (duration, size,
 * rotation, audio, bitrate, tags, a frame) read from the real file with the machine's ffprobe and
 * ffmpeg, for the shadows of MediaMetadataRetriever, MediaPlayer and VideoView and for the
 * MediaStore provider. Facts are cached per path, size and modification time.
 */
package oblevo.videoeditor.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaFacts {

    private static final Map<String, MediaFacts> CACHE = new HashMap<>();

    public final long durationMs;
    public final int width;
    public final int height;
    public final int rotation;
    public final boolean hasAudio;
    public final boolean hasVideo;
    public final long bitrate;
    public final String title;
    public final String artist;
    public final String album;
    private final String path;

    private MediaFacts(String path, JSONObject probe) {
        this.path = path;
        JSONObject format = probe.optJSONObject("format");
        JSONObject tags = format == null ? null : format.optJSONObject("tags");
        durationMs = format == null ? 0 : Math.round(format.optDouble("duration", 0) * 1000);
        bitrate = format == null ? 0 : format.optLong("bit_rate", 0);
        title = tags == null ? null : tags.optString("title", null);
        artist = tags == null ? null : tags.optString("artist", null);
        album = tags == null ? null : tags.optString("album", null);
        JSONArray streams = probe.optJSONArray("streams");
        int w = 0, h = 0, rot = 0;
        boolean audio = false, video = false;
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject s = streams.optJSONObject(i);
            String type = s.optString("codec_type");
            JSONObject disposition = s.optJSONObject("disposition");
            boolean picture = disposition != null && disposition.optInt("attached_pic") == 1;
            if ("audio".equals(type)) {
                audio = true;
            } else if ("video".equals(type) && !picture && !video) {
                video = true;
                w = s.optInt("width");
                h = s.optInt("height");
                JSONObject st = s.optJSONObject("tags");
                rot = st == null ? 0 : st.optInt("rotate", 0);
            }
        }
        width = w;
        height = h;
        rotation = rot;
        hasAudio = audio;
        hasVideo = video;
    }

    /** The facts of a playable media file, or null when the file is missing or not media. */
    public static synchronized MediaFacts of(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String key = path + "|" + file.length() + "|" + file.lastModified();
        if (CACHE.containsKey(key)) {
            return CACHE.get(key);
        }
        MediaFacts facts = null;
        try {
            String json = new String(run(Arrays.asList("ffprobe", "-v", "error", "-print_format", "json",
                    "-show_format", "-show_streams", path)), "UTF-8");
            JSONObject probe = new JSONObject(json);
            if (probe.has("format")) {
                facts = new MediaFacts(path, probe);
            }
        } catch (Exception e) {
            facts = null;
        }
        CACHE.put(key, facts);
        return facts;
    }

    /** The video frame at timeUs (the first frame for a negative time), or null. */
    public Bitmap frameAt(long timeUs) {
        if (!hasVideo) {
            return null;
        }
        double seconds = Math.max(0, Math.min(timeUs, durationMs * 1000 - 1)) / 1e6;
        try {
            byte[] png = run(Arrays.asList("ffmpeg", "-v", "error", "-ss", String.valueOf(seconds),
                    "-i", path, "-frames:v", "1", "-f", "image2pipe", "-vcodec", "png", "-"));
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        if (p.waitFor() != 0) {
            throw new IllegalStateException("failed: " + cmd);
        }
        return out.toByteArray();
    }
}
