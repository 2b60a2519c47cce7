/*
 * Cuts one segment out of a video with ffmpeg stream copy and, when the source has no audio track,
 * prepares a repeated-audio concat list and hands the segment to MergeAudio. onStartCommand loads
 * the extras into static fields (segment counter, start/end times, extension), records the pid of
 * the "service1" process and calls CutVideoSegments. That method probes the source for audio, then
 * on a background thread runs one of two ffmpeg cuts: with -ss when mintime is not "00:00:00",
 * otherwise with -t only. A segment with audio is scanned and reported through sendBroadcast,
 * while a silent one starts MergeAudio with extension, videopath and songname extras. Stopservice1
 * resets segmentCount and hasAudio between runs.
 */
package com.dorsalia.ffmpeg.services.ser;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;

import com.dorsalia.ffmpeg.Videokit;
import com.dorsalia.ffmpeg.services.SucessFlagGetService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import oblevo.videoeditor.activity.FirstActivity;

public class TrimSegments  extends Service {

	static int service1Pid;
	/**
	 * Null means the retriever reported no audio track. If probing throws, the value left from the
	 * previous run is kept, which is "" after Stopservice1.
	 */
	static String hasAudio="";
	public static String extension = "";
    public static String audioname, startaudio, previousurl;
    /**
     * Length of one audio clip in the same units as timeos, used to count how many list entries
     * cover a segment.
     */
    public static long audiotime = 5l;
    /**
     * The concat list text. It is static and only ever appended to, so entries build up across
     * calls until the process ends; Stopservice1 does not clear it.
     */
    public static String getvideopath,finalaudiopath="";
    /**
     * Starts at the "counter" extra and rises once per list entry added.
     */
    static int segmentCount = 0;

    public static String min, max, mx;

    /**
     * 
     * @param videopath source video file
     * @param mintime  segments starting time
     * @param maxtime  segment duration passed to ffmpeg's -t option
     * @param context  context used to start services and send broadcasts
     * @param pos
     *            Count of segment, from that it will make segment distinct name
     */
    public static void CutVideoSegments(final String videopath,
                                        final String mintime, final String maxtime, final Context context, final String pos) {

	    MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
	    try {
		    metaRetriver.setDataSource(videopath);
		    hasAudio = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
		    metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
	    } catch (Exception e1) {
	    } finally {
		    try {
			    metaRetriver.release();
		    } catch (Exception e2) {
		    }
	    }
      Thread threadbg_cutvideo = new Thread(new Runnable() {
	      
	      @Override
	      public void run() {
		      // Segment length taken from the "endt" and "sttime" extras divided by 1000. For
		      // example, 12000 and 2000 give 10.
		      long timeos = (long)(Long.parseLong(mx) - Long.parseLong(min));
		      timeos = timeos/1000 ;
		      long audiot = audiotime;
		      
		      if(! mintime.equals("00:00:00")){
				if(hasAudio == null)
	    	         	{
	    	         // A silent cut goes to a temporary name such as 2audio.mp4, so MergeAudio can
	    	         // write the final 2.mp4 and then delete the temporary file.
	    	         getvideopath = getVideoPath(pos + "audio");
					
			          
					  if(audiot < timeos){
					      // Adds entries until the clips cover the segment. With segmentCount 0,
					      // audiot 5 and timeos 10, the loop runs for 0 and 5 and stops at 10,
					      // giving two entries. Each pass rewrites the whole file with the text
					      // built so far.
					      while (segmentCount * audiot < timeos) {
					      segmentCount++;
					      finalaudiopath += "file '" + FirstActivity.getaudiopath() + "'\n";
					      
	    	                       if (finalaudiopath != null) {
					      write_data_in_file_audio_file(finalaudiopath);
					         }
					        }
					      } else{
					        // A segment no longer than one clip still gets one entry.
					        finalaudiopath += "file '" + FirstActivity.getaudiopath() + "'\n";
	    	          	 
	    	          	 write_data_in_file_audio_file(finalaudiopath);
					 }

		      	try {
		            
				File file = new File("/storage/emulated/0/Audfile.txt");
		           
		           scanMediaCardClient(context, file);
			
		        } catch (Exception e) {
		        }
		  }
		  else{
			     getvideopath = getVideoPath(pos);
					
						}
			
			// With -ss before -i, ffmpeg seeks the input before reading. -t limits the output to
			// maxtime, and both streams are copied, so the cut is not re-encoded.
			if (Videokit.getInstance().process(
					new String[] { "-ss", mintime, "-i", videopath,
							"-t", maxtime, "-c:v", "copy", "-c:a", "copy", "-y",
							getvideopath })) {
				
				if(hasAudio == null)
	      	   {
					Intent myService1 = new Intent(context, MergeAudio.class);
					  myService1.putExtra("extension", extension);
			   	      myService1.putExtra("videopath", getvideopath);
			    	  myService1.putExtra("songname", pos);
			          // The extension, video path and pos values become MergeAudio's static fields
			          // in its onStartCommand.
			          context.startService(myService1);
					
		    		Process.killProcess(service1Pid);
					Stopservice1(context);
	      	   }
	      	   else
	      	   {
				for (int i = 0; i < 3; i++) {
					try {
						scanMediaCard(getvideopath);
					} catch (Exception e) {
					}
				}
				
				sendBroadcast("com.dorsalia.ffmpeg.trimve", "success",
						context);
				
				Process.killProcess(service1Pid);
				Stopservice1(context);
	      	   }
			} else {
				// sendBroadcast already kills the recorded process and stops this service, so only
				// the kill is repeated here.
				sendBroadcast("com.dorsalia.ffmpeg.trimve", "fail", context);
				Process.killProcess(service1Pid);
			}
			
			
		} else{
			
			if(hasAudio == null)
       	  {
       	getvideopath = getVideoPath(pos + "audio");
		
          
		  if(audiot < timeos){
		      while (segmentCount * audiot < timeos) {
		      segmentCount++;
		      finalaudiopath += "file '" + FirstActivity.getaudiopath() + "'\n";
		      
                       if (finalaudiopath != null) {
		      write_data_in_file_audio_file(finalaudiopath);
		         }
		        }
		      } else{
		        finalaudiopath += "file '" + FirstActivity.getaudiopath() + "'\n";
          	 
          	 write_data_in_file_audio_file(finalaudiopath);
		 }

      	try {
            
		File file = new File("/storage/emulated/0/Audfile.txt");
           
           scanMediaCardClient(context, file);

        } catch (Exception e) {
        }
       }
  else{
     getvideopath = getVideoPath(pos);
		
			}
		// Cut from the start of the file: no seek, only the -t duration limit.
		if (Videokit.getInstance().process(
				new String[] {  "-t", maxtime, "-i", videopath, "-c:v",
				"copy", "-c:a", "copy", "-y",
						getvideopath })) {
			
			if(hasAudio == null)
      	   {
				Intent myService1 = new Intent(context, MergeAudio.class);
				  myService1.putExtra("extension", extension);
		   	      myService1.putExtra("videopath", getvideopath);
		    	  myService1.putExtra("songname", pos);
		          context.startService(myService1);
				
	    		Process.killProcess(service1Pid);
				Stopservice1(context);
      	   }
      	   else
      	   {
			for (int i = 0; i < 3; i++) {
				scanMediaCard(getvideopath);
			}
			
			sendBroadcast("com.dorsalia.ffmpeg.trimve", "success",
					context);
			Stopservice1(context);
			Process.killProcess(service1Pid);
      	   }
		} else {
			sendBroadcast("com.dorsalia.ffmpeg.trimve", "fail", context);
			Process.killProcess(service1Pid);
		}
			
			}
			
			 
		}
	});

	threadbg_cutvideo.start();

}
	public static void Stopservice1(Context context) {

		segmentCount = 0 ;
		hasAudio = "" ;
		
		Intent myService = new Intent(context, TrimSegments.class);
		context.stopService(myService);

	}


	/**
	 * Returns 1 when the frame from getFrameAtTime() is taller than wide, 0 otherwise. Errors from
	 * setDataSource propagate, and the retriever is released in every case.
	 */
	public static int getRotationResponse(final String vidPath) {
		MediaMetadataRetriever rtrv = new MediaMetadataRetriever();

		try {
			rtrv.setDataSource(vidPath);
			Bitmap bitmap = rtrv.getFrameAtTime();
			if (bitmap.getWidth() < bitmap.getHeight()) {
				return 1;
			} else {
				return 0;
			}
		} finally {
			try {
				rtrv.release();
			} catch (Exception e) {
			}
		}

	}

	public static String getVideoPath(String type) {
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File folder = new File(root + "/.videoseg");

		if (!folder.exists())
			folder.mkdirs();

		// For example, type "3" and extension "mp4" give <external storage>/.videoseg/3.mp4.
		return folder.getAbsolutePath() + "/" + type + "." + extension;

	}

	
	
//-------------------------------------------Scann file------------------------------------------	
	

	private static void scanMediaCard(final String videoPath) {
		try {
			MediaScannerConnection.scanFile(FirstActivity.context,
					new String[] { videoPath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} catch (Exception e) {
		}
	}

	
	
//----------------------------------------broadcast------------------------
	
	private static void sendBroadcast(final String BroadcastText,
			final String SucessFlag, Context context) {

		// Any flag other than "success" counts as failure. The branches differ only in the "flag"
		// extra sent to SucessFlagGetService: 2 for success, 3 otherwise.
		if (SucessFlag.equals("success")) {

			Intent intent = new Intent();
			intent.setAction(BroadcastText);
			intent.putExtra("success", SucessFlag);
			context.sendBroadcast(intent);
			Intent intent2 = new Intent(context, SucessFlagGetService.class);
			intent2.putExtra("flag", 2);
			intent2.putExtra("intent", "video");
			context.startService(intent2);
			Process.killProcess(service1Pid);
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
			Process.killProcess(service1Pid);
			Stopservice1(context);
		
		}

	}

	
	
		
	/**
	 * The concat list path that MergeAudio.finalaudiopath passes to ffmpeg and later clears.
	 */
	public static String set_flag_in_dir_audio() {

		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String filepath = Environment.getExternalStorageDirectory()
				+ "/Audfile.txt";
            
		return filepath;

	}
	
	
	public static void  write_data_in_file_audio_file(String data)
    {
        File  file=null;
        FileOutputStream fos=null;
        try {
                file=new File(set_flag_in_dir_audio());

                // Opening a FileOutputStream without append creates or truncates the file, so the
                // file always holds exactly the string passed in. Write errors are swallowed.
                fos=new FileOutputStream(file);
                file.createNewFile();
                fos.write(data.getBytes());
                fos.flush();
                try {
                                fos.close();
                              
                } catch (IOException e) {
                                e.printStackTrace();
                }
        } catch(Exception exe)
        {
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
	

	// ----------------------------------------------scanner
	// Client---------------------------------------------------

	public static void scanMediaCardClient(final Context context, final File file) {
		try {
			// Unlike scanMediaCard, this uses the caller's context.
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} catch (Exception e) {
		}
     
	}

	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	// ---------------------------------------service
	// code---------------------------------------------------------------

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String videopath = intent.getStringExtra("videopath");
		final String mintime = intent.getStringExtra("mintime");
        final String maxtime = intent.getStringExtra("maxtime");
	
		final String pos = intent.getStringExtra("pos");
		// The "counter" extra must be an integer string, or parseInt throws before any work
		// starts.
		segmentCount = Integer.parseInt(intent.getStringExtra("counter"));
	 min = intent.getStringExtra("sttime");
     mx = intent.getStringExtra("endt");

		// Remember the pid of the "service1" process so it can be killed when done
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(1000);
		for (int i = 0; i < services.size(); i++) {
			if ((services.get(i).process.contains("service1"))) {
				service1Pid = services.get(i).pid;
			}
		}

		// Takes the text after the last dot, so "/x/clip.mp4" gives "mp4". With no dot,
		// lastIndexOf returns -1 and the whole trimmed path is used.
		extension = videopath.trim().substring(
				videopath.trim().lastIndexOf(".") + 1,
				videopath.trim().length());

		CutVideoSegments(videopath, mintime, maxtime, TrimSegments.this, pos);

		
		// START_NOT_STICKY keeps the system from restarting the service with a null intent, which
		// onStartCommand could not handle.
		return START_NOT_STICKY;
	}

	public void stop1() {

		stopSelf();

	}
}
