package oblevo.videoeditor.videoutility;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.util.Log;
import java.util.concurrent.TimeUnit;
import oblevo.videoeditor.videoutility.staticthings.staticVariables;

/**
 * Fields marked static are shared by every instance. Each intent read overwrites them, and the
 * codecs persist between calls.
 */
public class Service3 extends Service
{
    static String bitRate, bitrateCustomCompressString;
    static String outputPath;
    static String scale;
    static String imagePath;
    static int button;
    static String extension;
    static String widthString, widthInConvertString;
    static String resultPath;
    static int threshold, widthInConvert;
    static boolean checkContainer = false;
    int minTime, maxTime;
    int selectOperation;
    long bitrateCustomCompress;
    int duration;
    static String audioCodec = "aac", videoCodec = "mpeg4";
    int processId = 0;
    Notification foregroundNotification;
    String audioBitrate = "Auto Select", videoBitrate = "Auto Select",
            audioChannels = "Auto Select", frameRate = "Auto Select",
            format = ".mp4", audioRate = "Auto Select", resolution = "Auto Select";

    private void AlltheCases() // Adjusts audio rate and channels to what each container supports for the chosen audio bitrate
    {
        int minReachable;
        // audioRate must hold a decimal integer by now, or parseInt throws NumberFormatException.
        int AudioRate = Integer.parseInt(audioRate);
        // Matching is by substring, so any name containing ".ts" (including ".mts" and ".m2ts")
        // lands here before the ".mpg"/".vob" branch is tried.
        if (format.contains(".mp4") || format.contains(".mov") || format.contains(".3gp") || format.contains(".m4v") ||
                format.contains(".avi") || format.contains(".mkv") || format.contains(".mts") || format.contains(".wmv")
                || format.contains(".m2ts") || format.contains(".ts") || format.contains(".asf")) {
            if (audioBitrate.equals("512k")) {
                minReachable = 44100;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("448k")) {
                minReachable = 44100;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("384k")) {
                minReachable = 32000;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("320k")) {
                minReachable = 32000;
                if (AudioRate < minReachable) {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("256k")) {
                // At 256k, rates from 44100 up are kept as they are. Rates from 22050 up to 44100
                // are kept, but mono is switched to stereo. Lower rates are raised to 22050 and
                // forced to stereo, so 16000 becomes 22050 with "2" channels.
                minReachable = 44100;
                if (AudioRate < minReachable) {
                    minReachable = 22050;
                    if (AudioRate < minReachable) {
                        AudioRate = minReachable;
                        audioChannels = "2";
                    } else {
                        if (audioChannels.equals("1")) {
                            audioChannels = "2";
                        }
                    }
                }
            } else if (audioBitrate.equals("192k")) {
                // This follows the same two-step rule as 256k, with steps of 32000 and 16000. For
                // example, 12000 becomes 16000 with stereo, and 24000 stays as it is but mono
                // becomes stereo.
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
                // This follows the same two-step rule, with steps of 22050 and 11025. For example,
                // 8000 becomes 11025 with stereo.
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
                // At 96k and 64k the rate is never raised. Only the channel count is forced to "2"
                // when the rate is below the step.
                minReachable = 16000;
                if (AudioRate < minReachable) {
                    audioChannels = "2";
                }
            } else if (audioBitrate.equals("64k")) {
                minReachable = 11025;
                if (AudioRate < minReachable) {
                    audioChannels = "2";
                }
            }

        } else if (format.contains(".mpg") || format.contains(".vob"))
        {
            // In MPEG program and VOB output, 512k and 448k are lowered to 384k before the rate
            // checks below are made.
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
                minReachable = 32000;
                if (AudioRate < minReachable)
                    AudioRate = minReachable;
            } else if (audioBitrate.equals("320k"))
            {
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
                minReachable = 22050;
                if (AudioRate < minReachable)
                {
                    AudioRate = minReachable;
                }
            } else if (audioBitrate.equals("96k"))
            {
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
                // At 24k only a rate of exactly 48000 is changed, to 44100. Every other rate is
                // left alone.
                minReachable = 44100;
                if (AudioRate == 48000) {
                    AudioRate = minReachable;
                }
            }
        }
        // The adjusted rate is written back as a decimal string, for example 22050 gives "22050".
        audioRate = "" + AudioRate;
    }

    private void Conditions() // INPUTS conditions
    {
        // The value is halved only once. For example, 12000000 becomes 6000000, 30000000 becomes
        // 15000000 (still above the limit), and 10000000 is left unchanged. bitRate must be
        // numeric and non-null, or parseLong throws.
        long iBit = Long.parseLong(bitRate); // Halve bitrates above 10,000,000
        if (iBit > 10000000) {
            iBit = iBit / 2;
        }
        bitRate = String.valueOf(iBit);


        long custiBit = Long.parseLong(bitrateCustomCompressString); // Halve bitrates above 10,000,000
        if (custiBit > 10000000) {
            custiBit = custiBit / 2;
        }
        bitrateCustomCompressString = String.valueOf(custiBit);

        if(staticVariables.logAreOpen) {
            Log.e("Service3", "value of iBit is  " + bitRate);
            Log.e("Service3", "value of bitrateCustomCompressString" + bitrateCustomCompressString);
            Log.e("Service3", "value of Format is " + format);
        }
        // widthString must be numeric, or parseInt throws NumberFormatException.
        threshold = Integer.parseInt(widthString);

        if (widthInConvertString != null)
        {
            widthInConvert = Integer.parseInt(widthInConvertString);
            // Output 170 wide or narrower forces 32k audio. This runs before the check below, so
            // such output is never pushed to stereo by it.
            if (widthInConvert <= 170)
            {
                audioBitrate = "32k";
            }
        }

        if (audioBitrate != null)
        {
            if ((audioBitrate.equals("320k") || audioBitrate.equals("384k") || audioBitrate.equals("448k") || audioBitrate.equals("512k")))
                audioChannels = "2"; // audioChannels will be 2 for this audioBitrate
        }
    }

    private void codecsetting(String sourcePath)
    {
        // A null path leaves the static codecs at whatever the last call set.
        if (sourcePath != null)
        {
            // Tests run in order on substrings of the source path. Anything unmatched, such as
            // ".mkv" or ".mov", gets mpeg4/aac.
            if (sourcePath.contains(".mpg"))
            {
                videoCodec = "mpeg1video";
                audioCodec = "mp2";
            } else if (sourcePath.contains(".asf"))
            {
                videoCodec = "msmpeg4";
                audioCodec = "aac";
            } else if (sourcePath.contains(".wmv")) {
                videoCodec = "msmpeg4";
                audioCodec = "wmav2";
            } else if (sourcePath.contains(".vob")) {
                videoCodec = "mpeg2video";
                audioCodec = "mp2";
            } else if (sourcePath.contains(".m2ts")) {
                videoCodec = "mpeg2video";
                audioCodec = "aac";
            } else {
                videoCodec = "mpeg4";
                audioCodec = "aac";
            }
        }

    }

    /**
     * For example, 3723000 ms gives "01:02:03". Hours do not wrap at 24, so 90000000 ms gives
     * "25:00:00".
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
    public static void stopservice() {
        if(staticVariables.logAreOpen)
        Log.e("Service3","you are in stopService()");
        Service3 service3= new Service3();
        service3.stopself();
    }
    void readIntentExtras(Intent intent)
    {
        button = intent.getIntExtra("button", 0);
        minTime = intent.getIntExtra("min", 0);
        maxTime = intent.getIntExtra("max", 0);
        imagePath = intent.getStringExtra("imagePath");
        outputPath = intent.getStringExtra("outputvideopath");
        extension = intent.getStringExtra("Extension");
        widthString = intent.getStringExtra("Width");
        widthInConvertString = intent.getStringExtra("WidthInConvert");
        checkContainer = intent.getBooleanExtra("videoIsPotrait", false);

        // A missing extra yields null and replaces the "Auto Select"/".mp4" defaults. The key
        // names, including the trailing "..", must match the sender exactly.
        format = intent.getStringExtra("Format..");
        frameRate = intent.getStringExtra("FPS..");
        resolution = intent.getStringExtra("Res..");
        videoBitrate = intent.getStringExtra("Bitrate..");
        audioBitrate = intent.getStringExtra("Abitrate..");
        audioRate = intent.getStringExtra("Rate..");
        audioChannels = intent.getStringExtra("Channel..");

        bitRate = intent.getStringExtra("bitRate");
        scale = intent.getStringExtra("scale");

        // When the extra is absent this becomes 0, so the string form below is "0".
        bitrateCustomCompress = intent.getLongExtra("bitrateCustomCompress", 0);
        selectOperation = intent.getIntExtra("SelectOperation..", 0);
        bitrateCustomCompressString = String.valueOf(bitrateCustomCompress);
    }


}
