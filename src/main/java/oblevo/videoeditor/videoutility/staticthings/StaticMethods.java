package oblevo.videoeditor.videoutility.staticthings;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.io.File;

import oblevo.videoeditor.activity.MethodsClass;
import oblevo.videoeditor.videoutility.StartFfmpegProcess;

/**
 * File facts shown on the compress and convert screens, and the size estimates of a compression.
 */
public class StaticMethods {

    /**
     * Bit rate of the file in bits per second, as plain digits. It comes from the file's metadata;
     * without that entry it is the file size over the duration. Example: 5,000,000 bytes over
     * 20,000 ms gives "2000000". "0" when neither can be read.
     */
    public static String bitRate(String path) {
        long bits = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (rate != null) {
                bits = Long.parseLong(rate);
            } else if (duration != null && Long.parseLong(duration) > 0) {
                bits = new File(path).length() * 8 * 1000 / Long.parseLong(duration);
            }
        } catch (Exception e) {
        }
        try {
            retriever.release();
        } catch (Exception e) {
        }
        return Long.toString(bits);
    }

    /**
     * Size of the file with its unit, e.g. "12.34 MB".
     */
    public static String sizeInMBbyFilepath(String path) {
        return new MethodsClass().setBytes(new File(path).length());
    }

    /**
     * Extension of the file without the dot, e.g. "mp4".
     */
    public static String FormatofVideo(String path) {
        return new StartFfmpegProcess().getFileExt(path);
    }

    /**
     * Estimated size, with its unit, of secs seconds compressed with the given type: the source bit
     * rate times the type's share, times the seconds, in bytes. Example: 2,000,000 bit/s on type 7
     * for 40 s gives 5,000,000 bytes, "4.77 MB". secs 0 gives "0 Byte".
     */
    public static String ExpectedOutputSize(String path, int secs, int type) {
        return new MethodsClass().setBytes(expectedBytes(path, secs, type));
    }

    /**
     * How much smaller, in whole percent, the compressed range is than the source file. Example:
     * the whole clip on type 7 gives about 50; half the clip on type 7 gives about 75.
     */
    public static int SelectedCompressPercentage(String path, int secs, int type) {
        return percentSmaller(path, expectedBytes(path, secs, type));
    }

    /**
     * How much smaller, in whole percent, an output of mb megabytes is than the source file.
     * Example: 10 MB from a 40 MB file gives 75.
     */
    public static int SelectedCompressPercentageforCustom(String path, int mb) {
        return percentSmaller(path, mb * 1048576L);
    }

    /**
     * Deletes the file and its MediaStore video row, so the gallery no longer lists it.
     */
    public static void testDeleteFile(String filePath, Context context) {
        File file = new File(filePath);
        file.delete();
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{filePath});
    }

    /**
     * Types 6, 7 and 8 keep 75%, 50% and 25% of the bit rate, as StartFfmpegProcess.bitSet does;
     * any other type keeps all of it.
     */
    private static long expectedBytes(String path, int secs, int type) {
        double share = 1;
        if (type == 6) {
            share = 0.75;
        } else if (type == 7) {
            share = 0.50;
        } else if (type == 8) {
            share = 0.25;
        }
        return (long) (Long.parseLong(bitRate(path)) * share * secs / 8);
    }

    /**
     * 0 when the output would not be smaller or the source is empty or missing.
     */
    private static int percentSmaller(String path, long outputBytes) {
        long sourceBytes = new File(path).length();
        if (sourceBytes == 0) {
            return 0;
        }
        return (int) Math.max(0, 100 - outputBytes * 100 / sourceBytes);
    }
}
