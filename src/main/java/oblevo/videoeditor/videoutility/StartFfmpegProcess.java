/*
 * Starts a background ffmpeg job for one input video and watches it until a completion receiver
 * reports the result. StartFfmpegProcessMethod kills service processes whose name contains
 * "conandcom" and reads the input's bit rate, width, extension and rotation. For SelectOperation 3
 * it derives a scaled bit rate and width; for 4 it copies the ActivityConvert options. It then
 * picks the output path and passes everything to Service3 as Intent extras. startProcess polls the
 * progress file on its own thread until CompletionReciever.FFmpegResultFlag is set, then clears
 * state through reset. The static ofile, progressValue and flag_complete are the state other
 * classes can read.
 */
package oblevo.videoeditor.videoutility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Scanner;

import oblevo.videoeditor.activity.FirstActivity;
import oblevo.videoeditor.activity.SharedPref;
import oblevo.videoeditor.videoutility.BroadcastReciever.CompletionReciever;
import oblevo.videoeditor.videoutility.staticthings.StaticMethods;
import oblevo.videoeditor.videoutility.staticthings.staticVariables;

public class StartFfmpegProcess {

	/**
	 * Preset selector: 6, 7 and 8 scale by 0.75, 0.5 and 0.25, and 9 picks a scale from
	 * customBitRate; 6 to 9 write to CompressVideo and 10 to ConvertVideo.
	 */
	int buttonId;
	int startTime;
	int waitCount = 0;
	int endTime;
	long duration;
	String videoWidthText;
	int scaledWidth;
	long bitRate;
	String bitRateText;
	FFmpegSettings settings;
	/**
	 * PID of the last service process matched on "conandcom", refreshed by killprocess and the
	 * polling loop, and killed when the job ends.
	 */
	int processId = 0;
	Context appContext;


	/**
	 * Set false by readFile when the last line of the progress file contains progress=end; nothing
	 * here sets it back to true.
	 */
	public static boolean flag_complete = true;
	String tempValue;
	/**
	 * Latest out_time_ms value from the progress file, as text; set to "00" at each start and to
	 * null by reset.
	 */
	static String progressValue = "00";

	String pendingPath;
	/**
	 * Output path chosen by setOutputFile; it keeps its previous value when buttonId is outside 6
	 * to 10.
	 */
	public static String ofile;
	String scaleFilter;

	/**
	 * Copied from ActivityCompress.targetSizeBytes; widthSet compares it with fractions of
	 * bitRate.
	 */
	long customBitRate;

	String rotatedVideoPath = "null";

	String extension;

	String videoPath1;
	boolean videoIsPortrait;

	int operationType;

	/**
	 * These defaults are what Service3 receives unless SelectOperation is 4.
	 */
	String fpsOption = "Auto Select", resolutionOption = "Auto Select", audioBitRateOption = "Auto Select";
	String formatExtension = ".mp4", bitRateOption = "Auto Select";
     String rateOption = "Auto Select", channelOption = "Auto Select";
	String inputPath,convertWidth;

	/**
	 * Ignores its argument and returns the shared progressValue.
	 */
	public static String Progressing(String filename) {
		return progressValue;
	}

	/**
	 * Path of rotate.txt, creating its folder when missing. From API 19 on it is under primary
	 * external storage. Below that, SECONDARY_STORAGE is used when it is set, has at least
	 * 150000000 bytes free, and its folder exists or can be created; otherwise primary storage is
	 * used.
	 */
	public static String getVideoTextFilePath() {
		File mydir;
		boolean flag = true;
		if (Build.VERSION.SDK_INT >= 19) {
			mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Changer/Rotated Videos");

			if (!mydir.exists()) {
				mydir.mkdirs();
			}
		} else {
			if (System.getenv("SECONDARY_STORAGE") != null) {
				mydir = new File(System.getenv("SECONDARY_STORAGE") + "/Video Changer/Rotated Videos");
				File file = new File(System.getenv("SECONDARY_STORAGE"));
				if (file.getFreeSpace() < 150000000L) {
					flag = false;
				}

				if (flag) {
					if (!mydir.exists()) {
						if (!mydir.mkdirs()) {
							mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Changer/Rotated Videos");

							if (!mydir.exists()) {
								mydir.mkdirs();

							}
						}

					}
				} else {
					mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Changer/Rotated Videos");

					if (!mydir.exists()) {
						mydir.mkdirs();
					}
				}
			} else {
				mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Changer/Rotated Videos");

				if (!mydir.exists()) {
					mydir.mkdirs();
				}
			}
		}
		String path = mydir.getAbsolutePath() + "/rotate.txt";

		return path;
	}

	/**
	 * Asks the media scanner to index the output, using the activity that matches SelectOperation
	 * (3 ActivityCompress, 4 ActivityConvert, else FirstActivity); exceptions are swallowed and
	 * the callback only logs.
	 */
	private void scanMediaCard(final String outputfile) {
		Activity mediaCheckContext = FirstActivity.context;

		if (FirstActivity.SelectOperation == 3) {
			mediaCheckContext = ActivityCompress.context;

		} else if (FirstActivity.SelectOperation == 4) {
			mediaCheckContext = ActivityConvert.context;
		}

		try {
			MediaScannerConnection.scanFile(mediaCheckContext, new String[]{outputfile},
					null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							if (staticVariables.logAreOpen) {
								Log.e("startffmpegProcess", "Scan Completed" + path);
							}
						}
					});
		} catch (Exception EE) {
		}

	}

	/**
	 * Order matters: appContext must be set before killprocess reads it, ofile must exist before
	 * launchService sends it, and polling starts only after the service is started.
	 */
	public void StartFfmpegProcessMethod(Context context,int id,String path,int min,int max) {

		// Cleared first so the polling loop cannot stop on the previous job's result.
		CompletionReciever.FFmpegResultFlag = false;

		// kill any ffmpeg service process that is still running
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(1000);
		int pid = 0;
		for (int j = 0; j < services.size(); j++) {
			// Only the last match's PID is kept here; killprocess below kills every match.
			if (services.get(j).process.contains("conandcom")) {

				Log.e("start running process", services.get(j).process + "====and pid=" + services.get(j).pid);

				pid = services.get(j).pid;
			}
		}
		android.os.Process.killProcess(pid);


		settings = FFmpegSettings.getSettings(context);
		appContext = context;
		killprocess();
		if (staticVariables.logAreOpen) {
			Log.e("startffmpegProcess", "onstartcommand");
		}
		progressValue = "00";

		buttonId = id;
		startTime = min;
		endTime = max;

		inputPath = path;

		bitRateText = StaticMethods.bitRate(inputPath);

		extension = getFileExt(inputPath);
		videoWidthText = videoWidth();

		if (staticVariables.logAreOpen) {
			Log.e("startffmpegProcess", "extension of video is" + extension);
		}

		if (FirstActivity.SelectOperation == 4) {
			formatExtension = ActivityConvert.outputFormat;
			fpsOption = ActivityConvert.videoFrameRate;
			resolutionOption = ActivityConvert.videoResolution;
			bitRateOption = ActivityConvert.videoBitrate;
			audioBitRateOption = ActivityConvert.audioBitrate;
 			rateOption = ActivityConvert.audioSampleRate;
			channelOption = ActivityConvert.audioChannels;

			videoIsPortrait = isVideoRotated();

			// For "1280:720", convertWidth becomes "1280" and resolutionOption becomes
			// "scale=1280:720"; a value with no colon, such as "Auto Select", gives a null width.
			convertWidth = getBeforeColon(resolutionOption);
			resolutionOption = resolutionConvert(resolutionOption);

			if (staticVariables.logAreOpen) {
				Log.e("startffmpegProcess", "selectedResolutionWidthInConvert " + convertWidth);
			}
		}

		if (FirstActivity.SelectOperation == 3)
		{
			customBitRate = ActivityCompress.targetSizeBytes;

			// parseLong and parseInt throw NumberFormatException if the metadata text is null or
			// not numeric.
			bitRate = Long.parseLong(bitRateText);

			scaledWidth = Integer.parseInt(videoWidthText);

			// widthSet compares customBitRate with the unscaled bitRate, so it must run before
			// bitSet. Width 1920 with buttonId 7 gives 960 and the filter "scale=960:-1".
			scaledWidth = widthSet(scaledWidth);

			videoWidthText = String.valueOf(scaledWidth);

			if (staticVariables.logAreOpen) {
				Log.e("startffmpegProcess", "videoWidth " + videoWidthText);
			}

			scaleFilter = resolution(videoWidthText);

			// Bit rate 2000000 with buttonId 6 becomes 1500000.
			bitRate = bitSet(bitRate);

			bitRateText = Long.toString(bitRate);
		}


		setOutputFile();
		SharedPref.setPreferencesPath(appContext, SharedPref.outputfilepath_string,
				ofile);
		launchService();
		// duration stays in this object; the service receives min and max instead.
		duration = endTime - startTime;
		startProcess();
	}

	/**
	 * Text before the last colon, or null when there is none; "a:b:c" gives "a:b".
	 */
	String getBeforeColon(String mainString) {
		String lastString = null;
		if (mainString.contains(":")) {
			lastString = mainString.substring(0, mainString.lastIndexOf(":"));
		} else {
			lastString = null;
		}
		return lastString;
	}

	/**
	 * Clears per-job values after a result; progressValue becomes null, so Progressing returns
	 * null until the next start.
	 */
	void reset() {
		ofile = null;
		progressValue = null;
		duration = 0;
		buttonId = 0;
		tempValue = null;
		pendingPath = null;
		scaleFilter = null;
		customBitRate = 0;
		bitRate = 0;
	}

	/**
	 * From API 17 on, the result is true only for rotation metadata "90" or "270", and missing
	 * rotation gives false. Older APIs compare width with height, and parseInt throws if either is
	 * missing. The retriever is released before the check because only the extracted strings are
	 * needed.
	 */
	boolean isVideoRotated() {
		boolean result = false;

		MediaMetadataRetriever myRetriever = new MediaMetadataRetriever();

		myRetriever.setDataSource(inputPath);

		String video_width = myRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

		String video_height = myRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

		String orientation = myRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		try {
			myRetriever.release();
		} catch (Exception e) {
		}

		if (Build.VERSION.SDK_INT >= 17) {

			if (orientation != null) {
				if (orientation.equals("90") || orientation.equals("270")) {
					result = true;
				}
			}
		} else {
			if (Integer.parseInt(video_width) < Integer.parseInt(video_height)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Multiplies by a float factor and truncates toward zero; buttonId 9 and all other values
	 * return the input unchanged.
	 */
	public long bitSet(long bitrate123) {
		double bitFinal = 0;
		if (staticVariables.logAreOpen) {
			Log.e("bitSet", "value of bit in bitSet is " + bitrate123);
		}

		if (buttonId == 6) {
			bitFinal = (bitrate123 * 0.75f);
		} else if (buttonId == 7) {
			bitFinal = (bitrate123 * 0.50f);
		} else if (buttonId == 8) {
			bitFinal = (bitrate123 * 0.25f);
		} else {
			bitFinal = bitrate123;
		}
		if (staticVariables.logAreOpen) {
			Log.e("bitSet", "value of bitFinal" + bitFinal);
		}

		return (long) bitFinal;
	}

	/**
	 * Extra keys are plain strings, so a receiver must use them exactly as written, trailing dots
	 * and "videoIsPotrait" included. The input path and the total time (max minus min) are saved
	 * to SharedPref after the service start.
	 */
	void launchService() {

		Intent s1 = new Intent(appContext, Service3.class);

		s1.putExtra("button", buttonId);
		s1.putExtra("min", startTime);
		s1.putExtra("max", endTime);
		s1.putExtra("outputvideopath", ofile);
		s1.putExtra("imagePath", inputPath);
		s1.putExtra("bitRate", bitRateText);
		s1.putExtra("scale", scaleFilter);
		s1.putExtra("bitrateCustomCompress", customBitRate);
		s1.putExtra("Extension", extension);
		s1.putExtra("Width", videoWidthText);
		s1.putExtra("WidthInConvert", convertWidth);
		s1.putExtra("videoIsPotrait", videoIsPortrait);
		s1.putExtra("Format..", formatExtension);

		s1.putExtra("FPS..", fpsOption);
		s1.putExtra("Res..", resolutionOption);
		s1.putExtra("Bitrate..", bitRateOption);
		s1.putExtra("Abitrate..", audioBitRateOption);
		s1.putExtra("Rate..", rateOption);
		s1.putExtra("Channel..", channelOption);
		s1.putExtra("SelectOperation..", operationType);

		appContext.startService(s1);
		SharedPref.setPreferencesPath(appContext, SharedPref.inputfilepath_string, inputPath);
		SharedPref.setPreferences(appContext, SharedPref.TotalTime_string, (long) (endTime - startTime));

	}

	/**
	 * 6 to 9 give CompressVideo/VideoEditor<millis>.mp4, and 10 gives
	 * ConvertVideo/VideoEditor<millis> plus formatExtension. The storage fallback is the same as
	 * in getVideoTextFilePath.
	 */
	void setOutputFile() {
		File sdTarget = null;
		if (buttonId == 6 || buttonId == 7 || buttonId == 8 || buttonId == 9) {
			boolean flag = true;

			if (Build.VERSION.SDK_INT >= 19) {
				sdTarget = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/CompressVideo");
				if(!sdTarget.exists()){
					sdTarget.mkdirs();
				}
			} else {
				if (System.getenv("SECONDARY_STORAGE") != null) {
					sdTarget = new File(System.getenv("SECONDARY_STORAGE") + "/VideoEditors/CompressVideo");
					File file = new File(System.getenv("SECONDARY_STORAGE"));
					if (file.getFreeSpace() < 150000000L) {
						flag = false;
					}

					if (flag) {
						if (!sdTarget.exists()) {

							if (!sdTarget.mkdirs()) {
								sdTarget = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/CompressVideo");
								if (!sdTarget.exists()) {
									sdTarget.mkdirs();

								}
							}

						}
					} else {
						sdTarget = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/CompressVideo");
						if (!sdTarget.exists()) {
							sdTarget.mkdirs();
						}
					}
				} else {
					sdTarget = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/CompressVideo");
					if(!sdTarget.exists()){
						sdTarget.mkdirs();
					}
				}
			}

			ofile = sdTarget.getAbsolutePath() + "/VideoEditor"+ System.currentTimeMillis() +".mp4";

		} else if (buttonId == 10) {
			boolean flag = true;

			if (Build.VERSION.SDK_INT >= 19) {
				sdTarget = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/ConvertVideo");
				if(!sdTarget.exists()){
					sdTarget.mkdirs();
				}
			} else {
				if (System.getenv("SECONDARY_STORAGE") != null) {
					sdTarget = new File(System.getenv("SECONDARY_STORAGE") + "/VideoEditors/ConvertVideo");
					File file = new File(System.getenv("SECONDARY_STORAGE"));
					if (file.getFreeSpace() < 150000000L) {
						flag = false;
					}

					if (flag) {
						if (!sdTarget.exists()) {

							if (!sdTarget.mkdirs()) {
								sdTarget = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/ConvertVideo");
								if (!sdTarget.exists()) {
									sdTarget.mkdirs();

								}
							}

						}
					} else {
						sdTarget = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/ConvertVideo");
						if (!sdTarget.exists()) {
							sdTarget.mkdirs();
						}
					}
				} else {
					sdTarget = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/ConvertVideo");
					if(!sdTarget.exists()){
						sdTarget.mkdirs();
					}
				}
			}

			ofile = sdTarget.getAbsolutePath() + "/VideoEditor"+ System.currentTimeMillis() +formatExtension;
		}
	}

	/**
	 * Truncates the progress file so the next readFile sees only lines written after this point;
	 * errors are ignored.
	 */
	public void freefile() {

		PrintWriter pw;

		try {

			pw = new PrintWriter(new File(FFmpegBroadCastReciever.getVideoTextFilePath1()));

			pw.write("");
			pw.close();
		} catch (Exception e) {

		}

	}

	/**
	 * Text after the last dot, so "clip.MP4" gives "MP4"; with no dot, lastIndexOf is -1 and the
	 * whole name is returned.
	 */
	public String getFileExt(String fileName) { // Code to get the Extension of the file
		return fileName.substring((fileName.lastIndexOf(".") + 1), fileName
				.length());
	}

	/**
	 * Kills every matching service process, then sleeps one second on the calling thread; any
	 * exception, including a null appContext, is swallowed.
	 */
	public void killprocess()
	{
		try {

			ActivityManager manager = (ActivityManager) appContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> services = manager
					.getRunningServices(1000);
			for (int j = 0; j < services.size(); j++) {
				if (services.get(j).process.contains("conandcom")) {
					processId = services.get(j).pid;
					android.os.Process.killProcess(processId);

				}
			}
			Thread.sleep(1000);
		} catch (Exception e) {

		}
	}

	/**
	 * Keeps the split of the last out_time_ms line, so "out_time_ms=5000000" gives "5000000". If
	 * no such line is found, words[1] throws, progressValue keeps its old value and the file is
	 * not truncated. progress=end is checked only on the final line.
	 */
	public void readFile(String filename) // Reads the ffmpeg progress file
	{

		String line = "";
		String words[] = { "" };
		try {

			Scanner sc = new Scanner(new File(filename));

			while (sc.hasNextLine()) {
				line = sc.nextLine();

				if (line.contains("out_time_ms")) {

					words = line.split("=");

				}
			}
			sc.close();

			progressValue = words[1];

			Progressing(progressValue);

			if (line.contains("progress=end")) {
				flag_complete = false;
			}
			freefile();
		} catch (Exception e) {

		}

	}

	/**
	 * "720" gives "scale=720:-1"; in an ffmpeg scale filter, -1 keeps the aspect ratio.
	 */
	public String resolution(String width) {
		return "scale=" + width +":-1";
	}

	/**
	 * Expects the full "w:h" option and prefixes it as-is.
	 */
	public String resolutionConvert(String width) {
		return "scale=" + width;
	}

	/**
	 * Polls the progress file once a second on a new thread. It stops once CompletionReciever has
	 * the result: on failure (flag 3) it kills the tracked process, on success (flag 2) it also
	 * scans the output; both clear state.
	 */
	public void startProcess() {
		if (staticVariables.logAreOpen) {
			Log.e("startffmpegProcess","You are in 'startProcess' method of service 2");
		}

		// Each pass reads progress, checks for a result, refreshes processId from the second pass
		// on, then sleeps one second.
		Thread thread = new Thread() {
			public void run() {
				while (true) {
					try {

						readFile(FFmpegBroadCastReciever.getVideoTextFilePath1());

					} catch (Exception e) {
					}
					// If the success flag is neither 2 nor 3, the loop still exits, but without
					// killing or resetting.
					if (CompletionReciever.FFmpegResultFlag) {

						// Failure (3) zeroes only the current operation's progress; success (2)
						// zeroes both activities' progress.
						if (settings.getSuccessFlagVideo() == 3) {
							if (FirstActivity.SelectOperation == 3) {
								ActivityCompress.mProgressStatus = 0;
							}
							if (FirstActivity.SelectOperation == 4) {
								ActivityConvert.mProgressStatus = 0;
							}
							waitCount = 0;

							if (staticVariables.logAreOpen) {
								Log.e("startffmpegProcess","operation is not done completely");
							}
							android.os.Process.killProcess(processId);

							settings.SetSuccessFlagVideo(3);
							reset();
						} else if (settings.getSuccessFlagVideo() == 2) {
							ActivityCompress.mProgressStatus = 0;
							ActivityConvert.mProgressStatus = 0;
							waitCount = 0;
							android.os.Process.killProcess(processId);

							if (staticVariables.logAreOpen) {
								Log.e("startffmpegProcess","Process is killed");
							}

							// The file scanned is CompletionReciever.rotVideoPath, not ofile.
							rotatedVideoPath = CompletionReciever.rotVideoPath;

							scanMediaCard(rotatedVideoPath);
							reset();

						}
						break;

					}

					try {

						waitCount++;
						// After waitCount passes 1, each pass rescans services so processId tracks
						// a restarted process.
						if (waitCount > 1) {
							ActivityManager manager = (ActivityManager) appContext
									.getSystemService(Context.ACTIVITY_SERVICE);
							List<ActivityManager.RunningServiceInfo> services = manager
									.getRunningServices(1000);
							for (int j = 0; j < services.size(); j++) {

								if (services.get(j).process
										.contains("conandcom")) {
									processId = services.get(j).pid;

								}
							}

						}

						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Returns the raw width metadata string, which may be null.
	 */
	public String videoWidth() {
		MediaMetadataRetriever myRetriever = new MediaMetadataRetriever();

		myRetriever.setDataSource(inputPath);
		String video_width = myRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		try {
			myRetriever.release();
		} catch (Exception e) {
		}
		if (staticVariables.logAreOpen) {
			Log.e("startffmpegProcess", "value of width" + video_width);
		}

		return video_width;
	}

	/**
	 * For 6, 7 and 8 the factor is fixed. For 9 it depends on customBitRate: with bitRate 4000000,
	 * a value of 1500000 (between 1000000 and 2000000) gives 0.75, and 600000 gives 0.5.
	 * Conditions are tried in order, so a boundary value takes the larger factor. A customBitRate
	 * above half of bitRate, or any other buttonId, gives 0.
	 */
	public int widthSet(int wid) {
		double widthAfterCompress = 0;
		if (buttonId == 6) {
			widthAfterCompress = wid * 0.75f;
		} else if (buttonId == 9 && customBitRate <= bitRate * 0.50f
				&& customBitRate >= bitRate * 0.25f) {
			widthAfterCompress = wid * 0.75f;
		} else if (buttonId == 7) {
			widthAfterCompress = wid * 0.50f;
		} else if (buttonId == 9 && customBitRate <= bitRate * 0.25f
				&& customBitRate >= bitRate * 0.125f) {
			widthAfterCompress = wid * 0.50f;
		} else if (buttonId == 8) {
			widthAfterCompress = wid * 0.25f;
		} else if (buttonId == 9 && customBitRate <= bitRate * 0.125f) {
			widthAfterCompress = wid * 0.25f;
		}

		return (int) widthAfterCompress;
	}

}
