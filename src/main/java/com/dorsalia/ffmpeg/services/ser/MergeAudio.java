/*
 * Concatenates the audio clips listed in the concat list file into one Aud.mp3, then muxes that
 * audio with a silent video segment using ffmpeg, writing the result into the .videoseg folder.
 * onStartCommand copies the intent extras into static fields and calls finalaudiopath, whose
 * thread runs the concat and then calls AddAudio, which starts a second thread for the mux. On
 * success AddAudio deletes the input video and the /Audio folder, scans the new file and reports
 * through sendBroadcast. sendBroadcast notifies listeners and SucessFlagGetService, then kills the
 * recorded process and stops the service.
 */
package com.dorsalia.ffmpeg.services.ser;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;

import com.dorsalia.ffmpeg.Videokit;
import com.dorsalia.ffmpeg.services.SucessFlagGetService;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import oblevo.videoeditor.activity.FirstActivity;

public class MergeAudio extends Service {
	/**
	 * Set by onStartCommand to the pid of a running service whose process name contains
	 * "service3". It stays 0 if none matches, and sendBroadcast passes it to killProcess.
	 */
	static int service3Pid;
	static public  String songneme="";
	/**
	 * Used as the output file extension by getVideoPath, so it must be set from the "extension"
	 * extra before AddAudio runs.
	 */
	public static String audiotext = "";
	public static String videopath="";
	public static String audiopath;
	
	
/**
 * Muxes the video at vpath with the audio at aud on a background thread and returns at once. For
 * example, songname "2" and audiotext "mp4" give the output path .videoseg/2.mp4.
 */
public static void AddAudio(final String vpath, final String songname,
			final Context context, final String aud) {

		Thread threadbg_audio = new Thread(new Runnable() {
			@Override
			public void run() {
				// Mux the video stream with the given audio track; the
				// source video is deleted once the new file is written.

			     String videodirpath= vpath;
			     String finalpath = getVideoPath(songname);
				
				// Copies the video stream unchanged and re-encodes the audio to AAC. -shortest
				// ends the output at the shorter input, so a longer looped audio track is cut to
				// the video length, and -y overwrites any existing output.
				if (Videokit.getInstance().process(
						new String[] { "-i", videodirpath, "-i", aud, "-c:v",
								"copy", "-c:a", "aac", "-strict",
								"experimental", "-shortest", "-y", finalpath })) {
					try {
				         
				    	// The input video is removed only after the mux succeeds, so on failure
				    	// the silent segment is kept.
				    	File file = new File(videodirpath);
						if (file.exists()) file.delete();
						
					} catch (Exception e) {
					}
					
					for (int i = 0; i < 3; i++) {
						try {
					scanMediaCard(finalpath);
						} catch (Exception e) {
						}
					}
					try {
						
						 String path=Environment.getExternalStorageDirectory().getAbsolutePath() + "/Audio"; 
						 
							// Clears /Audio, including the Aud.mp3 built by finalaudiopath, so the
							// next run starts from an empty folder; getaudioPath creates it again.
							deleteRecursively(new File(path));
					        
						
						} catch (Exception e) {
						}

					sendBroadcast("com.dorsalia.ffmpeg.trimve", "success",
							context);

				} else {
					sendBroadcast("com.dorsalia.ffmpeg.trimve", "fail", context);

				}
			}
		});
		threadbg_audio.start();

	}

public static void Stopservice1(Context context) {

	Intent myService3 = new Intent(context, MergeAudio.class);
	context.stopService(myService3);

}
@SuppressWarnings("deprecation")
static  void deleteRecursively(File f) {

	// Children are deleted first because a directory can only be deleted once it is empty.
	if (f.isDirectory())
        for (File child : f.listFiles())

          deleteRecursively(child);

  
    f.delete();

  }

	
/**
 * Uses the ffmpeg concat demuxer on the list file written by TrimSegments, whose lines look like
 * file '<path>'. -safe 0 allows absolute paths in those lines, and -codec copy joins the clips
 * without re-encoding.
 */
public static void finalaudiopath(final Context context) {

	Thread threadbg_finalaudiopath = new Thread(new Runnable() {
		@Override
		public void run() {

			String aud = getaudioPath();
			if (Videokit.getInstance().process(
					new String[] { "-f", "concat", "-safe", "0", "-i",
							TrimSegments.set_flag_in_dir_audio(),"-codec", "copy", "-y", aud})) {
				 
				   // AddAudio runs on its own thread, so the list file cleanup below can start
				   // before the mux ends; the concat that read the list has already finished.
				   AddAudio(videopath, songneme, context, aud);
				   
				   try {
						
					   // The list is truncated before it is deleted, so it is left empty even if
					   // the delete fails.
					   final PrintWriter flagWriter = new PrintWriter(new File(TrimSegments.set_flag_in_dir_audio()));
					   flagWriter.print("");
					   flagWriter.close();
					   
					} catch (Exception e) {
					}
				   
				   try {
						File file=new File(TrimSegments.set_flag_in_dir_audio());
					if (file.exists()) file.delete();
					
				} catch (Exception e) {
				}

			}else{
				sendBroadcast("com.dorsalia.ffmpeg.trimve", "fail",context);
			}
			
		}
	});

	threadbg_finalaudiopath.start();

}


public static String getaudioPath(){
	 String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File folder = new File(root + "/Audio");

		if(!folder.exists()) folder.mkdirs();
		// The file name is fixed, so each run overwrites the previous concatenated audio.
		return folder.getAbsolutePath()+"/Aud.mp3";
       
}

public static String getVideoPath(String type){
	 String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File folder = new File(root + "/.videoseg");

		if(!folder.exists()) folder.mkdirs();
		return folder.getAbsolutePath()+"/"+type+"."+audiotext;
       
}

 private static void scanMediaCard(final String videoPath) {
		try {
			// Uses FirstActivity.context rather than the context passed to AddAudio; the
			// completion callback does nothing.
			MediaScannerConnection.scanFile(FirstActivity.context,
					new String[] { videoPath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Any flag other than "success" is treated as failure. The two branches differ only in the
	 * "flag" extra sent to SucessFlagGetService: 2 for success and 3 for failure.
	 */
	private static void sendBroadcast(final String BroadcastText,
			final String SucessFlag, Context context) {

		if (SucessFlag.equals("success")) {

			Intent intent = new Intent();
			intent.setAction(BroadcastText);
			intent.putExtra("success", SucessFlag);
			context.sendBroadcast(intent);
			Intent intent2 = new Intent(context, SucessFlagGetService.class);
			intent2.putExtra("flag", 2);
			intent2.putExtra("intent", "video");
			context.startService(intent2);
			Process.killProcess(service3Pid);
			Stopservice1(context);
		} else {
			Intent intent = new Intent();
			intent.setAction(BroadcastText);
			intent.putExtra("success", SucessFlag);
			context.sendBroadcast(intent);
			Intent intent2 = new Intent(context, SucessFlagGetService.class);
			intent2.putExtra("flag", 3);
			intent2.putExtra("intent", "video");
			context.startService(intent2);
			Process.killProcess(service3Pid);
			Stopservice1(context);
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		audiotext = intent.getStringExtra("extension");
		songneme=intent.getStringExtra("songname");
		videopath=intent.getStringExtra("videopath");
		// Remember the pid of the "service3" process so it can be killed when done
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 1000 running services; if several match, the last one wins.
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(1000);
		for (int i = 0; i < services.size(); i++) {
			if ((services.get(i).process.contains("service3"))) {
				service3Pid = services.get(i).pid;
			}
		}
		
		// Passes the service itself as the Context that later sends the broadcasts and stops
		// MergeAudio.
		finalaudiopath(MergeAudio.this);

		return START_NOT_STICKY;
	}

	public static void stop(Context context) {
		Intent myService2 = new Intent(context, MergeAudio.class);
		context.stopService(myService2);

	}

	public void stop1() {
		stopSelf();
	}
}
