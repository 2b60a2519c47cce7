/*
 * Runs as a foreground service that joins 2 to 10 video files into one file with ffmpeg through
 * Videokit. onStartCommand reads the input list and output path from the intent, records the pid
 * of the merge process, and calls mergeAllVideosDiffrentResolution. That method builds the shared
 * static scaleFilter and then runs ffmpeg on a worker thread. When ffmpeg returns, sendBroadcast
 * writes a flag file, broadcasts the result, records a status code and ends both the service and
 * its process. onCreate loads an interstitial ad and posts the progress notification.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.ffmpeg.Videokit;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.parser.Utils;

public class MergeVideoService extends Service {
	ArrayList<String> inputPaths;
	String outputPath, inputTextUri;
	private static String Check_video_have_audio_or_not;
	/**
	 * Path of the progress file, taken from FFmpegBroadCastReciever in onStartCommand and given to
	 * ffmpeg as the -progress target by both merge methods.
	 */
	static String videoTextFilePath;
	Notification notification;
	public static boolean CheckFor3GpVideo = false;

	/**
	 * Pid of the process whose name contains videotomergeservice4. onStartCommand finds it and
	 * sendBroadcast kills it once the merge ends.
	 */
	static int mergeProcessPid;

	public static long MergeVideoTotalTime;
	/**
	 * Filter prefix shared by two steps: calculateVideosInformation rebuilds it, then the merge
	 * thread appends the concat stage to it.
	 */
	static String scaleFilter = "";

	// fb interstitial
	private InterstitialAd interstitialAdFB;

	/**
	 * Creates the interstitial and starts loading it. The listener reloads it after each
	 * dismissal, so a fresh ad can be shown next time.
	 */
	private void loadFBInterstitialAd() {
		interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);
		interstitialAdFB.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDismissed(Ad arg0) {
				interstitialAdFB.loadAd();
			}

			@Override
			public void onError(Ad arg0, AdError arg1) {
			}

			@Override
			public void onLoggingImpression(Ad arg0) {
			}

			@Override
			public void onInterstitialDisplayed(Ad arg0) {
			}

			@Override
			public void onAdLoaded(Ad arg0) {
			}

			@Override
			public void onAdClicked(Ad arg0) {
			}

		});

		interstitialAdFB.loadAd();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Started-only service: returning null means clients cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		loadFBInterstitialAd();
		Log.e("Mergevideo", "Mergevideo on start Command jordan");

		MergeVideoTotalTime = MergeVideoTotalTime;

		// Tapping the notification opens the progress screen. NEW_TASK is needed because the
		// activity is started from a service context rather than an activity.
		Intent iNotify = new Intent(this, progressShowActivity.class);
		iNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		notification = new NotificationCompat.Builder(this)
				.setContentTitle("Videos Editor Notification")
				.setContentText("Video generation in Progress...")
				.setTicker("Notification!").setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getActivity(this, 0, iNotify, 0))
				.setOngoing(true).setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher)

				.build();
		// Keeps the service in the foreground under notification id 2291, the same number that is
		// later passed to stopSelf.
		startForeground(2291, notification);

		// Shows the ad only if the load started above has already finished at this point.
		// Otherwise nothing is shown from here.
		showFBInterstitial();

	}

	@Override
	public void onDestroy() {
		Log.e("Mergevideo", "Mergevideo Destroy method jordan");

		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		Log.e("Low_Memory", "Mergevideo low memory jordan");
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent onAppStart, int flags, int startId) {
		// getStringExtra returns null when the extra is absent, and the flag.equals check below
		// would then throw.
		String flag = onAppStart.getStringExtra("flag");
		inputPaths = new ArrayList<String>();

		// remember the pid of the merge service process so it can be killed when done
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Lists up to 1000 running services and keeps the pid of the last one whose process name
		// contains videotomergeservice4. If none matches, mergeProcessPid keeps its earlier value.
		List<ActivityManager.RunningServiceInfo> rs = am
				.getRunningServices(1000);
		for (int i = 0; i < rs.size(); i++) {
			ActivityManager.RunningServiceInfo rsi = rs.get(i);
			if (rsi.process.contains("videotomergeservice4")) {
				MergeVideoService.mergeProcessPid = rsi.pid;
			}
		}
		// Read before the merge starts because the worker thread passes this path to ffmpeg as the
		// -progress file.
		videoTextFilePath = FFmpegBroadCastReciever.getVideoTextFilePath1();
		// Both branches read the same list and output extras and call the same merge. Only the txt
		// branch also reads inputTextUri.
		if (flag.equals("txt")) {
			inputTextUri = onAppStart.getStringExtra("inputTextUri");
			inputPaths = onAppStart.getStringArrayListExtra("allPathStringList");
			outputPath = onAppStart.getStringExtra("outpuPath");
			mergeAllVideosDiffrentResolution(inputPaths, outputPath, this);

		} else {
			inputPaths = onAppStart.getStringArrayListExtra("allPathStringList");
			outputPath = onAppStart.getStringExtra("outpuPath");
			mergeAllVideosDiffrentResolution(inputPaths, outputPath, this);
		}

		// START_NOT_STICKY means that if the process is killed, the system does not recreate the
		// service to repeat the merge.
		return START_NOT_STICKY;
	}

	// builds a filter that scales and pads every input to 480x480, labelled [v0], [v1], ...
	public void calculateVideosInformation(ArrayList<String> videoSet) {
		// Each input i gets a chain from [i:v] to [vi] that fits it inside 480x480 keeping its
		// aspect ratio, pads the rest evenly and sets square pixels. Example with 1920x1080: width
		// is min(853,480)=480 and height is min(480,270)=270. The pad offsets are x=0 and
		// y=(480-270)/2=105. The escaped commas stop the commas inside min from splitting the
		// filter chain.
		int videoSize = videoSet.size();
		// Reset first because the field is static and would otherwise still hold the chains from
		// an earlier call.
		scaleFilter = "";

		for (int i = 0; i < videoSize; i++) {
			scaleFilter += "[" + i + ":v]scale=min(iw*480/ih\\,480):min(480\\,ih*480/iw), pad=480:480:(480-iw)/2:(480-ih)/2,setsar=1:1[v" + i + "];";
		}
	}

	/**
	 * Decodes one frame from the file and returns its height. The retriever is released in finally
	 * whether or not decoding succeeds.
	 */
	public int getHieght(String path) throws IOException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			Bitmap bmp = retriever.getFrameAtTime();
			int h = bmp.getHeight();
			return h;
		} finally {
			retriever.release();
		}
	}

	/**
	 * Same as getHieght but returns the decoded frame's width.
	 */
	public int getWidth(String path) throws IOException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			Bitmap bmp = retriever.getFrameAtTime();
			int h = bmp.getWidth();
			return h;
		} finally {
			retriever.release();
		}
	}

	/**
	 * Builds the filter on the calling thread, then runs ffmpeg on a new thread so onStartCommand
	 * returns at once. The outcome is reported only through sendBroadcast.
	 */
	public void mergeAllVideosDiffrentResolution(final ArrayList<String> videoSet, final String outputFilePath, final Context context) {

		Log.e("Mergevideo", "Mergevideo method jordan");

		calculateVideosInformation(videoSet);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// There is one branch per input count from 2 to 10. For any other count, ffmpeg
				// does not run and no broadcast is sent.
				if (videoSet.size() == 2) {
					String input1 = videoSet.get(0);
					String input2 = videoSet.get(1);

					// Each [vN][N:a] pair feeds one segment to concat, which outputs one video and
					// one audio stream, so every input needs an audio stream. -progress writes
					// progress lines to the text file, -b:a 32k sets the audio bitrate, -q:v 6
					// sets the video quality scale, and -strict -2 allows experimental encoders.
					if (Videokit.getInstance().process(new String[]{"-progress", videoTextFilePath, "-y", "-i", input1, "-i", input2, "-filter_complex", scaleFilter + "[v0][0:a][v1][1:a] concat=n=2:v=1:a=1", "-b:a", "32k", "-q:v", "6", "-strict", "-2", "-y", outputFilePath})) {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "success", context);
					} else {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "fail", context);
					}

				} else if (videoSet.size() == 3) {
					String input1 = videoSet.get(0);
					String input2 = videoSet.get(1);
					String input3 = videoSet.get(2);

					if (Videokit.getInstance().process(new String[]{"-progress", videoTextFilePath, "-y", "-i", input1, "-i", input2, "-i", input3, "-filter_complex", scaleFilter + "[v0][0:a][v1][1:a][v2][2:a] concat=n=3:v=1:a=1", "-b:a", "32k", "-q:v", "6", "-strict", "-2", "-y", outputFilePath})) {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "success", context);
					} else {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "fail", context);
					}

				} else if (videoSet.size() == 4) {
					String input1 = videoSet.get(0);
					String input2 = videoSet.get(1);
					String input3 = videoSet.get(2);
					String input4 = videoSet.get(3);

					if (Videokit.getInstance().process(new String[]{"-progress", videoTextFilePath, "-y", "-i", input1, "-i", input2, "-i", input3, "-i", input4, "-filter_complex", scaleFilter + "[v0][0:a][v1][1:a][v2][2:a][v3][3:a] concat=n=4:v=1:a=1", "-b:a", "32k", "-q:v", "6", "-strict", "-2", "-y", outputFilePath})) {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "success", context);
					} else {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "fail", context);
					}

				} else if (videoSet.size() == 5) {
					String input1 = videoSet.get(0);
					String input2 = videoSet.get(1);
					String input3 = videoSet.get(2);
					String input4 = videoSet.get(3);
					String input5 = videoSet.get(4);

					if (Videokit.getInstance().process(new String[]{"-progress", videoTextFilePath, "-y", "-i", input1, "-i", input2, "-i", input3, "-i", input4, "-i", input5, "-filter_complex", scaleFilter + "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a] concat=n=5:v=1:a=1", "-b:a", "32k", "-q:v", "6", "-strict", "-2", "-y", outputFilePath})) {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "success", context);
					} else {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "fail", context);
					}

				} else if (videoSet.size() == 6) {
					String input1 = videoSet.get(0);
					String input2 = videoSet.get(1);
					String input3 = videoSet.get(2);
					String input4 = videoSet.get(3);
					String input5 = videoSet.get(4);
					String input6 = videoSet.get(5);

					if (Videokit.getInstance().process(new String[]{"-progress", videoTextFilePath, "-y", "-i", input1, "-i", input2, "-i", input3, "-i", input4, "-i", input5, "-i", input6, "-filter_complex", scaleFilter + "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a] concat=n=6:v=1:a=1", "-b:a", "32k", "-q:v", "6", "-strict", "-2", "-y", outputFilePath})) {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "success", context);
					} else {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "fail", context);
					}

				} else if (videoSet.size() == 7) {
					String input1 = videoSet.get(0);
					String input2 = videoSet.get(1);
					String input3 = videoSet.get(2);
					String input4 = videoSet.get(3);
					String input5 = videoSet.get(4);
					String input6 = videoSet.get(5);
					String input7 = videoSet.get(6);

					// -qscale:v here is the same ffmpeg option as -q:v in the branches for fewer
					// inputs.
					if (Videokit.getInstance().process(new String[]{"-progress", videoTextFilePath, "-y", "-i", input1, "-i", input2, "-i", input3, "-i", input4, "-i", input5, "-i", input6, "-i", input7, "-filter_complex", scaleFilter + "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a][v6][6:a] concat=n=7:v=1:a=1", "-b:a", "32k", "-qscale:v", "6", "-strict", "-2", "-y", outputFilePath})) {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "success", context);
					} else {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "fail", context);
					}

				} else if (videoSet.size() == 8) {
					String input1 = videoSet.get(0);
					String input2 = videoSet.get(1);
					String input3 = videoSet.get(2);
					String input4 = videoSet.get(3);
					String input5 = videoSet.get(4);
					String input6 = videoSet.get(5);
					String input7 = videoSet.get(6);
					String input8 = videoSet.get(7);

					if (Videokit.getInstance().process(new String[]{"-progress", videoTextFilePath, "-y", "-i", input1, "-i", input2, "-i", input3, "-i", input4, "-i", input5, "-i", input6, "-i", input7, "-i", input8, "-filter_complex", scaleFilter + "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a][v6][6:a][v7][7:a] concat=n=8:v=1:a=1", "-b:a", "32k", "-qscale:v", "6", "-strict", "-2", "-y", outputFilePath})) {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "success", context);
					} else {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "fail", context);
					}

				} else if (videoSet.size() == 9) {
					String input1 = videoSet.get(0);
					String input2 = videoSet.get(1);
					String input3 = videoSet.get(2);
					String input4 = videoSet.get(3);
					String input5 = videoSet.get(4);
					String input6 = videoSet.get(5);
					String input7 = videoSet.get(6);
					String input8 = videoSet.get(7);
					String input9 = videoSet.get(8);

					if (Videokit.getInstance().process(new String[]{"-progress", videoTextFilePath, "-y", "-i", input1, "-i", input2, "-i", input3, "-i", input4, "-i", input5, "-i", input6, "-i", input7, "-i", input8, "-i", input9, "-filter_complex", scaleFilter + "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a][v6][6:a][v7][7:a][v8][8:a] concat=n=9:v=1:a=1", "-b:a", "32k", "-qscale:v", "6", "-strict", "-2", "-y", outputFilePath})) {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "success", context);
					} else {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "fail", context);
					}

				} else if (videoSet.size() == 10) {
					String input1 = videoSet.get(0);
					String input2 = videoSet.get(1);
					String input3 = videoSet.get(2);
					String input4 = videoSet.get(3);
					String input5 = videoSet.get(4);
					String input6 = videoSet.get(5);
					String input7 = videoSet.get(6);
					String input8 = videoSet.get(7);
					String input9 = videoSet.get(8);
					String input10 = videoSet.get(9);

					if (Videokit.getInstance().process(new String[]{"-progress", videoTextFilePath, "-y", "-i", input1, "-i", input2, "-i", input3, "-i", input4, "-i", input5, "-i", input6, "-i", input7, "-i", input8, "-i", input9, "-i", input10, "-filter_complex", scaleFilter + "[v0][0:a][v1][1:a][v2][2:a][v3][3:a][v4][4:a][v5][5:a][v6][6:a][v7][7:a][v8][8:a][v9][9:a] concat=n=10:v=1:a=1", "-b:a", "32k", "-qscale:v", "6", "-strict", "-2", "-y", outputFilePath})) {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "success", context);
					} else {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "fail", context);
					}
				}
			}
		}).start();
	}

	/**
	 * Joins the files named in the list text file with ffmpeg's concat demuxer. -safe 0 accepts
	 * any paths in that list. -codec copy copies streams without re-encoding, so all inputs must
	 * share codec parameters.
	 */
	public void mergeAllVideosSameResolution(final String list, final ArrayList<String> videoList, final String outputFilePath, final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Videokit.getInstance().process(new String[]{"-progress", videoTextFilePath, "-f", "concat", "-safe", "0", "-i", list, "-codec", "copy", "-y", outputFilePath})) {
					sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "success", context);
				} else {
					sendBroadcast("com.dorsalia.ffmpeg.videoeditormerge", "fail", context);
				}
			}
		}).start();
	}

	/**
	 * The second parameter carries the status: "success" takes the first branch and any other
	 * value takes the failure branch. Status code 2 means success and 3 means failure; the code is
	 * sent to SucessFlagGetService and saved in FFmpegSettings.
	 */
	private void sendBroadcast(String s, String fail, Context context) {
		PrintWriter val_e = null;

		try {
			// Creates or empties the flag file. Any exception here is ignored, so the result is
			// still broadcast.
			String Flag_val_e = FFmpegBroadCastReciever.set_flag_in_dir_video();
			val_e = new PrintWriter(new File(Flag_val_e));
			val_e.print("");
			val_e.close();
		} catch (Exception e) {
		}
		if (fail.equals("success")) {
			Log.e("Mergevideo", "Mergevideo ffmpeg sucess jordan");

			// Broadcasts on the action passed in, with the status string under the success extra.
			Intent myIntent = new Intent();
			myIntent.setAction(s);
			myIntent.putExtra("success", fail);
			context.sendBroadcast(myIntent);

			Intent i = new Intent(context, SucessFlagGetService.class);
			i.putExtra("flag", 2);
			i.putExtra("intent", "video");
			context.startService(i);

			FFmpegSettings.getSettings(context).SetSuccessFlagVideo(2);

			Log.e("Mergevideo", "Mergevideo stop self jordan");

			// stopSelf(int) stops the service only when 2291 equals the latest start id. The
			// stopService and killProcess calls after it end the service and the recorded merge
			// process in any case.
			stopSelf(2291);

			Log.e("Mergevideo", "Mergevideo stop self jordan");
			context.stopService(new Intent(context, MergeVideoService.class));
			android.os.Process.killProcess(mergeProcessPid);

		} else {
			Log.e("Mergevideo", "Mergevideo ffmpeg fail jordan");

			Intent myIntent = new Intent();
			myIntent.setAction(s);
			myIntent.putExtra("success", fail);
			context.sendBroadcast(myIntent);

			Intent i = new Intent(context, SucessFlagGetService.class);
			// The failure path mirrors the success path but sends and stores status code 3.
			i.putExtra("flag", 3);
			i.putExtra("intent", "video");
			context.startService(i);

			FFmpegSettings.getSettings(context).SetSuccessFlagVideo(3);

			Log.e("Mergevideo", "Mergevideo stop self jordan");

			stopSelf(2291);

			Log.e("Mergevideo", "Mergevideo stop self jordan");
			context.stopService(new Intent(context, MergeVideoService.class));
			android.os.Process.killProcess(mergeProcessPid);

		}
	}

	// fb interstitial
	private void showFBInterstitial() {
		// Shows the ad only when it exists and has finished loading.
		if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
			interstitialAdFB.show();
		}
	}

}
