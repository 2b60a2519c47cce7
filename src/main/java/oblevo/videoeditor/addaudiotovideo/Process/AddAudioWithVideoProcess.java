/*
 * Runs as a foreground service that mixes, replaces or rescales a video's audio by passing ffmpeg
 * argument arrays to Videokit on background threads, then reports the result by broadcast and
 * stops itself. onStartCommand reads the job from a HashMap extra, measures the video and audio
 * lengths with MediaMetadataRetriever, writes a concat list that repeats the audio until it covers
 * the video, turns 0–100 volume values into gain factors and converts the selection times to
 * seconds. It then picks one of three routes: addAudioToVideoSelectedPart when flag is "trim",
 * addAudioToVideo for other flags, or volumeControlOfVideo when no audio file is given but the
 * video has sound. The workers in the first two routes run audioMergeThread first when the audio
 * is shorter than the video, and the selected-part route then runs videoTrimThread; both helper
 * threads read fields that are set before they start. Each route that starts a job ends by calling
 * sendBroadCast on both success and failure.
 */
package oblevo.videoeditor.addaudiotovideo.Process;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.ffmpeg.Videokit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.addaudiotovideo.util.AddAudioStaticMember;

public class AddAudioWithVideoProcess extends Service {
    /**
     * Context used by the non-mp4, no-source-audio workers for sendBroadCast; it is assigned just
     * before those workers start.
     */
    private Context serviceContext;
    /**
     * Ongoing notification built in onCreate and shown through startForeground.
     */
    Notification notification;
    /**
     * Pid of the last running service whose process name contains "add_audio_with_video_process",
     * found in onStartCommand; it stays 0 when nothing matches, and sendBroadCast hands it to
     * killProcess.
     */
    private int process_id;
    /**
     * A null audio_inputpath means no new audio, which sends the job to volumeControlOfVideo or
     * straight to failure; flag "trim" selects the selected-part route.
     */
    private String audio_inputpath, video_inputpath, flag = "";
    /**
     * Job map read from the "input_data" extra; keys it lacks give null values.
     */
    private HashMap<String, String> input_data = null;
    private String video_duration_trim = null;
    /**
     * Selection bounds in milliseconds exactly as received, kept before onStartCommand turns its
     * locals into seconds; videoTrimThread reads these.
     */
    private String audio_start_time_trim = null, audio_end_time_trim = null;
    /**
     * Second ffmpeg input of every mixing command: the concat output when the audio is shorter
     * than the video, otherwise the original audio file.
     */
    private String merge_audio_path = null;
    /**
     * Lengths in milliseconds from the metadata; they stay 0 if reading fails. Comparing them
     * decides whether audioMergeThread runs.
     */
    private long audio_duration_long = 0;
    private long video_duration_long = 0;
    /**
     * Holds the concat list text while it is built, then the path of the list file that
     * audioMergeThread passes to -i.
     */
    private String merged_path_string = "";
    /**
     * Running total of repeated audio length in the concat loop, starting at one audio length.
     */
    private long temp_audio_duration_long = 0;

    //------------------------this section is created for audio cut and mp4 format  video------------------------

    private String trim_video_path = null;

    /**
     * Copies of the video, progress and output paths read by the non-mp4, no-source-audio
     * selected-part worker.
     */
    private String selectedVideoPath, selectedProgressPath, selectedOutputPath;

    public AddAudioWithVideoProcess() {

    }

    /**
     * Returning null means clients cannot bind; the work only starts through onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        // Tapping the notification opens progressShowActivity; FLAG_CANCEL_CURRENT replaces any
        // earlier PendingIntent with the same request code.
        notification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, progressShowActivity.class), PendingIntent.FLAG_CANCEL_CURRENT))
                .setOngoing(true).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).build();
        // Promotes the service to the foreground before any ffmpeg job runs, so the long work runs
        // with the ongoing notification shown.
        startForeground(2291, notification);
        super.onCreate();
    }


    /**
     * Runs ffmpeg's concat demuxer over the list file named in merged_path_string and stream
     * copies the joined audio into merge_audio_path; "-safe 0" lets the list hold absolute paths.
     * A Thread object can be started only once, so each service instance can run this merge at
     * most once. Workers start it and join it; a failure is only logged.
     */
    Thread audioMergeThread = new Thread(new Runnable() {
        @Override
        public void run() {
            boolean success = Videokit.getInstance().process(new String[]{"-f", "concat", "-safe", "0", "-i",
                    merged_path_string, "-codec", "copy", "-y", merge_audio_path
            });

            if (success) {

            } else {
                Log.e("Audio Cut Process", "fail");
            }

        }
    });

    /**
     * Cuts video_inputpath from the selection start for the selection length into trim_video_path
     * with audio and video stream copied. It reads the millisecond *_trim fields, and
     * trim_video_path must be assigned before start because the thread reads the field. Like the
     * merge thread, it can be started once per service instance.
     */
    Thread videoTrimThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Example: audio_start_time_trim "12800" gives (int) 12800 and startTime "00:00:12";
            // the format drops the 800 ms.
            String startTime = getTimeForTrackFormat(((int) Float.parseFloat(audio_start_time_trim)));
            float start = Float.parseFloat(audio_start_time_trim);
            // Example: end "42800" minus start 12800.0 gives 30000 ms, formatted as "00:00:30" for
            // -t.
            String time = getTimeForTrackFormat(((int) Float.parseFloat(((int) (Float.parseFloat(audio_end_time_trim) - start)) + "")));
            Log.e("Audio Cut Process", startTime + "");
            // -ss comes before -i so the copy starts at the keyframe at or before startTime.
            boolean success = Videokit.getInstance().process(new String[]{"-ss", startTime, "-i",
                    video_inputpath, "-t", time, "-acodec", "copy",
                    "-vcodec", "copy", "-y", trim_video_path
            });
            if (success) {
                Log.e("Audio Cut Process", "video trim success");
            } else {
                Log.e("Audio Cut Process", "video trim fail");
            }
        }
    });

    /**
     * Formats milliseconds as HH:MM:SS by subtracting the whole hours and minutes already counted.
     * Example: 3725000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds, so
     * "01:02:05". Hours are not capped at 24 and sub-second parts are dropped.
     */
    public static String getTimeForTrackFormat(long timeInMills) {
        return String
                .format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeInMills), TimeUnit.MILLISECONDS
                                .toMinutes(timeInMills) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMills)),
                        TimeUnit.MILLISECONDS.toSeconds(timeInMills)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMills)));
    }

    /**
     * Fixed path in the external storage root, so each job overwrites the same list file.
     */
    private String mergeAudioPath() {

        return Environment.getExternalStorageDirectory() + "/mergefile.txt";
    }

    /**
     * Writes the given text as the whole content of the list file. Exceptions while opening or
     * writing are ignored; a failure while closing is only printed.
     */
    private void write_data_in_file_audio_file(String inputpath) {

        FileOutputStream fos = null;
        try {
            File file = new File(mergeAudioPath());
            // Opening the stream already creates or truncates the file, so createNewFile on the
            // next line finds it present and returns false.
            fos = new FileOutputStream(file);
            file.createNewFile();
            fos.write(inputpath.getBytes());
            fos.flush();
        } catch (Exception e) {

        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for at most 1000 running services; if several match the name, the last one in the
        // list sets process_id.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(1000);

        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).process.contains("add_audio_with_video_process")) {
                process_id = services.get(i).pid;
            }
        }

        String video_outputpath = null, audio_volume = null, video_volume = null, audio_start_time = null, audio_end_time = null, progress = null, extention = null, selected_video_volume = null;

        if (intent != null) {
            // Every job value comes from this map as a string; the volumes are 0–100 values and
            // the times are milliseconds.
            input_data = (HashMap<String, String>) intent.getSerializableExtra("input_data");
            audio_inputpath = input_data.get("audio_inputpath");
            video_inputpath = input_data.get("video_inputpath");
            audio_volume = input_data.get("audio_volume");
            video_volume = input_data.get("video_volume");
            selected_video_volume = input_data.get("selected_video_volume");
            audio_start_time = input_data.get("audio_start_time");
            audio_end_time = input_data.get("audio_end_time");
            progress = input_data.get("progress");
            flag = input_data.get("flag");

            video_outputpath = input_data.get("video_outputpath");
            // These copies keep the millisecond values that videoTrimThread needs after the locals
            // are turned into seconds below.
            audio_start_time_trim = audio_start_time;
            audio_end_time_trim = audio_end_time;
        }

        boolean isAudioAvailable1;

        // One retriever reads the video first and is then pointed at the audio file; finally
        // releases it even when a read fails.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(video_inputpath);
            String hasAudio = mmr.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            // Any non-null HAS_AUDIO value counts as the video having an audio track.
            if (hasAudio != null) {
                isAudioAvailable1 = true;
            } else
                isAudioAvailable1 = false;

            String video_duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration comes back as a millisecond string; a missing value makes parseLong throw
            // into the catch below.
            video_duration_long = Long.parseLong(video_duration);

            if (audio_inputpath != null) {
                mmr.setDataSource(audio_inputpath);
                String audio_duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                audio_duration_long = Long.parseLong(audio_duration);
                temp_audio_duration_long = audio_duration_long;
            }


        } catch (Exception e) {
            // Any read failure counts as the video having audio, so the job takes the mixing
            // commands; durations parsed before the failure are kept and the rest stay 0.
            isAudioAvailable1 = true;
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Repeats the audio file in the concat list until the summed length reaches the video
        // length. Example: audio of 40000 ms and video of 100000 ms give three entries (40000,
        // 80000, 120000). An audio length that reads 0 gives one entry.
        if (audio_inputpath != null) {
            while (true) {
                merged_path_string = merged_path_string + "file '" + audio_inputpath + "'\n";
                if (temp_audio_duration_long >= video_duration_long || audio_duration_long <= 0) {
                    write_data_in_file_audio_file(merged_path_string);
                    // From here merged_path_string holds the list file path, which is what
                    // audioMergeThread passes to -i.
                    merged_path_string = mergeAudioPath();
                    // The merge output takes the audio file's extension, the text after its last
                    // dot, since -codec copy writes the same audio stream into it.
                    merge_audio_path = AddAudioStaticMember.getTempPath("merge", audio_inputpath.trim().substring(audio_inputpath
                            .trim().lastIndexOf(".") + 1, audio_inputpath.trim().length()));
                    break;
                } else {
                    temp_audio_duration_long = temp_audio_duration_long + audio_duration_long;
                    Log.e("mergeaa_duration", audio_duration_long + "");
                    Log.e("mergevideo_duration", video_duration_long + "");
                }
            }
        }

        if (video_inputpath != null) {
            // Text after the last dot of the video path. A path with no dot gives lastIndexOf −1,
            // so the whole path becomes the extension and no "mp4" check matches it.
            extention = video_inputpath.trim().substring(video_inputpath.trim().lastIndexOf(".") + 1, video_inputpath.trim().length());
        }

        Log.e("audio_inputpath", "  " + audio_inputpath);
        Log.e("video_inputpath", "  " + video_inputpath);
        Log.e("audio_volume", "  " + audio_volume);
        Log.e("video_volume", "  " + (Float.parseFloat(video_volume) / 100));
        Log.e("audio_start_time", "  " + audio_start_time);
        Log.e("audio_end_time", "  " + audio_end_time);
        Log.e("progress", "  " + progress);
        Log.e("video_outputpath", "  " + video_outputpath);
        Log.e("extention", "  " + extention);
        Log.e("isAudioAvailable", "  " + isAudioAvailable1);
        Log.e("video_segmente_volume", "  " + selected_video_volume);
        if (video_volume != null) {
            try {
                // Maps a 0–100 slider value to a gain factor of 1 − ln(100 − v)/ln(100). Examples:
                // 0 gives 0.0, 90 gives 1 − ln10/ln100 = 0.5, 50 gives about 0.15, and 99 gives
                // 1.0. A non-numeric value leaves video_volume unchanged because the exception is
                // ignored.
                int video_volume_int = (int) Float.parseFloat(video_volume);
                // At 100 the formula would take ln(0), which is negative infinity and yields an
                // infinite gain, so 100 is treated as 99 and gives exactly 1.0.
                if (video_volume_int == 100) {
                    video_volume_int = 99;
                }
                Log.e("video_volume11", "  " + video_volume_int);
                video_volume = (float) (1 - (Math.log(100 - video_volume_int) / Math.log(100))) + "";
            } catch (Exception e) {

            }
        }
        if (audio_volume != null) {
            // Same mapping as for video_volume, but with no try block, so a non-numeric
            // audio_volume throws out of onStartCommand.
            int audio_volume_int = (int) Float.parseFloat(audio_volume);
            Log.e("video_volume11", "  " + audio_volume_int);
            if (audio_volume_int == 100) {
                audio_volume_int = 99;
            }
            audio_volume = (float) (1 - (Math.log(100 - audio_volume_int) / Math.log(100))) + "";
        }

        if (selected_video_volume != null) {
            // Same mapping for the volume applied to the selected segment's own audio.
            int selected_video_volume_int = (int) Float.parseFloat(selected_video_volume);
            if (selected_video_volume_int == 100) {
                selected_video_volume_int = 99;
            }
            Log.e("video_volume11", "  " + selected_video_volume_int);
            selected_video_volume = (float) (1 - (Math.log(100 - selected_video_volume_int) / Math.log(100))) + "";
        }

        // Converts milliseconds to whole seconds for the atrim filters. Example: "12800" gives
        // "12". This must come after the *_trim copies are taken. A save without music has no
        // times.
        if (audio_start_time != null) {
            audio_start_time = ((int) (Float.parseFloat(audio_start_time) / 1000)) + "";
            audio_end_time = ((int) (Float.parseFloat(audio_end_time) / 1000)) + "";
        }

        video_duration_trim = (video_duration_long / 1000) + "";

        Log.e("audio_inputpath", "  " + audio_inputpath);
        Log.e("video_inputpath", "  " + video_inputpath);
        Log.e("audio_volume", "  " + audio_volume);
        Log.e("video_volume", "  " + video_volume);
        Log.e("audio_start_time", "  " + audio_start_time);
        Log.e("audio_end_time", "  " + audio_end_time);
        Log.e("progress", "  " + progress);
        Log.e("video_outputpath", "  " + video_outputpath);
        Log.e("extention", "  " + extention);
        Log.e("isAudioAvailable", "  " + isAudioAvailable1);
        Log.e("video_segmente_volume", "  " + selected_video_volume);

        // ffmpeg's -progress option writes progress lines to this file; the "progress" value from
        // the map is only logged.
        String video_pregress_path = FFmpegBroadCastReciever.getVideoTextFilePath1();
        if (audio_inputpath != null) {
            Log.e("Add Audio Process", "  " + flag);
            // Only the exact string "trim" selects the route that keeps just the selected segment.
            if (flag.equals("trim")) {
                Log.e("Add Audio Process", " true== " + flag);
                addAudioToVideoSelectedPart(audio_inputpath, video_inputpath, audio_volume, video_volume,
                        selected_video_volume, audio_start_time, audio_end_time,
                        video_pregress_path, extention, isAudioAvailable1, video_outputpath, AddAudioWithVideoProcess.this);
            } else {
                Log.e("Add Audio Process", "Else==" + flag);
                addAudioToVideo(audio_inputpath, video_inputpath, audio_volume, video_volume, selected_video_volume, audio_start_time, audio_end_time, video_pregress_path, extention, isAudioAvailable1, video_outputpath, AddAudioWithVideoProcess.this);
            }
        } else if (isAudioAvailable1) {
            volumeControlOfVideo(video_inputpath, video_volume, isAudioAvailable1, video_pregress_path, video_outputpath, extention, AddAudioWithVideoProcess.this);
        } else {
            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_fail", AddAudioWithVideoProcess.this);
        }

        // START_NOT_STICKY tells the system not to recreate the service after it is killed unless
        // new start intents arrive.
        return START_NOT_STICKY;
    }


    /**
     * Replaces the video with the selected segment only and mixes the new audio into it. It
     * expects start and end in whole seconds and volumes as gain factors. It splits four ways on
     * whether the source has audio and whether the extension is mp4. Each branch runs on its own
     * thread: optional audio merge, segment trim, then one ffmpeg call whose result is broadcast.
     */
    public void addAudioToVideoSelectedPart(final String audio_inputpath, final String video_inputpath, String
            audio_volume, String video_volume, final String selected_video_volume, final String audio_start_time, final String audio_end_time, final String progress,
                                            final String extention, final boolean isAudioAvailable, final String video_outputpath, final Context context) {
        if (isAudioAvailable) {
            float start = Float.parseFloat(audio_start_time);
            float end = Float.parseFloat(audio_end_time);
            // Selection length in whole seconds. Example: start 12 and end 42 give "30", used as
            // the atrim end for the new audio.
            final String time = ((int) (end - start)) + "";

            // Case-insensitive here, so "MP4" also takes this branch; the no-source-audio check
            // below uses equals, which needs lowercase "mp4".
            if (extention.equalsIgnoreCase("mp4")) {
                Log.e("addelectedPart", "111111");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Mirrors the concat loop, which writes more than one list entry only
                            // when the audio is shorter than the video. join waits for the merged
                            // file before it is read; an interrupt is ignored and the worker
                            // continues.
                            if (audio_duration_long < video_duration_long) {
                                audioMergeThread.start();
                                audioMergeThread.join();
                            } else {
                                merge_audio_path = audio_inputpath;
                            }
                        } catch (InterruptedException e) {
                        }

                        // cut the selected part of the video before mixing in the audio
                        trim_video_path = AddAudioStaticMember.getTempPath("trimvideotest" + System.currentTimeMillis(), video_inputpath.trim()
                                .substring(video_inputpath.trim().lastIndexOf(".") + 1, video_inputpath.trim().length()));
                        videoTrimThread.start();
                        try {
                            videoTrimThread.join();
                        } catch (InterruptedException e) {
                        }


                        Log.e("addVideoSelectedPart", "1111112222");
                        // Cuts the new audio to the segment length and restarts its timestamps at
                        // 0. The segment's own audio is scaled by selected_video_volume and the
                        // new audio by audio_volume. amix then ends with the shorter of the two.
                        // The new audio is amix's first input: ffmpeg drops what is left of the
                        // first input once its file is read through.
                        boolean isSuccess = Videokit.getInstance().process(new String[]{"-progress", progress, "-i",
                                trim_video_path, "-i"
                                , merge_audio_path, "-strict", "experimental", "-filter_complex", "[1:a]atrim=0:" + time + ",asetpts=PTS-STARTPTS[aud1];" + "[0:a]volume=" + selected_video_volume + "[vv_aud2]" + ";[aud1]volume=" + audio_volume + "[av_aud1];[av_aud1][vv_aud2]amix=inputs=2:duration=shortest[m_out]", "-map", "0:v", "-map", "[m_out]", "-q:v", "5", "-shortest", "-y", video_outputpath
                        });

                        if (isSuccess) {
                            Log.e("process", "success mp4");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_sucess", context);
                        } else {
                            Log.e("process", "fail mp4");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_fail", context);
                        }
                    }
                }).start();


            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (audio_duration_long < video_duration_long) {
                                audioMergeThread.start();
                                audioMergeThread.join();
                            } else {
                                merge_audio_path = audio_inputpath;
                            }
                        } catch (InterruptedException e) {
                        }

                        trim_video_path = AddAudioStaticMember.getTempPath("trimvideotest" + System.currentTimeMillis(), video_inputpath.trim()
                                .substring(video_inputpath.trim().lastIndexOf(".") + 1, video_inputpath.trim().length()));
                        // Same order as the mp4 branch: merge if needed, assign trim_video_path,
                        // then trim and wait before mixing.
                        videoTrimThread.start();
                        try {
                            videoTrimThread.join();
                        } catch (InterruptedException e) {
                        }
                        // Same mix as the mp4 branch, with the re-encoded audio limited to a 32k
                        // bitrate.
                        boolean isSuccess = Videokit.getInstance().process(new String[]{"-progress", progress, "-i",
                                trim_video_path, "-i"
                                , merge_audio_path, "-strict", "experimental", "-filter_complex", "[1:a]atrim=0:" + time + ",asetpts=PTS-STARTPTS[aud1];" + "[0:a]volume=" + selected_video_volume + "[vv_aud2]" + ";[aud1]volume=" + audio_volume + "[av_aud1];[av_aud1][vv_aud2]amix=inputs=2:duration=shortest[m_out]", "-map", "0:v", "-map", "[m_out]", "-q:v", "5", "-b:a", "32k", "-shortest", "-y", video_outputpath
                        });
                        if (isSuccess) {
                            Log.e("process", "success excuding mp4");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_sucess", context);
                        } else {
                            Log.e("process", "fail");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_fail", context);
                        }
                    }
                }).start();
            }
        } else {
            // The trimmed segment has no sound of its own, so the new audio becomes its only audio
            // track and no mixing filter is needed.
            if (extention.equals("mp4")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (audio_duration_long < video_duration_long) {
                                audioMergeThread.start();
                                audioMergeThread.join();
                            } else {
                                merge_audio_path = audio_inputpath;
                            }
                        } catch (InterruptedException e) {
                        }

                        trim_video_path = AddAudioStaticMember.getTempPath("trimvideotest" + System.currentTimeMillis(), video_inputpath.trim()
                                .substring(video_inputpath.trim().lastIndexOf(".") + 1, video_inputpath.trim().length()));
                        videoTrimThread.start();
                        try {
                            videoTrimThread.join();
                        } catch (InterruptedException e) {
                        }

                        // Video is stream copied, the first audio stream of the merged file is
                        // mapped as the sole audio, and -shortest ends the output with the shorter
                        // of the two.
                        boolean success = Videokit.getInstance().process(new String[]{"-progress", progress, "-i",
                                trim_video_path, "-i", merge_audio_path, "-strict",
                                "experimental", "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", "-y",
                                video_outputpath
                        });
                        if (success) {
                            Log.e("process", "success");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_sucess", context);
                        } else {
                            Log.e("process", "fail");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_fail", context);
                        }
                    }
                }).start();

            } else {
                // The worker reads these fields rather than the parameters, and sendBroadCast gets
                // serviceContext from here.
                selectedVideoPath = video_inputpath;
                selectedProgressPath = progress;
                selectedOutputPath = video_outputpath;
                serviceContext = context;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (audio_duration_long < video_duration_long) {
                                audioMergeThread.start();
                                audioMergeThread.join();
                            } else {
                                merge_audio_path = audio_inputpath;
                            }
                        } catch (InterruptedException e) {
                        }

                        trim_video_path = AddAudioStaticMember.getTempPath("trimvideotest" + System.currentTimeMillis(), selectedVideoPath.trim()
                                .substring(selectedVideoPath.trim().lastIndexOf(".") + 1, selectedVideoPath.trim().length()));
                        videoTrimThread.start();
                        try {
                            videoTrimThread.join();
                        } catch (InterruptedException e) {
                        }

                        // Re-encodes video at quality scale 5 and audio at 32k; the filter graph
                        // pads the new audio with apad, and -shortest stops at the shorter stream.
                        boolean success = Videokit.getInstance().process(new String[]{"-progress", selectedProgressPath, "-i",
                                trim_video_path, "-i", merge_audio_path, "-filter_complex",
                                "[1:a]apad", "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0",
                                "-b:a", "32k", "-qscale:v", "5", "-shortest", "-y",
                                selectedOutputPath
                        });
                        if (success) {
                            Log.e("process", "success");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_sucess", serviceContext);
                        } else {
                            Log.e("process", "fail");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_fail", serviceContext);
                        }
                    }
                }).start();
            }


        }


    }


    /**
     * Keeps the whole video and rebuilds its sound track in three time parts: before the
     * selection, the selection and after it. Start and end are whole seconds and the volumes are
     * gain factors. Only the selection gets the new audio mixed in; the other parts keep the
     * source audio at video_volume. When the source has no audio, the new audio simply replaces
     * the sound track.
     */
    public void addAudioToVideo(final String audio_inputpath, final String video_inputpath, final String audio_volume, String
            video_volume, final String selected_video_volume, final String audio_start_time, final String audio_end_time, final String progress,
                                final String extention, final boolean isAudioAvailable, final String video_outputpath, final Context context) {

        if (isAudioAvailable) {
            float start = Float.parseFloat(audio_start_time);
            float end = Float.parseFloat(audio_end_time);
            // Length of the new audio to use. Example: start 12 and end 42 give "30".
            final String time = ((int) (end - start)) + "";

            if (extention.equals("mp4")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same merge rule as the selected-part route; this route never runs
                            // videoTrimThread.
                            if (audio_duration_long < video_duration_long) {
                                audioMergeThread.start();
                                audioMergeThread.join();
                            } else {
                                merge_audio_path = audio_inputpath;
                            }
                        } catch (InterruptedException e) {
                        }

                        // With start 12, end 42 and time 30: source audio 0–12 s and 42 s to end
                        // are scaled by video_volume, 12–42 s by selected_video_volume, and the
                        // first 30 s of the new audio by audio_volume. asetpts restarts each part
                        // at 0, amix lays the new audio over the 12–42 s part, and concat joins
                        // the three parts in order. Video is re-encoded at -q:v 5.
                        boolean isSuccess = Videokit.getInstance().process(new String[]{"-progress", progress, "-i",
                                video_inputpath, "-i", merge_audio_path, "-strict", "experimental",
                                "-filter_complex", "[0:a]atrim=0:" + audio_start_time + ",asetpts=PTS-STARTPTS[v_aud1];[0:a]atrim=" + audio_start_time + ":" + audio_end_time + ",asetpts=PTS-STARTPTS[v_aud2];[0:a]atrim=start=" + audio_end_time + ",asetpts=PTS-STARTPTS[v_aud3];[1:a]atrim=0:" + time + ",asetpts=PTS-STARTPTS[aud1];[v_aud1]volume=" + video_volume + "[vv_aud1];[v_aud2]volume=" + selected_video_volume + "[vv_aud2];[v_aud3]volume=" + video_volume + "[vv_aud3];[aud1]volume=" + audio_volume + "[av_aud1];[av_aud1][vv_aud2]amix=inputs=2:duration=shortest[m_out];[vv_aud1][m_out][vv_aud3]concat=n=3:v=0:a=1[aout]", "-map", "0:v", "-map", "[aout]", "-q:v", "5", "-shortest", "-y", video_outputpath});
                        if (isSuccess) {
                            Log.e("process", "success mp4");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_sucess", context);
                        } else {
                            Log.e("process", "fail");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_fail", context);
                        }
                    }
                }).start();


            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (audio_duration_long < video_duration_long) {
                                audioMergeThread.start();
                                audioMergeThread.join();
                            } else {
                                merge_audio_path = audio_inputpath;
                            }
                        } catch (InterruptedException e) {
                        }

                        // Input 1 here is merge_audio_path, as in the mp4 branch.
                        boolean isSuccess = Videokit.getInstance().process(new String[]{"-progress", progress, "-i",
                                video_inputpath, "-i", merge_audio_path, "-strict", "experimental",
                                "-filter_complex", "[0:a]atrim=0:" + audio_start_time + ",asetpts=PTS-STARTPTS[v_aud1];[0:a]atrim=" + audio_start_time + ":" + audio_end_time + ",asetpts=PTS-STARTPTS[v_aud2];[0:a]atrim=start=" + audio_end_time + ",asetpts=PTS-STARTPTS[v_aud3];[1:a]atrim=0:" + time + ",asetpts=PTS-STARTPTS[aud1];[v_aud1]volume=" + video_volume + "[vv_aud1];[v_aud2]volume=" + selected_video_volume + "[vv_aud2];[v_aud3]volume=" + video_volume + "[vv_aud3];[aud1]volume=" + audio_volume + "[av_aud1];[av_aud1][vv_aud2]amix=inputs=2:duration=shortest[m_out];[vv_aud1][m_out][vv_aud3]concat=n=3:v=0:a=1[aout]", "-map", "0:v", "-map", "[aout]", "-q:v", "5", "-b:a", "32k", "-shortest", "-y", video_outputpath});


                        if (isSuccess) {
                            Log.e("process", "success excuding mp4");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_sucess", context);
                        } else {
                            Log.e("process", "fail");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_fail", context);
                        }
                    }
                }).start();
            }
        } else {
            // With no source audio, the new audio becomes the only track; the mp4 case copies the
            // video stream unchanged.
            if (extention.equals("mp4")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (audio_duration_long < video_duration_long) {
                                audioMergeThread.start();
                                audioMergeThread.join();
                            } else {
                                merge_audio_path = audio_inputpath;
                            }
                        } catch (InterruptedException e) {
                        }
                        // Maps the video of input 0 and the first audio of input 1; -shortest ends
                        // at whichever stream is shorter.
                        boolean success = Videokit.getInstance().process(new String[]{"-progress", progress, "-i",
                                video_inputpath, "-i", merge_audio_path, "-strict",
                                "experimental", "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", "-y",
                                video_outputpath
                        });
                        if (success) {
                            Log.e("process", "success");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_sucess", context);
                        } else {
                            Log.e("process", "fail");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_fail", context);
                        }
                    }
                }).start();
            } else {
                // Stored in the field that this worker passes to sendBroadCast.
                serviceContext = context;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (audio_duration_long < video_duration_long) {
                                audioMergeThread.start();
                                audioMergeThread.join();
                            } else {
                                merge_audio_path = audio_inputpath;
                            }
                        } catch (InterruptedException e) {
                        }
                        // Non-mp4 output re-encodes video at quality scale 5 and audio at 32k,
                        // with apad applied to the new audio in the filter graph.
                        boolean success = Videokit.getInstance().process(new String[]{"-progress", progress, "-i",
                                video_inputpath, "-i", merge_audio_path, "-filter_complex",
                                "[1:a]apad", "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0",
                                "-b:a", "32k", "-qscale:v", "5", "-shortest", "-y",
                                video_outputpath
                        });
                        if (success) {
                            Log.e("process", "success");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_sucess", serviceContext);
                        } else {
                            Log.e("process", "fail");
                            sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_fail", serviceContext);
                        }
                    }
                }).start();
            }


        }


    }

    /**
     * Reports a finished job: stores 2 for "add_audio_sucess" and 3 for any other status in
     * FFmpegSettings, broadcasts the action with a "status" extra, kills the process with
     * processId, stops the service and shows a toast. Receivers must match the status strings
     * exactly as spelled here.
     */
    public void sendBroadCast(int processId, String action, String status, Context context) {
        FFmpegSettings mSettings = FFmpegSettings.getSettings(context);
        if (status.equals("add_audio_sucess")) {
            mSettings.SetSuccessFlagVideo(2);

        } else {
            mSettings.SetSuccessFlagVideo(3);
        }
        Log.e("sedn", "broadcast method calling" + status);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(action);
        broadcastIntent.putExtra("status", status);
        context.sendBroadcast(broadcastIntent);
        // If processId is the pid of the current process, it ends here and the lines below may not
        // run; the settings flag and broadcast are issued before this call.
        android.os.Process.killProcess(processId);
        context.stopService(new Intent(context, AddAudioWithVideoProcess.class));
        Toast.makeText(context, "trim process broadcast calling", Toast.LENGTH_SHORT).show();

    }

    /**
     * Changes only the level of the video's own sound by the gain factor video_volume, writing to
     * video_outputpath on a new thread and reporting through sendBroadCast.
     */
    public void volumeControlOfVideo(final String video_inputpath, final String video_volume, final boolean
            isAudioAvailable, final String progress, final String video_outputpath, final String extention, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (extention.equalsIgnoreCase("mp4")) {
                    // mp4: video stream is copied and the volume filter rescales the audio, which
                    // is re-encoded; -y overwrites an existing output.
                    boolean success = Videokit.getInstance().process(new String[]{"-progress",
                            progress, "-i", video_inputpath, "-strict",
                            "experimental", "-vcodec", "copy",
                            "-af", "volume=" + video_volume, "-q:v", "5", "-y",
                            video_outputpath
                    });
                    if (success) {

                        Log.e("process", "successsssssss");
                        sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_sucess", context);
                    } else {
                        sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_fail", context);
                        Log.e("process", "fail");
                    }
                } else {
                    // Other formats: the source audio is taken twice, each copy scaled by
                    // video_volume, and the two are combined with amix; video is re-encoded at
                    // -q:v 5 and audio at 32k. This command has no -y.
                    boolean success = Videokit.getInstance().process(new String[]{"-progress",
                            progress, "-i", video_inputpath, "-strict",
                            "experimental", "-filter_complex", "[0:a]volume=" + video_volume + "[vv_aud2]" + ";[0:a]volume=" + video_volume + "[av_aud1];[vv_aud2][av_aud1]amix=inputs=2:duration=shortest[m_out]", "-map", "0:v", "-map", "[m_out]", "-q:v", "5", "-b:a", "32k", "-shortest", video_outputpath
                    });
                    if (success) {

                        Log.e("process", "successsssssss");
                        sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_sucess", context);
                    } else {
                        sendBroadCast(process_id, "com.dorsalia.AddAudio", "add_audio_fail", context);
                        Log.e("process", "fail");
                    }
                }
            }
        }).start();


    }


}
