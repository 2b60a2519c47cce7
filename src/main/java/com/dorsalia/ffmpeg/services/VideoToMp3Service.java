/*
 * A started foreground service that extracts the audio from a section of a video with one ffmpeg
 * run through Videokit per start command. onCreate loads an interstitial ad and enters the
 * foreground with an ongoing notification. onStartCommand reads the job from intent extras,
 * records a process id and calls VideoToMp3. VideoToMp3 stores the output path in shared
 * preferences and runs ffmpeg on a background thread, either re-encoding the audio to mp3 or
 * copying it unchanged. The static sendBroadcast then reports the outcome, stores a result flag
 * and ends the process and the service.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.ffmpeg.Videokit;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.List;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.SharedPref;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.parser.Utils;

public class VideoToMp3Service extends Service {

	Notification foregroundNotification;
	/**
	 * These are static, so every instance shares them; each worker thread uses its own copies
	 * taken when its job starts.
	 */
	static String audioCodec;
	static String outputPath;
	/**
	 * Static for the static sendBroadcast. It holds the pid of a running service whose process
	 * name contains "videotomp3service3", and stays 0 if nothing matches.
	 */
	private static int processid;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private InterstitialAd interstitialAdFB;

	private void loadFBInterstitialAd() {

		interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);

		// Set listeners for the Interstitial Ad
		interstitialAdFB.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
				// Interstitial displayed callback
			}

			@Override
			public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
				// Interstitial dismissed callback
				interstitialAdFB.loadAd();
			}

			@Override
			public void onError(com.facebook.ads.Ad ad, AdError adError) {
				// Ad error callback
			}

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {
				// Interstitial ad is loaded and ready to be displayed

			}

			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onLoggingImpression(com.facebook.ads.Ad ad) {
				// Ad impression logged callback
			}
		});

		interstitialAdFB.loadAd();
	}

	@Override
	public void onCreate() {

		super.onCreate();

		loadFBInterstitialAd();

		Intent notificationIntent = new Intent(this, progressShowActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		
		foregroundNotification = new NotificationCompat.Builder(this)
				.setContentTitle("Videos Editor Notification")
				.setContentText("Video generation in Progress...")
				.setTicker("Notification!").setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent
						.getActivity(this, 0, notificationIntent, 0))
				.setOngoing(true).setAutoCancel(true)
				.setSmallIcon(R.mipmap.ic_launcher).build();

		startForeground(2291, foregroundNotification);
		showFBInterstitial();

	}

	/**
	 * This follows the same order as in the trim service: broadcast, result service and stored
	 * flag first, then killProcess and stopService. Only the caller's action string and the
	 * stopped class differ.
	 */
	private static void sendBroadcast(String action, String status, Context ctx) {
		if (status.equals("success")){
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("success", status);
			ctx.sendBroadcast(intent);
			Intent intent1 = new Intent(ctx, SucessFlagGetService.class);
			intent1.putExtra("flag", 2);
			intent1.putExtra("intent", "video");
			ctx.startService(intent1);
			FFmpegSettings.getSettings(ctx).SetSuccessFlagVideo(2);
			android.os.Process.killProcess(processid);
			ctx.stopService(new Intent(ctx, VideoToMp3Service.class));


		}
		else {
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("success", status);
			ctx.sendBroadcast(intent);
			Intent intent1 = new Intent(ctx, SucessFlagGetService.class);
			intent1.putExtra("flag", 3);
			intent1.putExtra("intent", "video");
			ctx.startService(intent1);
			FFmpegSettings.getSettings(ctx).SetSuccessFlagVideo(3);
			android.os.Process.killProcess(processid);
			ctx.stopService(new Intent(ctx, VideoToMp3Service.class));

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String VideoUri = intent.getStringExtra("videoUri");
		String startTime = intent.getStringExtra("startTime");
		String endTime = intent.getStringExtra("endTime");
        String outputTrimmedVideoPath = intent.getStringExtra("outputPath");
		// The "audiocodec" extra may be absent. VideoToMp3 turns a null value into "mp3".
		audioCodec = intent.getStringExtra("audiocodec");
		ActivityManager manager = (ActivityManager) this.getSystemService( ACTIVITY_SERVICE );
		List<ActivityManager.RunningServiceInfo> runningServiceInfoList = manager.getRunningServices(1000);
		for (int ix=0; ix < runningServiceInfoList.size(); ix++) {
			if (runningServiceInfoList.get(ix).process.contains("videotomp3service3")) {
				processid=runningServiceInfoList.get(ix).pid;
			}
		}
		VideoToMp3(VideoUri, startTime, endTime,
				outputTrimmedVideoPath, VideoToMp3Service.this);

		// START_NOT_STICKY keeps a killed job from being redelivered with a null intent.
		return START_NOT_STICKY;
	}


	private void showFBInterstitial() {
		if (interstitialAdFB !=null&& interstitialAdFB.isAdLoaded()) {
			interstitialAdFB.show();
		}
	}

	/**
	 * startTime and endTime go to ffmpeg unchanged, and endTime is a duration because it follows
	 * -t. For example, "5" and "20" give the 20 seconds starting at 5 s.
	 */
	public void VideoToMp3(final String videoUri, final String startTime,
			final String endTime, final String outputPath, final Context ctx) {
		if (audioCodec == null) {
			audioCodec = "mp3";
		}
		final String jobAudioCodec = audioCodec;
		// The path is saved statically and in preferences before the thread starts, so it is
		// already stored while ffmpeg is still writing the file.
		VideoToMp3Service.outputPath = outputPath;
		SharedPref.setPreferencesPath(this,
				SharedPref.outputfilepath_string, VideoToMp3Service.outputPath);
		new Thread(new Runnable() {

			@Override
			public void run() {

				String videoTextFilePath = FFmpegBroadCastReciever.getVideoTextFilePath1();

				if (jobAudioCodec.equals("mp3")) {
					// -ss placed after -i makes ffmpeg decode and discard input up to startTime,
					// so the cut is exact. -vn drops the video, and -q:a 9 sets the mp3 encoder's
					// variable-quality level.
					if (Videokit.getInstance().process(
							new String[]{"-progress",videoTextFilePath,"-i", videoUri,
									"-ss", startTime, "-t", endTime, "-vn",
									"-acodec", "mp3", "-q:a", "9", "-y",
									outputPath})) {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideotomp3","success",ctx);

					} else {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideotomp3","fail",ctx);

					}
				} else {
					// For any codec other than "mp3", the audio stream is copied without
					// re-encoding. The container implied by outputPath must therefore accept that
					// codec, or ffmpeg fails and "fail" is broadcast.
					if (Videokit.getInstance().process(
							new String[]{"-progress",videoTextFilePath,"-i", videoUri,
									"-ss", startTime, "-t", endTime, "-vn",
									"-acodec", "copy", "-y",
									outputPath})) {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideotomp3","success",ctx);

					} else {
						sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideotomp3","fail",ctx);

					}
				}
				
			}
		}).start();

	}

}
