/*
 * Static state and helpers shared by the add-audio screens and the two result receivers. The
 * fields hold the progress dialog and gallery activity that the receivers close, the chosen audio
 * tracks and the source video. The path helpers pick a folder on external storage, create it when
 * missing, and append the name and extension. deleteAllDirFile empties a folder and removes the
 * matching media-store audio rows. getTimeForTrackFormat turns milliseconds into an hh:mm:ss
 * label.
 */
package oblevo.videoeditor.addaudiotovideo.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.activity.FirstActivity;
import oblevo.videoeditor.addaudiotovideo.audio.ActivityAudioGallery;

public class AddAudioStaticMember {

    /**
     * Both result receivers dismiss this dialog and set it back to null, so readers must check it
     * for null.
     */
    public static ProgressDialog progress_dialog;
    public static ActivityAudioGallery activity_audio_gallery_context = null;
    /**
     * Holds one entry per audio track chosen for the current video, with its ranges, volumes and
     * trim state.
     */
    public static List<SelectedAudioSongList> listof_add_Audio = new ArrayList<SelectedAudioSongList>();
    public static String video_url = null;
    public static long add_audio_video_duration;

    /**
     * Deletes every entry of the folder that contains filePath, not just filePath itself;
     * File.delete removes only files and empty folders, so non-empty subfolders stay.
     */
    public static void deleteAllDirFile(Context context, String filePath) {
        File file = new File(filePath);
        String parent = file.getParent();
        File file1 = new File(parent);
        if (file1.isDirectory()) {
            String[] children = file1.list();
            for (String aChildren : children) {
                // Each entry has its own try, so one failure does not stop the rest; its audio row
                // is removed from external media storage by data path, then the path is rescanned.
                try {
                    File file2 = new File(file1, aChildren);
                    file2.delete();
                    context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Audio.Media.DATA + "=?", new String[]{file2.toString()});
                    scanMediaCard(file2.toString());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Scans one path, trimmed of surrounding spaces, through the static FirstActivity context; the
     * completion callback does nothing and any exception is ignored.
     */
    public static void scanMediaCard(String toBeScan) {
        try {
            MediaScannerConnection
                    .scanFile(
                            FirstActivity.context,
                            new String[]{toBeScan.trim()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns name.type inside the AddAudio folder on primary external storage for API level 19 or
     * higher, or when SECONDARY_STORAGE is unset; below 19 the secondary volume is used unless it
     * has under 150,000,000 bytes free or its folder cannot be created. Name "clip" with type
     * "mp3" gives .../VideoEditors/AddAudio/clip.mp3.
     */
    public static String getAudioPath(String name, String type) {
        File tempFile;
        if (Build.VERSION.SDK_INT >= 19) {
            tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/" + "AddAudio");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            tempFile = new File(System.getenv("SECONDARY_STORAGE") + "/VideoEditors/" + "AddAudio");
            File path1 = new File(System.getenv("SECONDARY_STORAGE"));
            long space = path1.getFreeSpace();
            if (space < 150000000) {
                tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/" + "AddAudio");
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
            } else if (!tempFile.exists()) {
                if (!tempFile.mkdirs()) {
                    tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/" + "AddAudio");
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                }
            }
        } else {
            tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/" + "AddAudio");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
        }
        return tempFile.getAbsolutePath() + "/" + name + "." + type;
    }

    /**
     * Uses the same folder choice as getAudioPath, but for the .Temp folder.
     */
    public static String getTempPath(String name, String type) {
        File tempFile;
        if (Build.VERSION.SDK_INT >= 19) {
            tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/.Temp");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            tempFile = new File(System.getenv("SECONDARY_STORAGE") + "/VideoEditors/.Temp");
            File path1 = new File(System.getenv("SECONDARY_STORAGE"));
            long space = path1.getFreeSpace();
            if (space < 150000000) {
                tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/.Temp");
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
            } else if (!tempFile.exists()) {
                if (!tempFile.mkdirs()) {
                    tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/.Temp");
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                }
            }
        } else {
            tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/.Temp");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
        }
        return tempFile.getAbsolutePath() + "/" + name + "." + type;
    }

    /**
     * Each field is the remainder after the larger unit is removed: 3,725,000 ms gives 1 hour, 62
     * - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so 01:02:05; hours are not wrapped at 24.
     */
    public static String getTimeForTrackFormat(int timeInMilli) {

        String secondTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeInMilli),
                TimeUnit.MILLISECONDS.toMinutes(timeInMilli) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilli)),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilli) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilli)));
        return secondTime;
    }
}
