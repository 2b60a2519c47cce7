/*
 * Runs one ffmpeg job for each start request as an Android foreground service. onCreate posts the
 * ongoing notification. onStartCommand then reads the intent extras into fields, picks codecs from
 * the output format, and applies the bitrate, width and audio rules through codecsetting,
 * Conditions and AlltheCases, in that order, before calling code. code tells progressService the
 * clip length, records a pid from the running-service list, and on a new thread builds one
 * argument array for Videokit.process from the button value and from which settings are still
 * "Auto Select". The outcome goes out as a PROGRESS_COMPLETED broadcast carrying resultPath, and
 * the service then stops itself. Most settings are static fields, so they keep their values from
 * one start to the next within the process.
 */
package oblevo.videoeditor.videoutility;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;

import java.util.List;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.videoutility.staticthings.staticVariables;

/**
 * A started service that cannot be bound. Each onStartCommand overwrites the settings below from
 * its intent. The codec pair and other static fields keep their values across starts, so a run
 * that supplies no format reuses the codecs chosen by the previous run.
 */
public class Service3 extends Service {

    /**
     * Encoder passed as -c:a by every button 10 command. codecsetting overwrites it on each start
     * whose format is non-null; otherwise the value from an earlier start, or aac at first load,
     * stays in effect.
     */
    static String audioCodec = "aac";
    /**
     * Encoder passed as -c:v by every button 10 command. codecsetting always sets it together with
     * audioCodec, so the two form a pair; for example .wmv gives msmpeg4 with wmav2.
     */
    static String videoCodec = "mpeg4";
    /**
     * When true, selects the rotating half of the button 10 tree, but only for output formats
     * other than .mp4, .mov, .3gp and .m4v. readIntentExtras rewrites it on every start and
     * defaults it to false.
     */
    static boolean checkContainer = false;
    /**
     * Trim start in milliseconds from the min extra. getTime turns it into the text after -ss.
     */
    int minTime;
    /**
     * Trim end in milliseconds. maxTime minus minTime is the clip length, used both for -t and for
     * the totaltime extra sent to progressService.
     */
    int maxTime;
    /**
     * Written on the worker thread as maxTime minus minTime; for example 12000 - 2000 = 10000 ms,
     * which getTime formats as 00:00:10.
     */
    int duration;
    /**
     * Job selector from the button extra, default 0. Value 10 runs the settings-driven tree, and
     * the lists keyed on 6 to 9 use the scale and bitrate extras. The worker reads this static
     * field directly rather than a local copy. For a value outside 6 to 10, no branch matches and
     * the thread ends without running ffmpeg or broadcasting.
     */
    static int button;
    /**
     * These conversion settings start as the Auto Select marker, which the button 10 tree tests
     * with contains to decide whether to emit a flag. readIntentExtras overwrites all of them,
     * with null for any key missing from the intent.
     */
    String audioBitrate = "Auto Select";
    String videoBitrate = "Auto Select";
    String audioChannels = "Auto Select";
    String frameRate = "Auto Select";
    /**
     * Output extension text. It picks the codecs in codecsetting, the audio floors in AlltheCases
     * and, in the worker, whether rotation applies. Every test on it is a substring test, so
     * ".mp4" anywhere in the text counts.
     */
    String format = ".mp4";
    String audioRate = "Auto Select";
    String resolution = "Auto Select";
    /**
     * Output path reported in the completion broadcast. The worker assigns it before running
     * ffmpeg, so sendIntent sends it on both success and failure.
     */
    static String resultPath;
    /**
     * Filtergraph text passed as -vf by the lists that use the scale extra.
     */
    static String scale;
    /**
     * Output path from the outputvideopath extra. The worker passes it as the last ffmpeg
     * argument, so ffmpeg writes there and picks the container from its file name.
     */
    static String outputPath;
    /**
     * Video bitrate as a plain decimal string. Conditions parses it with Long.parseLong and may
     * halve it, so it must not carry a unit suffix.
     */
    static String bitRate;
    /**
     * Decimal form of bitrateCustomCompress, for example "0" when the extra is absent. It feeds
     * -b:v, -minrate and -maxrate of the custom-bitrate lists.
     */
    static String bitrateCustomCompressString;
    /**
     * Input media path. It is passed after -i and echoed back in the broadcast as
     * PathofInputVideo.
     */
    static String imagePath;
    /**
     * Value of the Extension extra. It is only written to the log.
     */
    static String extension;
    /**
     * Integer form of the Width extra, set by Conditions.
     */
    static int threshold;

    /**
     * Pid of the last running service whose process name contains the searched substring, found in
     * code. It stays at its previous value, 0 for a fresh instance, when nothing matches.
     * sendIntent passes it to killProcess after broadcasting.
     */
    int processId = 0;
    /**
     * Held in a field so the same built notification is the one handed to startForeground.
     */
    Notification foregroundNotification;
    /**
     * Width extras as text. widthString must parse as an int in Conditions, while
     * widthInConvertString may be null.
     */
    static String widthString, widthInConvertString;
    /**
     * Parsed WidthInConvert. A value of 170 or less makes Conditions force the audio bitrate to
     * 32k.
     */
    static int widthInConvert;
    int selectOperation;
    /**
     * Custom bitrate from a long extra, 0 when missing. Only its string form is used afterwards.
     */
    long bitrateCustomCompress;

    private void AlltheCases() // Adjusts audio rate and channels to what each container supports for the chosen audio bitrate
    {
        // Lowest sample rate in Hz that the matched bitrate case accepts. Some cases try a second,
        // lower floor before raising the rate.
        int minReachable;
        // Requires a numeric rate. onStartCommand calls this method only when audioRate is
        // non-null and not Auto Select, but any other non-numeric text still makes parseInt throw
        // NumberFormatException.
        int AudioRate = Integer.parseInt(audioRate);
        // First container group. In its cases, a rate below the floor is either raised or, for the
        // middle bitrates, kept while mono is switched to stereo. A format that matches neither
        // group gets only the round trip at the end. format must be non-null here, since contains
        // is called on it.
        if (format.contains(".mp4") || format.contains(".mov") || format.contains(".3gp") || format.contains(".m4v") ||
                format.contains(".avi") || format.contains(".mkv") || format.contains(".mts") || format.contains(".wmv")
                || format.contains(".m2ts") || format.contains(".ts") || format.contains(".asf")) {
            // 512k needs at least 44100 Hz. For example 512k at 32000 becomes 44100, while 48000
            // is left as it is.
            if (audioBitrate.equals("512k")) {
                minReachable = 44100;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("448k")) {
                // 448k uses the same 44100 floor as 512k, so 22050 is raised to 44100.
                minReachable = 44100;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("384k")) {
                // 384k needs 32000 Hz, so 22050 becomes 32000 and 44100 stays.
                minReachable = 32000;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("320k")) {
                // 320k shares the 32000 floor. Channels are not touched here, since Conditions has
                // already forced stereo for this bitrate.
                minReachable = 32000;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("256k")) {
                // Two floors for 256k. 44100 or more is kept untouched. 22050 to 44099 keeps its
                // rate but turns mono into stereo. Below 22050 the rate is raised to 22050 and
                // channels are set to 2. For example 16000 becomes 22050 with 2 channels, and
                // 32000 stays 32000 with 1 turned into 2.
                minReachable = 44100;
                if (AudioRate < minReachable) {
                    minReachable = 22050;
                    if (AudioRate < minReachable) {
                        AudioRate = minReachable;
                        // Assigned whatever the previous value was, so a channel setting left on
                        // Auto Select also becomes 2. That moves a button 10 job into a leaf that
                        // passes -ac.
                        audioChannels = "2";
                    } else {
                        // Only an explicit 1 is changed here; a value of Auto Select or 2 stays as
                        // it is in this middle band.
                        if (audioChannels.equals("1")) {
                            audioChannels = "2";
                        }
                    }
                }
            } else if (audioBitrate.equals("192k")) {
                // 192k keeps 32000 or more. 16000 to 31999 keeps its rate and turns mono into
                // stereo. Below 16000 the rate becomes 16000 with 2 channels. For example 8000
                // becomes 16000, and 22050 stays, with stereo forced only if channels was 1.
                minReachable = 32000;
                if (AudioRate < minReachable) {
                    minReachable = 16000;
                    if (AudioRate < minReachable) {
                        AudioRate = minReachable;
                        audioChannels = "2";
                    } else {
                        if (audioChannels.equals("1")) {
                            audioChannels = "2";
                        }
                    }
                }

            } else if (audioBitrate.equals("128k")) {
                // 128k uses floors of 22050 and 11025 in the same way. 16000 stays but mono
                // becomes stereo, 8000 becomes 11025 with 2 channels, and 44100 is untouched.
                minReachable = 22050;
                if (AudioRate < minReachable) {
                    minReachable = 11025;
                    if (AudioRate < minReachable) {
                        AudioRate = minReachable;
                        audioChannels = "2";
                    } else {
                        if (audioChannels.equals("1")) {
                            audioChannels = "2";
                        }
                    }
                }
            } else if (audioBitrate.equals("96k")) {
                // 96k never changes the rate. Below 16000 it only forces 2 channels, even if
                // channels was Auto Select; for example 11025 stays 11025 and the job gets -ac 2.
                minReachable = 16000;
                if (AudioRate < minReachable) {
                    audioChannels = "2";
                }
            } else if (audioBitrate.equals("64k")) {
                // 64k likewise forces 2 channels only when the rate is under 11025, for example
                // 8000. 11025 itself is left alone.
                minReachable = 11025;
                if (AudioRate < minReachable) {
                    audioChannels = "2";
                }
            }

        } else if (format.contains(".mpg") || format.contains(".vob"))
        {
            // MPEG program containers. 512k and 448k are first lowered to 384k, so such a request
            // falls into the 384k case and leaves with a rate of at least 32000; for example 448k
            // at 22050 becomes 384k at 32000. In this group only rates and that bitrate change,
            // never channels.
            if (audioBitrate.equals("512k") || audioBitrate.equals("448k")) {
                audioBitrate = "384k";
            }
            if (audioBitrate.equals("512k"))
            {
                minReachable = 32000;
                if (AudioRate != minReachable)
                {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("448k"))
            {
                minReachable = 44100;
                if (AudioRate < minReachable)
                {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("384k"))
            {
                // 384k needs 32000 Hz in this group, so 24000 is raised to 32000.
                minReachable = 32000;
                if (AudioRate < minReachable)
                    AudioRate = minReachable;
            } else if (audioBitrate.equals("320k"))
            {
                // 320k, 256k and 192k also need 32000 Hz; for example 256k at 22050 leaves at
                // 32000.
                minReachable = 32000;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("256k"))
            {
                minReachable = 32000;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("192k")) {
                minReachable = 32000;
                if (AudioRate < minReachable)
                {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("128k")) {
                // 128k needs 22050 Hz, so 11025 becomes 22050.
                minReachable = 22050;
                if (AudioRate < minReachable)
                {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("96k"))
            {
                // 96k, 64k and 32k share a 16000 Hz floor, so 11025 or 8000 becomes 16000.
                minReachable = 16000;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("64k"))
            {
                minReachable = 16000;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("32k")) {
                minReachable = 16000;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("24k")) {
                // 24k replaces only exactly 48000 with 44100. Any other rate, including 32000 or
                // 8000, is kept.
                minReachable = 44100;
                if (AudioRate == 48000) {
                    AudioRate = minReachable;
                }
            }
        }
        // Written back as a decimal string even when unchanged, so a text of 044100 comes back as
        // 44100. The worker later copies this value into -ar.
        audioRate = "" + AudioRate;
    }

    private void Conditions() // INPUTS conditions
    {
        // bitRate must be a decimal string here; null or Auto Select makes Long.parseLong throw
        // NumberFormatException. The halving is applied once: 15000000 becomes 7500000, 30000000
        // becomes 15000000 and stays above the limit, and exactly 10000000 is kept.
        long iBit = Long.parseLong(bitRate); // Halve bitrates above 10,000,000
        if (iBit > 10000000) {
            iBit = iBit / 2;
        }
        // Stored back as text so the worker, which copies bitRate into ibit, sees the adjusted
        // value.
        bitRate = String.valueOf(iBit);


        // Always parseable, because readIntentExtras built it with String.valueOf from a long. A
        // missing extra gives 0, which passes through unchanged; 24000000 becomes 12000000.
        long custiBit = Long.parseLong(bitrateCustomCompressString); // Halve bitrates above 10,000,000
        if (custiBit > 10000000) {
            custiBit = custiBit / 2;
        }
        bitrateCustomCompressString = String.valueOf(custiBit);

        // Logging is gated by a shared flag here and throughout the class, so these lines cost
        // nothing when the flag is off.
        if(staticVariables.logAreOpen) {
            Log.e("Service3", "value of iBit is  " + bitRate);
            Log.e("Service3", "value of bitrateCustomCompressString" + bitrateCustomCompressString);
            Log.e("Service3", "value of Format is " + format);
        }
        // Width must be present and numeric. A null or non-numeric extra makes parseInt throw
        // NumberFormatException, so neither AlltheCases nor code runs for that start.
        threshold = Integer.parseInt(widthString);

        // WidthInConvert is optional. When it is absent, the audio bitrate keeps the requested
        // value.
        if (widthInConvertString != null)
        {
            widthInConvert = Integer.parseInt(widthInConvertString);
            // A target width of 170 or less, for example 160, gets a 32k audio bitrate even when
            // the request was Auto Select. In button 10 the job therefore lands in a leaf that
            // passes -b:a 32k. A width of 171 keeps the request.
            if (widthInConvert <= 170)
            {
                audioBitrate = "32k";
            }
        }

        // audioBitrate may be null when its extra is missing. The four highest bitrates force 2
        // channels, overriding a chosen 1 or Auto Select. This runs before AlltheCases, which may
        // also force stereo for some lower bitrates.
        if (audioBitrate != null)
        {
            if ((audioBitrate.equals("320k") || audioBitrate.equals("384k") || audioBitrate.equals("448k") || audioBitrate.equals("512k")))
                audioChannels = "2"; // audioChannels will be 2 for this audioBitrate
        }
    }

    /**
     * Chooses the -c:v and -c:a encoders from a substring of its argument, which onStartCommand
     * passes as the output format. The checks run in this order and stop at the first match;
     * formats that match none get mpeg4 with aac.
     */
    private void codecsetting(String sourcePath)
    {
        // With null nothing is assigned, so the codecs from the previous start, or the mpeg4 and
        // aac initial values, are used.
        if (sourcePath != null)
        {
            // .mpg maps to MPEG-1 video with MP2 audio.
            if (sourcePath.contains(".mpg"))
            {
                videoCodec = "mpeg1video";
                audioCodec = "mp2";
            } else if (sourcePath.contains(".asf"))
            {
                // .asf and .wmv both use msmpeg4 video and differ only in audio: aac for .asf,
                // wmav2 for .wmv.
                videoCodec = "msmpeg4";
                audioCodec = "aac";
            } else if (sourcePath.contains(".wmv")) {
                videoCodec = "msmpeg4";
                audioCodec = "wmav2";
            } else if (sourcePath.contains(".vob")) {
                // .vob gets MPEG-2 video with MP2 audio, while .m2ts keeps MPEG-2 video but uses
                // aac.
                videoCodec = "mpeg2video";
                audioCodec = "mp2";
            } else if (sourcePath.contains(".m2ts")) {
                videoCodec = "mpeg2video";
                audioCodec = "aac";
            } else {
                // Everything else, including .mp4, .mkv and .mov, uses mpeg4 with aac.
                videoCodec = "mpeg4";
                audioCodec = "aac";
            }
        }

    }

    /**
     * Formats a millisecond count as HH:MM:SS for ffmpeg's -ss and -t and drops the leftover
     * milliseconds. 3725999 gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so
     * 01:02:05. Hours are not wrapped, so 100 hours prints as 100. A negative input such as -5000
     * gives 00:00:-5, because each part truncates toward zero.
     */
    public static String getTime(int milliseconds)
    {
        return String.format("%02d:%02d:%02d",
                /** Hours part */
                TimeUnit.MILLISECONDS.toHours(milliseconds),
                /** Minutes part */
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                /** Seconds part */
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }
    /**
     * Logs, then delegates to stopself. Every worker outcome calls it right after sendIntent.
     */
    public void stopservice() {
        if(staticVariables.logAreOpen)
        Log.e("Service3","you are in stopService()");
        stopself();
    }
    /**
     * Copies every start parameter from the intent into fields. getStringExtra yields null for an
     * absent key, replacing the Auto Select defaults, and numeric extras fall back to 0 or false.
     * It must run before codecsetting, Conditions and AlltheCases, which read only these fields.
     */
    void readIntentExtras(Intent intent)
    {
        // A missing button extra gives 0, which matches no job branch in the worker.
        button = intent.getIntExtra("button", 0);
        minTime = intent.getIntExtra("min", 0);
        maxTime = intent.getIntExtra("max", 0);
        imagePath = intent.getStringExtra("imagePath");
        outputPath = intent.getStringExtra("outputvideopath");
        extension = intent.getStringExtra("Extension");
        widthString = intent.getStringExtra("Width");
        widthInConvertString = intent.getStringExtra("WidthInConvert");
        // Portrait flag read under the videoIsPotrait key. It decides whether the button 10 tree
        // adds transpose=1 for formats outside the four listed.
        checkContainer = intent.getBooleanExtra("videoIsPotrait", false);

        // The keys ending in two dots carry the conversion settings. format replaces its .mp4
        // default even when the key is missing, leaving null.
        format = intent.getStringExtra("Format..");
        frameRate = intent.getStringExtra("FPS..");
        resolution = intent.getStringExtra("Res..");
        videoBitrate = intent.getStringExtra("Bitrate..");
        audioBitrate = intent.getStringExtra("Abitrate..");
        audioRate = intent.getStringExtra("Rate..");
        audioChannels = intent.getStringExtra("Channel..");

        // Raw video bitrate text for the scale-based lists. Conditions parses it, so it must be
        // present and numeric.
        bitRate = intent.getStringExtra("bitRate");
        scale = intent.getStringExtra("scale");

        // Long extra, 0 when absent. Its decimal string is what Conditions and the custom-bitrate
        // lists use.
        bitrateCustomCompress = intent.getLongExtra("bitrateCustomCompress", 0);
        selectOperation = intent.getIntExtra("SelectOperation..", 0);
        bitrateCustomCompressString = String.valueOf(bitrateCustomCompress);
    }




    /**
     * Announces the job to progressService, records a pid for the later kill, then does all ffmpeg
     * work on a new thread so the call returns at once. ctx is the service itself when called from
     * onStartCommand, and the same context sends the completion broadcast.
     */
    public void code(Context ctx) {
        Intent intent1 = new Intent(this, progressService.class);
        // Clip length in milliseconds as text; for example max 12000 and min 2000 give "10000".
        String totalTime = (maxTime - minTime) + "";
        intent1.putExtra("totaltime", totalTime);
        ctx.startService(intent1);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for at most 1000 running services. The loop keeps overwriting processId, so the
        // last match in the list wins and no match leaves processId unchanged.
        List run = am.getRunningServices(1000);
        for (int i = 0; i < run.size(); i++) {
            if (((ActivityManager.RunningServiceInfo) run.get(i)).process.contains("conandcom")) {
                Log.e("start running process", ((ActivityManager.RunningServiceInfo) run.get(i)).process + "====and pid=" + ((ActivityManager.RunningServiceInfo) run.get(i)).pid);
                processId = ((ActivityManager.RunningServiceInfo) run.get(i)).pid;
            }
        }
        // Videokit.process returns its success flag only when the command has finished, so the
        // work is kept off the main thread where onStartCommand runs. The thread ends after the
        // chosen command's result has been broadcast.
        Thread t = new Thread() {
            public void run() {
                // Settings are copied into locals when run starts; button and resultPath are still
                // read from the static fields.
                String op = outputPath;
                if (staticVariables.logAreOpen) {
                    Log.e("Service3", "value of outputvideopath is  " + op);
                    Log.e("Service3", "value of maxtime  " + maxTime);
                    Log.e("Service3", "value of mintime  " + minTime);
                }
                String inputfile = imagePath;
                // Also written from the thread; with min 65000 and max 125000 it is 60000 ms.
                duration = maxTime - minTime;
                // -ss and -t both come before -i, so ffmpeg seeks the input to min and reads dif
                // of it. For the numbers above these are 00:01:05 and 00:01:00.
                String min = getTime(minTime);
                String dif = getTime(duration);
                String ibit = bitRate;
                String sca = scale;
                String custombit = bitrateCustomCompressString;
                String exten = extension;
                int thresh = threshold;
                // Copied once here. It decides rotation only inside the button 10 branch.
                boolean containerCheck = checkContainer;
                String video_Codec = videoCodec;
                String audio_Codec = audioCodec;
                String output_ext = format;
                String frame_rate = frameRate;
                String resol = resolution;
                String vide_bit = videoBitrate;
                String audio_bit = audioBitrate;
                String audio_rate = audioRate;
                String audio_channel = audioChannels;
                if (staticVariables.logAreOpen) {
                    Log.e("Service3", "this is value of Extension" + exten);
                    Log.e("Service3", "this is value of type" + button);
                    Log.e("Service3", "this is value og ibit" + ibit);
                    Log.e("Service3", "value of min is  " + min);
                    Log.e("Service3", "value of dif is  " + dif);
                    Log.e("Values", "value of -ss and -t are" + min + "...." + dif);
                    Log.e("value", "This is path of input file------" + inputfile);
                }

                //=====================upto this code is common for all conditions and cases===================================================================//
                if (button == 6 || button == 7 || button == 8) {
                    // Set before ffmpeg starts, so the broadcast carries the path whatever the
                    // outcome.
                    resultPath = op;
                    if (button == 6) {
                        // List keyed on 6. -progress makes ffmpeg write key=value progress lines
                        // to the shared text file, and -y overwrites op. -vf applies the scale
                        // filtergraph, and equal -b:v, -minrate and -maxrate ask for a steady
                        // video rate at ibit. Audio is pinned at 32k, and -strict -2 lets ffmpeg
                        // use experimental encoders. A false return from process counts as
                        // failure.
                        if (!Videokit
                                .getInstance()
                                .process(
                                        new String[]{
                                                "-progress",
                                                FFmpegBroadCastReciever.getVideoTextFilePath1(),
                                                "-y",
                                                "-ss",
                                                min,
                                                "-t",
                                                dif,
                                                "-i",
                                                inputfile,
                                                "-vf",
                                                sca,
                                                "-b:v",
                                                ibit,
                                                "-minrate",
                                                ibit,
                                                "-maxrate",
                                                ibit,
                                                "-b:a",
                                                "32k",
                                                "-strict",
                                                "-2",
                                                op
                                        })) {
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "low compress not completed");
                            }
                            // Failure passes 2, which sendIntent broadcasts as SuccessCounterValue
                            // 3.
                            sendIntent(ctx, 2);
                            stopservice();
                        } else {
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "low compress completed");
                            }
                            // Success passes 1, which is broadcast as SuccessCounterValue 2.
                            sendIntent(ctx, 1);
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "service4 started");
                            }
                            stopservice();
                        }
                    } else if (button == 7) {
                        // The list keyed on 7 matches the one keyed on 6 argument for argument.
                        // Any difference in output comes only from the bitRate and scale values
                        // supplied with the intent.
                        if (!Videokit
                                .getInstance()
                                .process(
                                        new String[]{
                                                "-progress",
                                                FFmpegBroadCastReciever.getVideoTextFilePath1(),
                                                "-y",
                                                "-ss",
                                                min,
                                                "-t",
                                                dif,
                                                "-i",
                                                inputfile,
                                                "-vf",
                                                sca,
                                                "-b:v",
                                                ibit,
                                                "-minrate",
                                                ibit,
                                                "-maxrate",
                                                ibit,
                                                "-b:a",
                                                "32k",
                                                "-strict",
                                                "-2",
                                                op})) {
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "medium compress not completed");
                            }
                            sendIntent(ctx, 2);
                            stopservice();
                        } else {
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "medium compress");
                            }
                            sendIntent(ctx, 1);
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "service4 started");
                            }
                            stopservice();
                        }
                    } else if (button == 8) {
                        // The list keyed on 8 again matches the one keyed on 6. It takes ibit,
                        // already halved by Conditions if it was above 10000000, for all three
                        // rate options.
                        if (!Videokit
                                .getInstance()
                                .process(
                                        new String[]{
                                                "-progress",
                                                FFmpegBroadCastReciever.getVideoTextFilePath1(),
                                                "-y",
                                                "-ss",
                                                min,
                                                "-t",
                                                dif,
                                                "-i",
                                                inputfile,
                                                "-vf",
                                                sca,
                                                "-b:v",
                                                ibit,
                                                "-minrate",
                                                ibit,
                                                "-maxrate",
                                                ibit,
                                                "-b:a",
                                                "32k",
                                                "-strict",
                                                "-2",
                                                op})) {
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "high compress not completed");
                            }
                            sendIntent(ctx, 2);
                            stopservice();
                        } else {
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "high compress");
                            }
                            sendIntent(ctx, 1);
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "service4 started");
                            }
                            stopservice();
                        }
                    } else if (button == 9) {
                        // This list takes the custom string for -b:v, -minrate and -maxrate and
                        // places -vf after them. All of these come after -i, so their order among
                        // themselves does not change the result.
                        if (!Videokit
                                .getInstance()
                                .process(
                                        new String[]{
                                                "-progress",
                                                FFmpegBroadCastReciever.getVideoTextFilePath1(),
                                                "-y",
                                                "-ss",
                                                min,
                                                "-t",
                                                dif,
                                                "-i",
                                                inputfile,
                                                "-b:v",
                                                custombit,
                                                "-minrate",
                                                custombit,
                                                "-maxrate",
                                                custombit,
                                                "-b:a",
                                                "32k",
                                                "-vf",
                                                sca,
                                                "-strict",
                                                "-2",
                                                op})) {
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "Convert not completed");
                            }
                            sendIntent(ctx, 2);
                            stopservice();
                        } else {
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "Convert");
                            }
                            sendIntent(ctx, 1);
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "service4 started");
                            }
                            stopservice();
                        }
                    }
                }
                //===================================all cases for compression====================================================//
                else {
                    //================================for custom compression check============================================//
                    if (button == 9) {
                    }

                    if (button == 6 || button == 7 || button == 8 || button == 9) {
                        // Output path recorded before the command, as in the first branch.
                        resultPath = op;
                        if (button == 6) {
                            // Same list as the one keyed on 6 in the first branch but without -b:a
                            // 32k, so the audio bitrate is left to the encoder's default.
                            if (!Videokit
                                    .getInstance()
                                    .process(
                                            new String[]{
                                                    "-progress",
                                                    FFmpegBroadCastReciever.getVideoTextFilePath1(),
                                                    "-y",
                                                    "-ss",
                                                    min,
                                                    "-t",
                                                    dif,
                                                    "-i",
                                                    inputfile,
                                                    "-vf",
                                                    sca,
                                                    "-b:v",
                                                    ibit,
                                                    "-minrate",
                                                    ibit,
                                                    "-maxrate",
                                                    ibit,
                                                    "-strict",
                                                    "-2",
                                                    op
                                            })) {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "low compress not completed");
                                }
                                sendIntent(ctx, 2);
                                stopservice();
                            } else {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "low compress completed");
                                }
                                sendIntent(ctx, 1);
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopservice();
                            }
                        } else if (button == 7) {
                            // Identical to the list just above, again with no -b:a. ibit and sca
                            // come straight from the intent, after Conditions has adjusted ibit.
                            if (!Videokit
                                    .getInstance()
                                    .process(
                                            new String[]{
                                                    "-progress",
                                                    FFmpegBroadCastReciever.getVideoTextFilePath1(),
                                                    "-y",
                                                    "-ss",
                                                    min,
                                                    "-t",
                                                    dif,
                                                    "-i",
                                                    inputfile,
                                                    "-vf",
                                                    sca,
                                                    "-b:v",
                                                    ibit,
                                                    "-minrate",
                                                    ibit,
                                                    "-maxrate",
                                                    ibit,
                                                    "-strict",
                                                    "-2",
                                                    op})) {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "medium compress not completed");
                                }
                                sendIntent(ctx, 2);
                                stopservice();
                            } else {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "medium compress");
                                }
                                sendIntent(ctx, 1);
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopservice();
                            }
                        } else if (button == 8) {
                            // Also the same list with no audio bitrate option. For example, an
                            // ibit of 1200000 sets -b:v, -minrate and -maxrate to 1200000 bits per
                            // second.
                            if (!Videokit
                                    .getInstance()
                                    .process(
                                            new String[]{
                                                    "-progress",
                                                    FFmpegBroadCastReciever.getVideoTextFilePath1(),
                                                    "-y",
                                                    "-ss",
                                                    min,
                                                    "-t",
                                                    dif,
                                                    "-i",
                                                    inputfile,
                                                    "-vf",
                                                    sca,
                                                    "-b:v",
                                                    ibit,
                                                    "-minrate",
                                                    ibit,
                                                    "-maxrate",
                                                    ibit,
                                                    "-strict",
                                                    "-2",
                                                    op})) {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "high compress not completed");
                                }
                                sendIntent(ctx, 2);
                                stopservice();
                            } else {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "high compress");
                                }
                                sendIntent(ctx, 1);
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopservice();
                            }
                        } else if (button == 9) {
                            // Custom-bitrate list using bitrateCustomCompressString, already
                            // halved by Conditions when above 10000000, for all three video rate
                            // options, with no -b:a. For example an extra of 2500000 gives -b:v
                            // 2500000.
                            if (!Videokit
                                    .getInstance()
                                    .process(
                                            new String[]{
                                                    "-progress",
                                                    FFmpegBroadCastReciever.getVideoTextFilePath1(),
                                                    "-y",
                                                    "-ss",
                                                    min,
                                                    "-t",
                                                    dif,
                                                    "-i",
                                                    inputfile,
                                                    "-b:v",
                                                    custombit,
                                                    "-minrate",
                                                    custombit,
                                                    "-maxrate",
                                                    custombit,
                                                    "-vf",
                                                    sca,
                                                    "-strict",
                                                    "-2",
                                                    op})) {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Convert not completed");
                                }
                                sendIntent(ctx, 2);
                                stopservice();
                            } else {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Convert");
                                }
                                sendIntent(ctx, 1);
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopservice();
                            }
                        }
                    } //======================================for custom or quick buttons========================================//
                    else if (button == 10) {
                        // Recorded before whichever of the 128 leaf commands below runs.
                        resultPath = op;
                        // Without the container check, or for these containers, no rotation filter is added
                        if (!containerCheck || output_ext.contains(".mp4") || output_ext.contains(".mov") || output_ext.contains(".3gp") || output_ext.contains(".m4v")) {
                            // Decision tree over six settings, nested as frame rate, resolution,
                            // video bitrate, audio bitrate, sample rate and channels. A setting
                            // counts as chosen when its text lacks Auto Select, and only chosen
                            // settings add a flag. The 64 leaves in this unrotated half cover each
                            // combination once. Every value must be non-null, since contains is
                            // called on it.
                            if (!frame_rate.contains("Auto Select")) {
                                // With frame rate chosen, every leaf below passes -r after -i,
                                // which sets the output rate. Under this test resolution is also
                                // chosen: resol becomes the whole -vf filtergraph, so it must be
                                // valid filter syntax such as scale=1280:720.
                                if (!resol.contains("Auto Select")) {
                                    // A chosen video bitrate is always emitted as -b:v, -minrate
                                    // and -maxrate with one value, asking the encoder to hold that
                                    // rate.
                                    if (!vide_bit.contains("Auto Select")) {
                                        // A chosen audio bitrate adds -b:a. Conditions may have
                                        // set it to 32k for narrow targets even if the user left
                                        // it on Auto Select.
                                        if (!audio_bit.contains("Auto Select")) {
                                            // A chosen sample rate adds -ar with the value
                                            // AlltheCases left, which may be raised above the
                                            // request.
                                            if (!audio_rate.contains("Auto Select")) {
                                                // A chosen channel count adds -ac. Conditions or
                                                // AlltheCases may have set it to 2 even when the
                                                // user left it on Auto Select.
                                                if (!audio_channel.contains("Auto Select")) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Channel, Abitrate, bitrate, Rate, res, FPS");
                                                    }
                                                    // All six settings. For example frame_rate 30,
                                                    // audio_channel 2, audio_rate 44100, vide_bit 1000k
                                                    // and audio_bit 128k give -r 30 -ac 2 -ar 44100 -b:v
                                                    // 1000k -minrate 1000k -maxrate 1000k -b:a 128k,
                                                    // then -vf resol. The codecs come from codecsetting
                                                    // for the output format.
                                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel, "-ar", audio_rate,
                                                            "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-vf", resol, "-strict", "-2", op})) {
                                                        if (staticVariables.logAreOpen) {
                                                            Log.e("Service3", "Convert not completed");
                                                        }
                                                        sendIntent(ctx, 2);
                                                        stopservice();
                                                    } else {
                                                        if (staticVariables.logAreOpen) {
                                                            Log.e("Service3", "Convert");
                                                        }
                                                        sendIntent(ctx, 1);
                                                        if (staticVariables.logAreOpen) {
                                                            Log.e("Service3", "service4 started");
                                                        }
                                                        stopservice();
                                                    }
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Bitrate, Abitrate, Rate, res, FPS");
                                                    }
                                                    // Channels left on Auto Select, so there is no -ac
                                                    // and the encoder's default layout applies. This
                                                    // leaf is reached only when neither Conditions nor
                                                    // AlltheCases forced stereo, for example audio_bit
                                                    // 128k at 44100 Hz.
                                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ar", audio_rate, "-b:a", audio_bit,
                                                            "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol, "-strict", "-2", op})) {
                                                        if (staticVariables.logAreOpen) {
                                                            Log.e("Service3", "Convert not completed");
                                                        }
                                                        sendIntent(ctx, 2);
                                                        stopservice();
                                                    } else {
                                                        if (staticVariables.logAreOpen) {
                                                            Log.e("Service3", "Convert");
                                                        }
                                                        sendIntent(ctx, 1);
                                                        if (staticVariables.logAreOpen) {
                                                            Log.e("Service3", "service4 started");
                                                        }
                                                        stopservice();
                                                    }
                                                }
                                            } else if (!audio_channel.contains("Auto Select")) {
                                                // Sample rate on Auto Select, so AlltheCases did not
                                                // run. -ac comes straight from the intent unless
                                                // Conditions forced 2 for 320k and above; for
                                                // example 448k always arrives here as -ac 2.
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Channel, Abitrate, Bitrate, res, FPS");
                                                }
                                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel, "-b:a", audio_bit,
                                                        "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol, "-strict", "-2", op})) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                    sendIntent(ctx, 2);
                                                    stopservice();
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendIntent(ctx, 1);
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopservice();
                                                }
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "bitrate, Abitrate, res, FPS");
                                                }
                                                // Only the two bitrates, resolution and frame rate
                                                // are set, and both audio parameters take defaults.
                                                // For example vide_bit 1500k and audio_bit 96k give
                                                // -b:v 1500k -minrate 1500k -maxrate 1500k -b:a 96k.
                                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                        "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-vf", resol, "-strict", "-2", op})) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                    sendIntent(ctx, 2);
                                                    stopservice();
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendIntent(ctx, 1);
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopservice();
                                                }
                                            }
                                        } else if (!audio_rate.contains("Auto Select")) {
                                            if (!audio_channel.contains("Auto Select")) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Channel, bitrate, Rate, res, FPS");
                                                }
                                                // Audio bitrate on Auto Select, so there is no -b:a.
                                                // AlltheCases still ran, but with Auto Select as the
                                                // bitrate it matched no case and only normalised the
                                                // rate text. -ac is therefore the intent's value.
                                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel, "-ar", audio_rate,
                                                        "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol, "-strict", "-2", op})) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                    sendIntent(ctx, 2);
                                                    stopservice();
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendIntent(ctx, 1);
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopservice();
                                                }
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Rate, bitrate, res, FPS");
                                                }
                                                // Sample rate, video bitrate, resolution and frame
                                                // rate only. -ar carries the intent's rate, which
                                                // AlltheCases normalised without changing, since no
                                                // audio bitrate case applied.
                                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ar", audio_rate,
                                                        "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol, "-strict", "-2", op})) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                    sendIntent(ctx, 2);
                                                    stopservice();
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendIntent(ctx, 1);
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopservice();
                                                }
                                            }
                                        } else if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Channel, bitrate, res, FPS");
                                            }
                                            // Channels plus the video settings. With audio bitrate
                                            // and sample rate both on Auto Select, neither
                                            // Conditions nor AlltheCases touched the channel
                                            // value, so -ac is exactly what the intent sent.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "bitrate, res, FPS");
                                            }
                                            // Video-only choices: frame rate, video bitrate and
                                            // resolution. The audio is re-encoded with audio_Codec
                                            // at its defaults.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_bit.contains("Auto Select")) {
                                        // Video bitrate on Auto Select from here to the Res, FPS
                                        // leaf, so no -b:v and the encoder's default rate control
                                        // decides the video quality.
                                        if (!audio_rate.contains("Auto Select")) {
                                            if (!audio_channel.contains("Auto Select")) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Res, Rate, Channel, Abit, FPS");
                                                }
                                                // Audio bitrate, rate and channels with resolution
                                                // and frame rate. -vf comes before -r here, which
                                                // does not matter since both are output options.
                                                // Example: -vf resol -r 24 -ac 2 -ar 48000 -b:a
                                                // 192k.
                                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol, "-r", frame_rate,
                                                        "-ac", audio_channel, "-ar", audio_rate, "-b:a", audio_bit, "-strict", "-2", op})) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                    sendIntent(ctx, 2);
                                                    stopservice();
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendIntent(ctx, 1);
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopservice();
                                                }
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Res, Rate, Abitrate, FPS");
                                                }
                                                // No channel flag and no video bitrate; the audio
                                                // gets -b:a and -ar only. With audio_bit 128k in an
                                                // .mpg output, AlltheCases has already raised any
                                                // rate under 22050 to 22050, and that group never
                                                // changes channels.
                                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol, "-r", frame_rate,
                                                        "-b:a", audio_bit, "-ar", audio_rate, "-strict", "-2", op})) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                    sendIntent(ctx, 2);
                                                    stopservice();
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendIntent(ctx, 1);
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopservice();
                                                }
                                            }
                                        } else if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Res, Abitrate, Channel, FPS");
                                            }
                                            // Audio bitrate and channels without -ar. AlltheCases
                                            // was skipped because the rate is Auto Select, so the
                                            // only forcing came from Conditions; for example 448k
                                            // always arrives with -ac 2.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol, "-r", frame_rate,
                                                    "-ac", audio_channel, "-b:a", audio_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Res, Abitrate, FPS");
                                            }
                                            // On the audio side only the bitrate is set, plus
                                            // resolution and frame rate. Channels and sample rate
                                            // stay at ffmpeg's defaults.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol, "-r", frame_rate,
                                                    "-b:a", audio_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_rate.contains("Auto Select")) {
                                        if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Res, Rate, Channel, FPS");
                                            }
                                            // Audio bitrate on Auto Select and no video bitrate.
                                            // -ac and -ar come from the intent, since AlltheCases
                                            // found no bitrate case and Conditions forces channels
                                            // only for a chosen high bitrate.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-vf", resol,
                                                    "-ac", audio_channel, "-ar", audio_rate, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Res, Rate, FPS");
                                            }
                                            // On the audio side only the sample rate is set, for
                                            // example -ar 22050, with -r and -vf for the video.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-vf", resol,
                                                    "-ar", audio_rate, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Res, Channel, FPS");
                                        }
                                        // On the audio side only the channel count is set, for
                                        // example -ac 1 for mono output, with -r and -vf for the
                                        // video.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-vf", resol,
                                                "-ac", audio_channel, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Res, FPS");
                                        }
                                        // Frame rate and resolution only; everything else uses the
                                        // encoder's defaults.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-vf", resol,
                                                "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!vide_bit.contains("Auto Select")) {
                                    // Resolution on Auto Select from here to the FPS-only leaf, so
                                    // there is no -vf and frames keep their source size. Frame
                                    // rate is still chosen, so every leaf in this group passes -r.
                                    if (!audio_bit.contains("Auto Select")) {
                                        if (!audio_rate.contains("Auto Select")) {
                                            if (!audio_channel.contains("Auto Select")) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Channel, Abitrate, bitrate, Rate, FPS");
                                                }
                                                // Every setting except resolution, for example -r 30
                                                // -ac 2 -ar 44100 -b:v 2M -minrate 2M -maxrate 2M
                                                // -b:a 128k. A 256k request at 16000 Hz in an .mp4
                                                // target would arrive here as -ar 22050 -ac 2.
                                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel, "-ar", audio_rate,
                                                        "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-strict", "-2", op})) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                    sendIntent(ctx, 2);
                                                    stopservice();
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendIntent(ctx, 1);
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopservice();
                                                }
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Bitrate, Abitrate, Rate, FPS");
                                                }
                                                // Channels on Auto Select. -ar comes before -r in
                                                // this list; as output options their order does not
                                                // matter.
                                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ar", audio_rate, "-r", frame_rate, "-b:a", audio_bit,
                                                        "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                    sendIntent(ctx, 2);
                                                    stopservice();
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendIntent(ctx, 1);
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopservice();
                                                }
                                            }
                                        } else if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Channel, Abitrate, Bitrate, FPS");
                                            }
                                            // Channel count and audio bitrate without -ar. Since
                                            // the rate is Auto Select, AlltheCases was skipped,
                                            // and stereo here can only have been forced by
                                            // Conditions for 320k and above.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel, "-b:a", audio_bit,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "bitrate, Abitrate, FPS");
                                            }
                                            // Both bitrates and the frame rate, with -b:a after
                                            // the video rate options. Sample rate and channels are
                                            // left to ffmpeg.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_rate.contains("Auto Select")) {
                                        if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Channel, bitrate, Rate, FPS");
                                            }
                                            // Video bitrate with rate and channels. AlltheCases
                                            // ran but, with no audio bitrate chosen, left both
                                            // values unchanged.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel, "-ar", audio_rate,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Rate, bitrate, FPS");
                                            }
                                            // Frame rate, sample rate and video bitrate only, for
                                            // example -r 25 -ar 32000 -b:v 900k -minrate 900k
                                            // -maxrate 900k.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ar", audio_rate,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, bitrate, FPS");
                                        }
                                        // Frame rate, channels and video bitrate. The channel
                                        // value is the intent's, since no audio bitrate or rate
                                        // was chosen that could force stereo.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "bitrate, FPS");
                                        }
                                        // Frame rate and video bitrate only, for example -r 25
                                        // -b:v 800k -minrate 800k -maxrate 800k.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_bit.contains("Auto Select")) {
                                    if (!audio_rate.contains("Auto Select")) {
                                        if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Channel, Abitrate, Rate, FPS");
                                            }
                                            // Audio choices plus frame rate. Video quality follows
                                            // the encoder's default, since neither the video
                                            // bitrate nor the size is set.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel,
                                                    "-b:a", audio_bit, "-ar", audio_rate, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Rate, Abitrate, FPS");
                                            }
                                            // Sample rate and audio bitrate after -r. With 64k in
                                            // an .mp4 target, a rate under 11025 would have forced
                                            // channels to 2 and sent the job elsewhere, so a 64k
                                            // job here had at least 11025 Hz.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ar", audio_rate,
                                                    "-b:a", audio_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, Abitrate, FPS");
                                        }
                                        // Channels and audio bitrate with frame rate, and no -ar,
                                        // so the sample rate is left to ffmpeg.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel,
                                                "-b:a", audio_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Abitrate, FPS");
                                        }
                                        // Audio bitrate and frame rate only, for example -r 30
                                        // -b:a 64k.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                "-b:a", audio_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_rate.contains("Auto Select")) {
                                    if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, Rate, FPS");
                                        }
                                        // Channels and sample rate with frame rate. AlltheCases
                                        // did run, but with no audio bitrate chosen it changed
                                        // nothing.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel,
                                                "-ar", audio_rate, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Rate, FPS");
                                        }
                                        // Sample rate and frame rate only, for example -r 24 -ar
                                        // 48000.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                "-ar", audio_rate, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Channel, FPS");
                                    }
                                    // Channel count and frame rate only, for example -r 30 -ac 1.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                            "-ac", audio_channel, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    // Frame rate is the only choice: no -vf, bitrate or audio
                                    // flag, so apart from -r the re-encode uses the codec
                                    // defaults.
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "FPS ");
                                    }
                                    // As in the other branches, -r follows -i and sets the
                                    // output frame rate.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-r", frame_rate, "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!resol.contains("Auto Select")) {
                                // Reached with frame rate on Auto Select and a chosen resolution.
                                // None of the 16 leaves below passes -r, so ffmpeg keeps its
                                // default output rate, and all of them pass -vf resol.
                                if (!vide_bit.contains("Auto Select")) {
                                    if (!audio_bit.contains("Auto Select")) {
                                        if (!audio_rate.contains("Auto Select")) {
                                            if (!audio_channel.contains("Auto Select")) {
                                                // All settings except frame rate, for example -ac 2
                                                // -ar 48000 -b:v 3M -minrate 3M -maxrate 3M -b:a
                                                // 256k -vf resol. The values are the ones left after
                                                // Conditions and AlltheCases adjusted them.
                                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ac", audio_channel, "-ar", audio_rate,
                                                        "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-vf", resol, "-strict", "-2", op})) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                    sendIntent(ctx, 2);
                                                    stopservice();
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendIntent(ctx, 1);
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopservice();
                                                }
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Bitrate, Abitrate, Rate, res");
                                                }
                                                // Channels on Auto Select. -ar is placed right after
                                                // -i, but it is still an output option and sets the
                                                // encoded rate.
                                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                        "-ss", min, "-t", dif, "-i", inputfile, "-ar", audio_rate, "-c:v", video_Codec, "-c:a", audio_Codec, "-b:a", audio_bit,
                                                        "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol, "-strict", "-2", op})) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                    sendIntent(ctx, 2);
                                                    stopservice();
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendIntent(ctx, 1);
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopservice();
                                                }
                                            }
                                        } else if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Channel, Abitrate, Bitrate, res");
                                            }
                                            // Channels, both bitrates and resolution, with no -ar,
                                            // so the sample rate comes from ffmpeg's default
                                            // handling.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ac", audio_channel, "-b:a", audio_bit,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "bitrate, Abitrate, res");
                                            }
                                            // Both bitrates and resolution only. Audio channels
                                            // and rate take defaults; for example -b:v 1M -minrate
                                            // 1M -maxrate 1M -b:a 96k -vf resol.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-vf", resol, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_rate.contains("Auto Select")) {
                                        if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Channel, bitrate, Rate, res");
                                            }
                                            // Video bitrate, resolution, sample rate and channels,
                                            // with no -b:a, so the audio bitrate is the encoder's
                                            // default.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ac", audio_channel, "-ar", audio_rate,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Rate, bitrate, res");
                                            }
                                            // Video bitrate, resolution and sample rate only.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ar", audio_rate,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, bitrate, res");
                                        }
                                        // Video bitrate, resolution and channels only; the channel
                                        // value is the intent's.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ac", audio_channel,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "bitrate, res");
                                        }
                                        // Video bitrate and resolution only: the steady-rate
                                        // options plus -vf.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_bit.contains("Auto Select")) {
                                    if (!audio_rate.contains("Auto Select")) {
                                        if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Res, Rate, Channel, Abit");
                                            }
                                            // No video bitrate. -vf comes first here, then the
                                            // codecs, channels, rate and audio bitrate.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-vf", resol, "-c:v", video_Codec, "-c:a", audio_Codec,
                                                    "-ac", audio_channel, "-ar", audio_rate, "-b:a", audio_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Res, Rate, Abitrate");
                                            }
                                            // Resolution, audio bitrate and sample rate. Channels
                                            // take the encoder default, which also means no
                                            // forcing to 2 happened.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol,
                                                    "-b:a", audio_bit, "-ar", audio_rate, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Res, Abitrate, Channel");
                                        }
                                        // Resolution, channels and audio bitrate, with no -ar
                                        // because the rate is Auto Select.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol,
                                                "-ac", audio_channel, "-b:a", audio_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Res, Abitrate");
                                        }
                                        // Resolution and audio bitrate only; for a narrow
                                        // WidthInConvert the audio bitrate is the 32k set by
                                        // Conditions.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol,
                                                "-b:a", audio_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_rate.contains("Auto Select")) {
                                    if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Res, Rate, Channel");
                                        }
                                        // Resolution with channels and rate. The audio bitrate is
                                        // Auto Select, so AlltheCases only normalised the rate
                                        // text.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-vf", resol, "-c:v", video_Codec, "-c:a", audio_Codec,
                                                "-ac", audio_channel, "-ar", audio_rate, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Res, Rate");
                                        }
                                        // Resolution and sample rate only.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol,
                                                "-ar", audio_rate, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Res, Channel");
                                    }
                                    // Resolution and channel count only.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol,
                                            "-ac", audio_channel, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Res");
                                    }
                                    // Resolution alone: the clip is scaled and re-encoded with the
                                    // selected codecs and default settings.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!vide_bit.contains("Auto Select")) {
                                // Frame rate and resolution both on Auto Select from here to the
                                // end of the unrotated half, so none of these 16 leaves passes -r
                                // or -vf.
                                if (!audio_bit.contains("Auto Select")) {
                                    if (!audio_rate.contains("Auto Select")) {
                                        if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Channel, Abitrate, bitrate, Rate");
                                            }
                                            // Everything except frame rate and resolution, with
                                            // -ac and -ar before the codec options. For example
                                            // -ac 2 -ar 44100 -b:v 1500k -minrate 1500k -maxrate
                                            // 1500k -b:a 128k.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-ac", audio_channel, "-ar", audio_rate, "-c:v", video_Codec, "-c:a", audio_Codec,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Bitrate, Abitrate, Rate");
                                            }
                                            // Both bitrates and the sample rate; channels stay at
                                            // the default.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ar", audio_rate, "-b:a", audio_bit,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, Abitrate, Bitrate");
                                        }
                                        // Both bitrates and the channel count; the sample rate
                                        // stays at the default.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ac", audio_channel, "-b:a", audio_bit,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "bitrate, Abitrate");
                                        }
                                        // Both bitrates only: the video rate options followed by
                                        // -b:a.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_rate.contains("Auto Select")) {
                                    if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, bitrate, Rate");
                                        }
                                        // Video bitrate with channels and sample rate, placed
                                        // before the codec options.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-ac", audio_channel, "-ar", audio_rate, "-c:v", video_Codec, "-c:a", audio_Codec,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Rate, bitrate");
                                        }
                                        // Video bitrate with sample rate only.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ar", audio_rate,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Channel, bitrate");
                                    }
                                    // Video bitrate with channel count only.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ac", audio_channel,
                                            "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "bitrate");
                                    }
                                    // Video bitrate alone. The rate options come before the codec
                                    // options here, which ffmpeg accepts since all of them are
                                    // output options.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit,
                                            "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!audio_bit.contains("Auto Select")) {
                                if (!audio_rate.contains("Auto Select")) {
                                    if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, Abitrate, Rate");
                                        }
                                        // Audio choices only: channels, bitrate and rate before
                                        // the codecs. The video is re-encoded with video_Codec at
                                        // its defaults.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-ac", audio_channel, "-b:a", audio_bit, "-ar", audio_rate,
                                                "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Rate, Abitrate");
                                        }
                                        // Sample rate and audio bitrate only, for example -ar
                                        // 44100 -b:a 160k.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-ar", audio_rate, "-b:a", audio_bit,
                                                "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Channel, Abitrate");
                                    }
                                    // Channels and audio bitrate only.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec,
                                            "-ac", audio_channel, "-b:a", audio_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Abitrate");
                                    }
                                    // Audio bitrate alone. With WidthInConvert at 170 or less,
                                    // this is the 32k that Conditions set.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-b:a", audio_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!audio_rate.contains("Auto Select")) {
                                if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Channel, Rate");
                                    }
                                    // Channels and sample rate only, placed before the codecs.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-ac", audio_channel, "-ar", audio_rate,
                                            "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Rate");
                                    }
                                    // Sample rate alone.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-ar", audio_rate, "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!audio_channel.contains("Auto Select")) {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Channel");
                                }
                                // Channel count alone.
                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                        "-ss", min, "-t", dif, "-i", inputfile, "-ac", audio_channel, "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert not completed");
                                    }
                                    sendIntent(ctx, 2);
                                    stopservice();
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert");
                                    }
                                    sendIntent(ctx, 1);
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "service4 started");
                                    }
                                    stopservice();
                                }
                            } else {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Everything Auto select");
                                }
                                // All six settings on Auto Select. The clip is only trimmed and
                                // re-encoded with the codecs from codecsetting, for example mpeg4
                                // and aac for .mp4.
                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert not completed");
                                    }
                                    sendIntent(ctx, 2);
                                    stopservice();
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert");
                                    }
                                    sendIntent(ctx, 1);
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "service4 started");
                                    }
                                    stopservice();
                                }
                            }
                        } else if (!frame_rate.contains("Auto Select")) {
                            // Other containers: the video is additionally rotated with transpose=1
                            if (!resol.contains("Auto Select")) {
                                // Rotating half with frame rate and resolution chosen. The
                                // filtergraph is resol followed by transpose=1, so scaling happens
                                // before the 90-degree clockwise turn; for example scale=1280:720
                                // yields a 720x1280 output. Unlike the unrotated tree, this test
                                // is true when the video bitrate is on Auto Select.
                                if (vide_bit.contains("Auto Select")) {
                                    // Inside the video-bitrate-on-Auto-Select branch, the audio
                                    // tests use the usual negated form.
                                    if (!audio_bit.contains("Auto Select")) {
                                        if (!audio_rate.contains("Auto Select")) {
                                            if (!audio_channel.contains("Auto Select")) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Res, Rate, Channel, Abit, FPS");
                                                }
                                                // No video bitrate; rotation, frame rate, channels,
                                                // rate and audio bitrate, for example -vf
                                                // scale=1280:720,transpose=1 -r 30 -ac 2 -ar 44100
                                                // -b:a 128k.
                                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol + ",transpose=1", "-r", frame_rate,
                                                        "-ac", audio_channel, "-ar", audio_rate, "-b:a", audio_bit, "-strict", "-2", op})) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                    sendIntent(ctx, 2);
                                                    stopservice();
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendIntent(ctx, 1);
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopservice();
                                                }
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Res, Rate, Abitrate, FPS");
                                                }
                                                // Rotated and scaled, with frame rate, audio bitrate
                                                // and sample rate; channels take the default.
                                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol + ",transpose=1", "-r", frame_rate,
                                                        "-b:a", audio_bit, "-ar", audio_rate, "-strict", "-2", op})) {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                    sendIntent(ctx, 2);
                                                    stopservice();
                                                } else {
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendIntent(ctx, 1);
                                                    if (staticVariables.logAreOpen) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopservice();
                                                }
                                            }
                                        } else if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Res, Abitrate, Channel, FPS");
                                            }
                                            // Rotated and scaled, with frame rate, channels and
                                            // audio bitrate; no -ar, since AlltheCases was
                                            // skipped.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol + ",transpose=1", "-r", frame_rate,
                                                    "-ac", audio_channel, "-b:a", audio_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Res, Abitrate, FPS");
                                            }
                                            // Rotated and scaled, with frame rate and audio
                                            // bitrate only.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol + ",transpose=1", "-r", frame_rate,
                                                    "-b:a", audio_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_rate.contains("Auto Select")) {
                                        if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Res, Rate, Channel, FPS");
                                            }
                                            // Rotated and scaled, with frame rate, channels and
                                            // sample rate. The audio bitrate is Auto Select, so
                                            // AlltheCases matched no case and left both values as
                                            // sent.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-vf", resol + ",transpose=1",
                                                    "-ac", audio_channel, "-ar", audio_rate, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Res, Rate, FPS");
                                            }
                                            // Rotated and scaled, with frame rate and sample rate
                                            // only.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-vf", resol + ",transpose=1",
                                                    "-ar", audio_rate, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Res, Channel, FPS");
                                        }
                                        // Rotated and scaled, with frame rate and channels only.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-vf", resol + ",transpose=1",
                                                "-ac", audio_channel, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Res, FPS");
                                        }
                                        // Rotation, scaling and frame rate only; the audio uses
                                        // encoder defaults.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-vf", resol + ",transpose=1",
                                                "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (audio_bit.contains("Auto Select")) {
                                    // Reached with a chosen video bitrate and the audio bitrate on
                                    // Auto Select, because the test just above looks for the
                                    // marker itself. The leaves below add the video rate options
                                    // and no -b:a.
                                    if (!audio_rate.contains("Auto Select")) {
                                        if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Channel, bitrate, Rate, res, FPS");
                                            }
                                            // Video bitrate, sample rate and channels with
                                            // rotation and scaling. AlltheCases ran but found no
                                            // bitrate case.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel, "-ar", audio_rate,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Rate, bitrate, res, FPS");
                                            }
                                            // Video bitrate and sample rate with rotation and
                                            // scaling.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ar", audio_rate,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, bitrate, res, FPS");
                                        }
                                        // Video bitrate and channels with rotation and scaling.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "bitrate, res, FPS");
                                        }
                                        // Video bitrate with rotation, scaling and frame rate
                                        // only.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (audio_rate.contains("Auto Select")) {
                                    // Here the video and audio bitrates are chosen and the sample
                                    // rate is on Auto Select, per the unnegated test above.
                                    // AlltheCases was skipped, so -ac reflects the intent and any
                                    // stereo forced by Conditions.
                                    if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, Abitrate, Bitrate, res, FPS");
                                        }
                                        // Both bitrates and channels, with no -ar; for example
                                        // 448k arrives here with -ac 2 from Conditions.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel, "-b:a", audio_bit,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "bitrate, Abitrate, res, FPS");
                                        }
                                        // Both bitrates with no channel or rate flag, so the audio
                                        // layout and rate follow ffmpeg's defaults.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Bitrate, Abitrate, Rate, res, FPS");
                                    }
                                    // Bitrates and sample rate chosen with channels on Auto
                                    // Select, which means neither Conditions nor AlltheCases
                                    // forced stereo; for example 128k at 44100.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ar", audio_rate, "-b:a", audio_bit,
                                            "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Channel, Abitrate, bitrate, Rate, res, FPS");
                                    }
                                    // All six settings with rotation. Unlike the other leaves, the
                                    // result is tested without negation, so success is handled
                                    // first; the counters are the same, 1 on success and 2 on
                                    // failure.
                                    if (Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate, "-ac", audio_channel, "-ar", audio_rate,
                                            "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    }
                                }
                            } else if (!vide_bit.contains("Auto Select")) {
                                // Resolution on Auto Select in the rotating half, from here to the
                                // FPS-only leaf. The filtergraph is transpose=1 alone, so the
                                // frame is turned without scaling; for example 1920x1080 becomes
                                // 1080x1920.
                                if (!audio_bit.contains("Auto Select")) {
                                    if (!audio_rate.contains("Auto Select")) {
                                        if (!audio_channel.contains("Auto Select")) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Channel, Abitrate, bitrate, Rate, FPS");
                                            }
                                            // All settings except resolution, with rotation. -vf
                                            // transpose=1 sits before the codec options, for
                                            // example followed by -r 30 -ac 2 -ar 44100, the video
                                            // rate options and -b:a.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                    "-ac", audio_channel, "-ar", audio_rate, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Bitrate, Abitrate, Rate, FPS");
                                            }
                                            // Channels on Auto Select. -ar and -r are placed
                                            // before -b:a and the video rate options; their order
                                            // does not matter.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-ar", audio_rate,
                                                    "-r", frame_rate, "-b:a", audio_bit, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, Abitrate, Bitrate, FPS");
                                        }
                                        // Rotation with frame rate, channels, audio bitrate and
                                        // video bitrate, and no -ar, because the rate is Auto
                                        // Select.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                "-ac", audio_channel, "-b:a", audio_bit, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "bitrate, Abitrate, FPS");
                                        }
                                        // Rotation with frame rate and both bitrates only.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_rate.contains("Auto Select")) {
                                    if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, bitrate, Rate, FPS");
                                        }
                                        // Rotation with frame rate, channels, sample rate and
                                        // video bitrate, and no -b:a.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                "-ac", audio_channel, "-ar", audio_rate, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Rate, bitrate, FPS");
                                        }
                                        // Rotation with frame rate, sample rate and video bitrate.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                "-ar", audio_rate, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Channel, bitrate, FPS");
                                    }
                                    // Rotation with frame rate, channels and video bitrate.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                            "-ac", audio_channel, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "bitrate, FPS");
                                    }
                                    // Rotation with frame rate and video bitrate only.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                            "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!audio_bit.contains("Auto Select")) {
                                if (!audio_rate.contains("Auto Select")) {
                                    if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, Abitrate, Rate, FPS");
                                        }
                                        // Rotation with frame rate and the three audio settings;
                                        // the video bitrate is left to the encoder.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                "-ac", audio_channel, "-b:a", audio_bit, "-ar", audio_rate, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Rate, Abitrate, FPS");
                                        }
                                        // Rotation with frame rate, sample rate and audio bitrate.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                                "-ar", audio_rate, "-b:a", audio_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Channel, Abitrate, FPS");
                                    }
                                    // Rotation with frame rate, channels and audio bitrate.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                            "-ac", audio_channel, "-b:a", audio_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Abitrate, FPS");
                                    }
                                    // Rotation with frame rate and audio bitrate only.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                            "-b:a", audio_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!audio_rate.contains("Auto Select")) {
                                if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Channel, Rate, FPS");
                                    }
                                    // Rotation with frame rate, channels and sample rate.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                            "-ac", audio_channel, "-ar", audio_rate, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Rate, FPS");
                                    }
                                    // Rotation with frame rate and sample rate only.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                            "-ar", audio_rate, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!audio_channel.contains("Auto Select")) {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Channel, FPS");
                                }
                                // Rotation with frame rate and channel count only.
                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                        "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec, "-r", frame_rate,
                                        "-ac", audio_channel, "-strict", "-2", op})) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert not completed");
                                    }
                                    sendIntent(ctx, 2);
                                    stopservice();
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert");
                                    }
                                    sendIntent(ctx, 1);
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "service4 started");
                                    }
                                    stopservice();
                                }
                            } else {
                                // Frame rate is the only choice besides the rotation; the rest
                                // uses codec defaults.
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "FPS ");
                                }
                                // As in the matching branch without rotation, -r follows -i here,
                                // so it sets the output frame rate.
                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                        "-ss", min, "-t", dif, "-i", inputfile, "-r", frame_rate, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec,
                                        "-strict", "-2", op})) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert not completed");
                                    }
                                    sendIntent(ctx, 2);
                                    stopservice();
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert");
                                    }
                                    sendIntent(ctx, 1);
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "service4 started");
                                    }
                                    stopservice();
                                }
                            }
                        } else if (!resol.contains("Auto Select")) {
                            // Frame rate on Auto Select in the rotating half, so no -r anywhere
                            // below. With a chosen resolution the filtergraph again chains resol
                            // and then transpose=1.
                            if (!vide_bit.contains("Auto Select")) {
                                if (!audio_bit.contains("Auto Select")) {
                                    if (!audio_rate.contains("Auto Select")) {
                                        if (!audio_channel.contains("Auto Select")) {
                                            // All settings except frame rate: channels, rate, both
                                            // bitrates, then resol followed by transpose=1.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ac", audio_channel, "-ar", audio_rate,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Bitrate, Abitrate, Rate, res");
                                            }
                                            // Channels on Auto Select. -ar follows -i directly;
                                            // all options after -i apply to the output.
                                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                    "-ss", min, "-t", dif, "-i", inputfile, "-ar", audio_rate, "-c:v", video_Codec, "-c:a", audio_Codec, "-b:a", audio_bit,
                                                    "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                                sendIntent(ctx, 2);
                                                stopservice();
                                            } else {
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendIntent(ctx, 1);
                                                if (staticVariables.logAreOpen) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopservice();
                                            }
                                        }
                                    } else if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, Abitrate, Bitrate, res");
                                        }
                                        // Channels, both bitrates and the scale-then-rotate
                                        // filter; no -ar.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ac", audio_channel, "-b:a", audio_bit,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "bitrate, Abitrate, res");
                                        }
                                        // Both bitrates and the scale-then-rotate filter.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_rate.contains("Auto Select")) {
                                    if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, bitrate, Rate, res");
                                        }
                                        // Video bitrate, channels and sample rate with scaling and
                                        // rotation; no -b:a.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ac", audio_channel, "-ar", audio_rate,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Rate, bitrate, res");
                                        }
                                        // Video bitrate and sample rate with scaling and rotation.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ar", audio_rate,
                                                "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Channel, bitrate, res");
                                    }
                                    // Video bitrate and channels with scaling and rotation.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-ac", audio_channel,
                                            "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "bitrate, res");
                                    }
                                    // Video bitrate with scaling and rotation only.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec,
                                            "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-vf", resol + ",transpose=1", "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!audio_bit.contains("Auto Select")) {
                                if (!audio_rate.contains("Auto Select")) {
                                    if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Res, Rate, Channel, Abit");
                                        }
                                        // No video bitrate. The filter comes first, then the
                                        // codecs and the three audio settings.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-vf", resol + ",transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec,
                                                "-ac", audio_channel, "-ar", audio_rate, "-b:a", audio_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Res, Rate, Abitrate");
                                        }
                                        // Scaling and rotation with audio bitrate and sample rate.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol + ",transpose=1",
                                                "-b:a", audio_bit, "-ar", audio_rate, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Res, Abitrate, Channel");
                                    }
                                    // Scaling and rotation with channels and audio bitrate.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol + ",transpose=1",
                                            "-ac", audio_channel, "-b:a", audio_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Res, Abitrate");
                                    }
                                    // Scaling and rotation with audio bitrate only.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol + ",transpose=1",
                                            "-b:a", audio_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!audio_rate.contains("Auto Select")) {
                                if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Res, Rate, Channel");
                                    }
                                    // Scaling and rotation with channels and sample rate.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-vf", resol + ",transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec,
                                            "-ac", audio_channel, "-ar", audio_rate, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Res, Rate");
                                    }
                                    // Scaling and rotation with sample rate only.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol + ",transpose=1",
                                            "-ar", audio_rate, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!audio_channel.contains("Auto Select")) {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Res, Channel");
                                }
                                // Scaling and rotation with channel count only.
                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol + ",transpose=1",
                                        "-ac", audio_channel, "-strict", "-2", op})) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert not completed");
                                    }
                                    sendIntent(ctx, 2);
                                    stopservice();
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert");
                                    }
                                    sendIntent(ctx, 1);
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "service4 started");
                                    }
                                    stopservice();
                                }
                            } else {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Res");
                                }
                                // Scaling and rotation alone, for example -vf
                                // scale=640:360,transpose=1, giving a 360x640 frame.
                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                        "-ss", min, "-t", dif, "-i", inputfile, "-c:v", video_Codec, "-c:a", audio_Codec, "-vf", resol + ",transpose=1",
                                        "-strict", "-2", op})) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert not completed");
                                    }
                                    sendIntent(ctx, 2);
                                    stopservice();
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert");
                                    }
                                    sendIntent(ctx, 1);
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "service4 started");
                                    }
                                    stopservice();
                                }
                            }
                        } else if (!vide_bit.contains("Auto Select")) {
                            // Frame rate and resolution both on Auto Select with rotation. Every
                            // leaf from here passes -vf transpose=1 alone and no -r.
                            if (!audio_bit.contains("Auto Select")) {
                                if (!audio_rate.contains("Auto Select")) {
                                    if (!audio_channel.contains("Auto Select")) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Channel, Abitrate, bitrate, Rate");
                                        }
                                        // Rotation with channels, rate, both bitrates; -ac and -ar
                                        // come before the codec options.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-ac", audio_channel, "-ar", audio_rate,
                                                "-c:v", video_Codec, "-c:a", audio_Codec, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit,
                                                "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Bitrate, Abitrate, Rate");
                                        }
                                        // Rotation with sample rate, audio bitrate and video
                                        // bitrate.
                                        if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                                "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec,
                                                "-ar", audio_rate, "-b:a", audio_bit, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert not completed");
                                            }
                                            sendIntent(ctx, 2);
                                            stopservice();
                                        } else {
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "Convert");
                                            }
                                            sendIntent(ctx, 1);
                                            if (staticVariables.logAreOpen) {
                                                Log.e("Service3", "service4 started");
                                            }
                                            stopservice();
                                        }
                                    }
                                } else if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Channel, Abitrate, Bitrate");
                                    }
                                    // Rotation with channels, audio bitrate and video bitrate.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec,
                                            "-ac", audio_channel, "-b:a", audio_bit, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "bitrate, Abitrate");
                                    }
                                    // Rotation with both bitrates only.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec,
                                            "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-b:a", audio_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!audio_rate.contains("Auto Select")) {
                                if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Channel, bitrate, Rate");
                                    }
                                    // Here -ac and -ar come before -vf transpose=1, still after
                                    // -i; rotation, channels, rate and video bitrate.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-ac", audio_channel, "-ar", audio_rate, "-vf", "transpose=1",
                                            "-c:v", video_Codec, "-c:a", audio_Codec, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Rate, bitrate");
                                    }
                                    // Rotation with sample rate and video bitrate.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec,
                                            "-ar", audio_rate, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!audio_channel.contains("Auto Select")) {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Channel, bitrate");
                                }
                                // Rotation with channels and video bitrate.
                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                        "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec,
                                        "-ac", audio_channel, "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit, "-strict", "-2", op})) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert not completed");
                                    }
                                    sendIntent(ctx, 2);
                                    stopservice();
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert");
                                    }
                                    sendIntent(ctx, 1);
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "service4 started");
                                    }
                                    stopservice();
                                }
                            } else {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "bitrate");
                                }
                                // Rotation with video bitrate only; the rate options come before
                                // the codecs.
                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                        "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-b:v", vide_bit, "-minrate", vide_bit, "-maxrate", vide_bit,
                                        "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert not completed");
                                    }
                                    sendIntent(ctx, 2);
                                    stopservice();
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert");
                                    }
                                    sendIntent(ctx, 1);
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "service4 started");
                                    }
                                    stopservice();
                                }
                            }
                        } else if (!audio_bit.contains("Auto Select")) {
                            if (!audio_rate.contains("Auto Select")) {
                                if (!audio_channel.contains("Auto Select")) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Channel, Abitrate, Rate");
                                    }
                                    // Rotation with the three audio settings; the video uses
                                    // encoder defaults apart from the turn.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-ac", audio_channel, "-b:a", audio_bit, "-ar", audio_rate,
                                            "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Rate, Abitrate");
                                    }
                                    // Rotation with sample rate and audio bitrate.
                                    if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                            "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-ar", audio_rate, "-b:a", audio_bit,
                                            "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert not completed");
                                        }
                                        sendIntent(ctx, 2);
                                        stopservice();
                                    } else {
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "Convert");
                                        }
                                        sendIntent(ctx, 1);
                                        if (staticVariables.logAreOpen) {
                                            Log.e("Service3", "service4 started");
                                        }
                                        stopservice();
                                    }
                                }
                            } else if (!audio_channel.contains("Auto Select")) {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Channel, Abitrate");
                                }
                                // Rotation with channels and audio bitrate.
                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                        "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec,
                                        "-ac", audio_channel, "-b:a", audio_bit, "-strict", "-2", op})) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert not completed");
                                    }
                                    sendIntent(ctx, 2);
                                    stopservice();
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert");
                                    }
                                    sendIntent(ctx, 1);
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "service4 started");
                                    }
                                    stopservice();
                                }
                            } else {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Abitrate");
                                }
                                // Rotation with audio bitrate only.
                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                        "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec,
                                        "-b:a", audio_bit, "-strict", "-2", op})) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert not completed");
                                    }
                                    sendIntent(ctx, 2);
                                    stopservice();
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert");
                                    }
                                    sendIntent(ctx, 1);
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "service4 started");
                                    }
                                    stopservice();
                                }
                            }
                        } else if (!audio_rate.contains("Auto Select")) {
                            if (!audio_channel.contains("Auto Select")) {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Channel, Rate");
                                }
                                // Rotation with channels and sample rate.
                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                        "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-ac", audio_channel, "-ar", audio_rate,
                                        "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert not completed");
                                    }
                                    sendIntent(ctx, 2);
                                    stopservice();
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert");
                                    }
                                    sendIntent(ctx, 1);
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "service4 started");
                                    }
                                    stopservice();
                                }
                            } else {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Rate");
                                }
                                // -ar comes before -vf here; rotation with sample rate only.
                                if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                        "-ss", min, "-t", dif, "-i", inputfile, "-ar", audio_rate, "-vf", "transpose=1",
                                        "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert not completed");
                                    }
                                    sendIntent(ctx, 2);
                                    stopservice();
                                } else {
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "Convert");
                                    }
                                    sendIntent(ctx, 1);
                                    if (staticVariables.logAreOpen) {
                                        Log.e("Service3", "service4 started");
                                    }
                                    stopservice();
                                }
                            }
                        } else if (!audio_channel.contains("Auto Select")) {
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "Channel");
                            }
                            // Rotation with channel count only.
                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                    "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-ac", audio_channel,
                                    "-c:v", video_Codec, "-c:a", audio_Codec, "-strict", "-2", op})) {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Convert not completed");
                                }
                                sendIntent(ctx, 2);
                                stopservice();
                            } else {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Convert");
                                }
                                sendIntent(ctx, 1);
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopservice();
                            }
                        } else {
                            if (staticVariables.logAreOpen) {
                                Log.e("Service3", "Everything Auto select");
                            }
                            // All six settings on Auto Select in the rotating half: the clip is
                            // trimmed, turned 90 degrees clockwise and re-encoded with default
                            // codec settings.
                            if (!Videokit.getInstance().process(new String[]{"-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-y",
                                    "-ss", min, "-t", dif, "-i", inputfile, "-vf", "transpose=1", "-c:v", video_Codec, "-c:a", audio_Codec,
                                    "-strict", "-2", op})) {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Convert not completed");
                                }
                                sendIntent(ctx, 2);
                                stopservice();
                            } else {
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "Convert");
                                }
                                sendIntent(ctx, 1);
                                if (staticVariables.logAreOpen) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopservice();
                            }
                        }
                    }
                }

            }
        };
        // Starts the worker and returns at once, so onStartCommand finishes while ffmpeg is still
        // running.
        t.start();
    }

    /**
     * Builds the ongoing notification and promotes the service to the foreground. It is called
     * from onCreate, so the notification is in place before the first job starts.
     */
    public void notification() {
        Intent intent = null;
        intent = new Intent(Service3.this, progressShowActivity.class);
        // Required because the activity is launched through the PendingIntent from outside an
        // activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The content intent opens progressService's companion screen, progressShowActivity, with
        // request code and flags 0. setOngoing keeps the notification from being dismissed by
        // swiping while the job runs.
        foregroundNotification = new NotificationCompat.Builder(Service3.this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...").setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(Service3.this, 0, intent, 0))
                .setOngoing(true).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();

        // Moves the service to the foreground with a fixed id. startForeground rejects an id of 0,
        // and reusing the same id means later calls replace this notification.
        startForeground(2291, foregroundNotification);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is driven only by startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        // Runs once when the service instance is created, before its first onStartCommand.
        notification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (staticVariables.logAreOpen) {
            Log.e("Service3", "Service3 you are in onStartCommand of process");
        }
        // Order matters. Fields are filled first, then codecs are chosen, then Conditions may
        // change audioBitrate and audioChannels, which AlltheCases reads next.
        readIntentExtras(intent);
        // Codecs follow the output format, not the input path.
        codecsetting(format);
        Conditions();

        // AlltheCases parses audioRate as an int, so it runs only for a concrete rate.
        if (audioRate != null && !audioRate.contains("Auto Select"))
            AlltheCases();
        code(Service3.this);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service for
        // this request.
        return Service.START_NOT_STICKY;
    }

    /**
     * Broadcasts completion with the output and input paths and counter + 1, then kills the
     * process whose pid code recorded. Each worker run calls it once, just before stopservice.
     */
    public void sendIntent(Context context, int counter) {
        Intent broadIntent = new Intent();
        broadIntent.setAction("com.dorsalia.intent.action.PROGRESS_COMPLETED");
        broadIntent.putExtra("PathofOutputVideo", resultPath);
        if (staticVariables.logAreOpen) {
            Log.e("Service3", "PathofOunputVideo is " + resultPath);
            Log.e("Service3", "PathofInputVideo is " + imagePath);
        }
        broadIntent.putExtra("PathofInputVideo", imagePath);
        // counter is 1 on success and 2 on failure, so receivers see 2 or 3.
        broadIntent.putExtra("SuccessCounterValue", (counter + 1));
        context.sendBroadcast(broadIntent);
        // Uses the pid found in code, which is still 0 when no running service matched.
        android.os.Process.killProcess(processId);
    }

    /**
     * Logs, then stops this service.
     */
    public void stopself() {
        // stopSelf only requests the stop and returns, so the log line after it always prints.
        if (staticVariables.logAreOpen) {
            Log.e("Service3", "you are in stopSelf()");
        }
        stopSelf();
        if (staticVariables.logAreOpen) {
            Log.e("Service3", "service3 is not stoped....");
        }
    }


}
