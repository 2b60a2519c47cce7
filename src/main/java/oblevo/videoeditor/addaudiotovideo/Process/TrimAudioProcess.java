/*
 * A service that trims an audio file by handing command-line arguments to Videokit on a worker
 * thread, then reports the result by broadcast. onStartCommand looks up the pid of the running
 * service whose process name contains "trim_audio_process". It reads the paths and times from the
 * intent extras and starts cutAudioSegments. The worker stream-copies the audio with or without a
 * start offset. sendBroadCast then broadcasts the status, ends that process and stops the service.
 */
package oblevo.videoeditor.addaudiotovideo.Process;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.dorsalia.ffmpeg.Videokit;

import java.util.List;

public class TrimAudioProcess extends Service {
	/**
	 * Set in onStartCommand and read later by the worker thread when it calls sendBroadCast.
	 */
	private int process_id;
	/**
	 * Asks the media scanner to index one file; the completion callback does nothing and any
	 * exception is swallowed.
	 */
	private void scanMediaCard(final String audiopath) {
		try {
			MediaScannerConnection
					.scanFile(getApplicationContext(),
							new String[] { audiopath }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, Uri uri) {
								}
							});
		} catch (Exception e) {
		}
	}

	/**
	 * The intent carries only a "status" extra, either "trim_sucess" or "trim_fail", under the
	 * given action.
	 */
	public static void sendBroadCast(int process_id, String action,
			String status, Context context) {
		Intent it = new Intent();
		it.setAction(action);
		it.putExtra("status", status);
		context.sendBroadcast(it);
		// The broadcast is sent before this call, so the status goes out before the process
		// identified by process_id is ended.
		android.os.Process.killProcess(process_id);
		context.stopService(new Intent(context, TrimAudioProcess.class));
		Toast.makeText(context, "trim process broadcast calling",
				Toast.LENGTH_SHORT).show();
	}

	public void cutAudioSegments(final String input_path,
			final String trim_start_time, final String trim_end_time,
			final Context context, final String outputAudiopth,
			final String trimIndex) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Only an exact string match selects the command without -ss; any other text, such
				// as "00:00:00", goes through the -ss branch.
				String arg = "00:00:00.000";
				boolean trim = false;
				
				if (trim_start_time.equals(arg)) {
					// -t limits the output duration; -c:a copy copies the audio stream without
					// re-encoding, and -y overwrites outputAudiopth.
					trim = Videokit.getInstance().process(
							new String[] { "-i", input_path, "-metadata",
									"title=" + trimIndex, "-metadata",
									"album=AudioTrim", "-t", trim_end_time,
									"-c:a", "copy", "-y", outputAudiopth });
					if (trim) {
						sendBroadCast(process_id, "com.dorsalia.TrimAudio",
								"trim_sucess", context);

					} else {
						sendBroadCast(process_id, "com.dorsalia.TrimAudio",
								"trim_fail", context);

					}

				} else {
					Log.e("start process ", "for karoke");
					// Here -t is a duration counted from the -ss point, so a start of 00:00:10
					// with an end value of 00:00:05 keeps seconds 10 to 15; this branch tags
					// artist rather than album.
					trim = Videokit.getInstance().process(
							new String[] { "-i", input_path, "-metadata",
									"title=" + trimIndex, "-metadata",
									"artist=AudioTrim", "-ss", trim_start_time,
									"-t", trim_end_time, "-c:a", "copy", "-y",
									outputAudiopth });
					if (trim) {
						sendBroadCast(process_id, "com.dorsalia.TrimAudio",
								"trim_sucess", context);
						Log.e("start process ", "for karoke success");
					} else {
						sendBroadCast(process_id, "com.dorsalia.TrimAudio",
								"trim_fail", context);
						Log.e("start process ", "for karoke fail");

					}

				}
			}
		});

		thread.start();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Checks up to 1000 running services; if several match, the last match's pid is kept.
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceInfos = manager
				.getRunningServices(1000);
		for (int i = 0; i < serviceInfos.size(); i++) {
			if (serviceInfos.get(i).process.contains("trim_audio_process")) {
				process_id = serviceInfos.get(i).pid;
			}
		}
		String input = intent.getStringExtra("inputpath");
		String path_out = intent.getStringExtra("outputpath");
		String start_trim = intent.getStringExtra("trim_start_time");
		String ens_trim = intent.getStringExtra("trim_end_time");

		cutAudioSegments(input, start_trim, ens_trim, this, path_out, "who r u");

		// The system does not recreate the service after its process is killed, which fits a
		// process that ends itself after each trim.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
