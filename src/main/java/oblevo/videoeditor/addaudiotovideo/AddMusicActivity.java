/*
 * Lets the user lay one audio track over a time window of a video, trim it, set volumes and pass
 * the merge to a background service. onCreate copies the intent's video path into
 * AddAudioStaticMember.video_url and empties the static audio list, whose element 0 is the single
 * selection every handler reads. While the video plays, one Handler loop refreshes the seek bar
 * every 500 ms and another starts, seeks and stops a second MediaPlayer every 200 ms so the audio
 * follows the window. The edit dialog previews and trims the track via TrimAudioProcess, and the
 * done dialog packs a map for AddAudioWithVideoProcess and opens the progress screen.
 */
package oblevo.videoeditor.addaudiotovideo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.HashMap;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.SharedPref;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.addaudiotovideo.Process.AddAudioWithVideoProcess;
import oblevo.videoeditor.addaudiotovideo.Process.TrimAudioProcess;
import oblevo.videoeditor.addaudiotovideo.audio.ActivityAudioGallery;
import oblevo.videoeditor.addaudiotovideo.audio.Utilities;
import oblevo.videoeditor.addaudiotovideo.audioseekcutter.RangeSeekBar;
import oblevo.videoeditor.addaudiotovideo.audioseekcutter.RangeSeekBarPlay;
import oblevo.videoeditor.addaudiotovideo.broadcast.AddAudioWithVideoBroadcast;
import oblevo.videoeditor.addaudiotovideo.broadcast.TrimAudioBroadcast;
import oblevo.videoeditor.addaudiotovideo.util.AddAudioStaticMember;
import oblevo.videoeditor.addaudiotovideo.util.SelectedAudioSongList;
import oblevo.videoeditor.addaudiotovideo.videorangeseekbar.MediaModel;
import oblevo.videoeditor.addaudiotovideo.videorangeseekbar.WindowedSeekBar;
import oblevo.videoeditor.parser.Utils;
import oblevo.videoeditor.seekbar.MvideoView;

/**
 * State lives in instance fields shared by the anonymous listeners below, plus the static list and
 * paths in AddAudioStaticMember; every handler that touches the chosen audio reads only element 0
 * of that list.
 */
public class AddMusicActivity extends Activity {

	/**
	 * Static handle to the running instance; set in onCreate and reset to null in onDestroy.
	 */
	public static AddMusicActivity addMusicActivity_context = null;
	private Intent intent_from_video_gallery;
	private MvideoView selected_video_for_add_audio;
	private ViewGroup layout;
	/**
	 * ceiling and floor bound the video timeline in milliseconds for the window bar: onPrepared
	 * sets floor to 0 and ceiling to the video length, and viewCreation converts thumb percentages
	 * against them.
	 */
	private double ceiling;
	private double floor;
	
	/**
	 * Trim range inside the audio file in milliseconds; DoneWithselectAudio seeds it from the
	 * stored entry, the range bar listener updates it, and the dialog's Done button writes it back
	 * to the entry.
	 */
	private int startTime;
	private int endTime;
	
	private RelativeLayout add_audio_button;
	private ImageButton edit_audio_button;
	private ImageButton delete_audio_button;
	private Button video_play_pause_button;
	private RelativeLayout video_view_layout;
	private SeekBar video_control_seekbar;
	private TextView video_start_time;
	private TextView video_end_time;
	private LinearLayout video_rannge_linerlayout;
	private MediaPlayer video_controll_mideaplayer;
	private ImageButton done;
	private ImageButton setting;
	/**
	 * Video length in ms taken from the prepared player; it stays 0 until onPrepared runs, and the
	 * window bar and the "covers the whole video" checks read it.
	 */
	private long video_duration;
	private LinearLayout top_edit_delete_layout;
	private TextView audio_song_title;
	private ImageButton back_button;
	private float videoVolume;
	private String video_url = null;
	private int height;
	private int width;
	private TextView	videorage_leftthum_time;
	private TextView videorage_rightthum_time;
	/**
	 * Request code that ties the audio gallery result back to onActivityResult.
	 */
	private int REQUEST_FOR_ADD_AUDIO = 100;
	// this is for select audio
	private View.OnClickListener add_audio_button_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both polling loops are stopped and the background audio player released before
			// leaving for the gallery, so nothing keeps playing or posting while the other screen
			// is up.
			video_control_seek_handler.removeCallbacks(video_view_seek_update);
			audio_control_handler.removeCallbacks(control_selected_audio);

			if (first_audio_medeaplayer != null) {
				first_audio_medeaplayer.release();
				first_audio_medeaplayer = null;
			}
			// The gallery opens only when no audio is chosen yet; with an entry present, a tap
			// only stops the loops and the background audio.
			if (AddAudioStaticMember.listof_add_Audio.size() < 1) {
				startActivityForResult(new Intent(AddMusicActivity.this,
						ActivityAudioGallery.class), REQUEST_FOR_ADD_AUDIO);
				video_play_pause_button.setBackgroundResource(R.drawable.play);
			}

		}
	};


/**
 * Whole-video gain as a 0..100 percentage, turned into a player gain with 1 - log(100 -
 * v)/log(100); code that uses it raises nothing above 99 before the log, so full scale gives gain
 * 1.0.
 */
private int all_video_volume = 100;
private int audioVolume = 100;
/**
 * Drives the 200 ms audio-sync loop through control_selected_audio; removeCallbacks on this
 * handler is how callers stop that loop.
 */
private Handler audio_control_handler = new Handler();
	private SeekBar.OnSeekBarChangeListener audio_volume_seek_listner = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			try {
				
				// Maps the 0..100 slider to a logarithmic gain: 0 gives 0, 50 gives 1 -
				// log(50)/log(100) ≈ 0.15, 99 gives 1. 100 is treated as 99, because the log of 0
				// is negative infinity.
				seek_audioVolume = (float)(1 - (Math.log(100 - Math.min(progress, 99))/ Math.log(100)));

				// The preview player gets the new gain at once, and the raw 0..100 value stored on
				// entry 0 is what runTimeAudioControl and the done dialog later read. Because
				// setVolume comes first, a null preview player lands in the catch and the stored
				// value is not updated.
				editbutton_audio_medeaplayer.setVolume(seek_audioVolume,
						seek_audioVolume);

				AddAudioStaticMember.listof_add_Audio.get(0)
						.setAudioVolume(progress);
			} catch (Exception e) {

			}
		}
	};
	/**
	 * Choice made in the done dialog: 1 for the option in save_selected_layout (the default), 2
	 * for the one in save_unselected_layout; it decides which flag the service map carries.
	 */
	private short check_selected_or_not_selected = 1;


	/**
	 * Writes the input and output paths to shared preferences, reads the input's duration in ms
	 * from its metadata and publishes it as the total for the progress broadcast receiver, then
	 * sets the result flag to false, the video success flag to 1 and only_once to 0 for the new
	 * job.
	 */
	private void SetFlagsandDurationForProcessActivity(String inputpath,String outputpath)
	{
		SharedPref.setPreferencesPath(this,SharedPref.inputfilepath_string,inputpath);
		SharedPref.setPreferencesPath(this,SharedPref.outputfilepath_string,outputpath);

		// The retriever is released before the duration text is parsed, so it is freed even when
		// parsing throws.
		MediaMetadataRetriever durations = new MediaMetadataRetriever();
		durations.setDataSource(inputpath);
		String durationText = durations.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		try { durations.release(); } catch (Exception e) { }
		long dur_Time = Long.parseLong(durationText); 
		FFmpegBroadCastReciever.TotalTime=dur_Time;
		SharedPref.setPreferences(this,SharedPref.TotalTime_string,dur_Time);
		FFmpegBroadCastReciever.FFmpegResultFlag = false;
		FFmpegSettings.getSettings(this).SetSuccessFlagVideo(1);
		AddAudioWithVideoBroadcast.only_once = 0;


	}
	
	/**
	 * Runnable that runTimeAudioControl reposts for itself; removing it from audio_control_handler
	 * is how every caller stops the sync loop.
	 */
	private Runnable control_selected_audio = new Runnable() {

		@Override
		public void run() {
			runTimeAudioControl();

		}
	};

	private View.OnClickListener delete_audio_button_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (video_controll_mideaplayer != null) {

				// 99 maps to gain 1.0, so the video's own sound returns to full once the audio is
				// deleted; all_video_volume keeps the value 99 afterwards.
				all_video_volume = 99;
				float volumeLevel = (float) (1 - (Math.log(100 - all_video_volume) / Math
						.log(100)));
				video_controll_mideaplayer.setVolume(volumeLevel,
						volumeLevel);
			}
			audio_control_handler.removeCallbacks(control_selected_audio);

			selected_video_for_add_audio.pause();
			video_play_pause_button.setBackgroundResource(R.drawable.play);
			if (first_audio_medeaplayer != null) {
				first_audio_medeaplayer.release();
				first_audio_medeaplayer = null;
			}

			// Clears the static entry and removes the window bar, then swaps the edit/delete bar
			// for the add button so a new track can be chosen.
			if (AddAudioStaticMember.listof_add_Audio.size() >= 1) {
				AddAudioStaticMember.listof_add_Audio.clear();
				video_rannge_linerlayout.removeAllViews();
				add_audio_button.setVisibility(View.VISIBLE);
				top_edit_delete_layout.setVisibility(View.INVISIBLE);
			}
		}
	};

	private Dialog dialog;



	private View.OnClickListener done_button_listner = new View.OnClickListener() {

		
		@Override
		public void onClick(View v) {
			
				// With an audio entry a save dialog offers two options; with none, the else branch
				// starts a video-only job at once.
				if (AddAudioStaticMember.listof_add_Audio.size() > 0) {
					final Dialog dialog = new Dialog(AddMusicActivity.this,
							R.style.myTheme);
					dialog.getWindow();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.done_dialog);
					// Video playback is paused and both audio players released before the dialog,
					// so no preview sound runs under it.
					try {
						if (selected_video_for_add_audio != null) {
							selected_video_for_add_audio.pause();
							video_play_pause_button
									.setBackgroundResource(R.drawable.play);
						}
						if (first_audio_medeaplayer != null) {
							first_audio_medeaplayer.pause();
							first_audio_medeaplayer.release();
							first_audio_medeaplayer = null;
						}

						if (editbutton_audio_medeaplayer != null) {
							editbutton_audio_medeaplayer.pause();
							editbutton_audio_medeaplayer.release();
							editbutton_audio_medeaplayer = null;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Each time the dialog opens the choice goes back to the default option 1.
					check_selected_or_not_selected = 1;
					final LinearLayout save_selected_layout = (LinearLayout) dialog
							.findViewById(R.id.save_selected_layout);
					final LinearLayout save_unselected_layout = (LinearLayout) dialog
							.findViewById(R.id.save_unselected_layout);

					final TextView save_selected_txt = (TextView) dialog
							.findViewById(R.id.save_selected_txtid);
					final TextView save_unselected_txt = (TextView) dialog
							.findViewById(R.id.save_unselected_txtid);

					Button save_selected_done_button = (Button) dialog
							.findViewById(R.id.btnDone);
					Button save_selected_cancel_button = (Button) dialog
							.findViewById(R.id.btnCancel);

					// A window that starts at 0 and ends within 500 ms of the video end counts as
					// covering the whole video, so the second option is hidden. Example: a 60000
					// ms video with a window 0..59600 hides it; 0..59000 keeps it.
					if (AddAudioStaticMember.listof_add_Audio.size() > 0
							&& AddAudioStaticMember.listof_add_Audio.get(0)
									.getVideoStartTimeofAudio() == 0
							&& AddAudioStaticMember.listof_add_Audio.get(0)
									.getVideoEndTimeofAudio() >= video_duration - 500) {

						save_unselected_layout.setVisibility(View.GONE);
					}

					// Tapping an option records it and colours its label with the theme colour
					// while the other label goes back to the text colour.
					save_selected_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							check_selected_or_not_selected = 1;

							save_unselected_txt.setTextColor(getApplicationContext()
									.getResources().getColor(R.color.text_color));

							save_selected_txt.setTextColor(getApplicationContext()
									.getResources().getColor(
											R.color.app_them_color));

						}
					});

					save_unselected_layout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									check_selected_or_not_selected = 2;

									save_selected_txt
											.setTextColor(getApplicationContext()
													.getResources()
													.getColor(R.color.text_color));

									save_unselected_txt
											.setTextColor(getApplicationContext()
													.getResources()
													.getColor(R.color.app_them_color));

								}
							});

					save_selected_done_button
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// releaseHandlers stops both loops and frees both players
									// before the service starts.
									releaseHandlers();
									// Choice 2 sends flag "not_trim" and choice 1, in the else
									// branch, sends "trim"; the rest of the map is built the same
									// way in both branches.
									if (check_selected_or_not_selected != 1) {
										releaseHandlers();
							Intent intent = new Intent(AddMusicActivity.this, AddAudioWithVideoProcess.class);

											String s_all_video_volume = all_video_volume + "";

											String instance_audioInputPath_Outputpath = AddAudioStaticMember.listof_add_Audio
													.get(0).getTrimed_audio_path();

											String instance_videoInputPath = AddAudioStaticMember.video_url;

											String s_audioVolume = AddAudioStaticMember.listof_add_Audio
													.get(0).getAudioVolume() + "";

											String s_video_volume = AddAudioStaticMember.listof_add_Audio
													.get(0).getVideoVolume() + "";

											String audioStartTime = AddAudioStaticMember.listof_add_Audio
													.get(0).getVideoStartTimeofAudio() + "";

											String audioEndTime = AddAudioStaticMember.listof_add_Audio
													.get(0).getVideoEndTimeofAudio() + "";

											// Output goes to a new mp4 path whose name is "video"
											// plus the current time in ms.
											String instance_videoOutputPath = AddAudioStaticMember
													.getAudioPath("video"
															+ System.currentTimeMillis(),
															"mp4");
											
											SetFlagsandDurationForProcessActivity(instance_videoInputPath,instance_videoOutputPath);
									
											// All values travel as strings in one HashMap extra
											// "input_data": the trimmed audio path, the video
											// path, the stored audio volume, the unselected and
											// selected video gains, and the window start and end
											// in ms.
											HashMap<String,String> data=new HashMap<String,String>();
											data.put("audio_inputpath", instance_audioInputPath_Outputpath);
											data.put("video_inputpath", instance_videoInputPath);
											data.put("audio_volume", s_audioVolume);
											data.put("video_volume", unselected_video_volume + "");
											data.put("selected_video_volume", selected_video_volume + "");
											data.put("audio_start_time", audioStartTime);
											data.put("audio_end_time", audioEndTime);
											data.put("video_outputpath", instance_videoOutputPath);
											data.put("flag", "not_trim");
											intent.putExtra("input_data", data);
											startService(intent);
												
												// The progress screen is started as a new task with
												// "Fragment_AddAudio" as its flag extra.
												Intent intentforshowprogress = new Intent(
														AddMusicActivity.this,
														progressShowActivity.class);
												intentforshowprogress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intentforshowprogress.putExtra(
														"flag",
														"Fragment_AddAudio");
												startActivity(intentforshowprogress);

												dialog.dismiss();

											

									} else {

										// Entry 0 is checked again before it is read for the
										// choice-1 job.
										if (AddAudioStaticMember.listof_add_Audio
												.size() > 0) {
							Intent intent = new Intent(AddMusicActivity.this, AddAudioWithVideoProcess.class);
											

											String s_all_video_volume = all_video_volume + "";

											String instance_audioInputPath_Outputpath = AddAudioStaticMember.listof_add_Audio
													.get(0).getTrimed_audio_path();

											String instance_videoInputPath = AddAudioStaticMember.video_url;

											String s_audioVolume = AddAudioStaticMember.listof_add_Audio
													.get(0).getAudioVolume() + "";

											String instance_video_volume = AddAudioStaticMember.listof_add_Audio
													.get(0).getVideoVolume() + "";

											String audioStartTime = AddAudioStaticMember.listof_add_Audio
													.get(0).getVideoStartTimeofAudio() + "";

											String audioEndTime = AddAudioStaticMember.listof_add_Audio
													.get(0).getVideoEndTimeofAudio() + "";

											String instance_videoOutputPath = AddAudioStaticMember
													.getAudioPath("video"
															+ System.currentTimeMillis(),
															"mp4");
											
											SetFlagsandDurationForProcessActivity(instance_videoInputPath,instance_videoOutputPath);
											
											HashMap<String,String> data=new HashMap<String,String>();
											data.put("audio_inputpath", instance_audioInputPath_Outputpath);
											data.put("video_inputpath", instance_videoInputPath);
											data.put("audio_volume", s_audioVolume);
											data.put("video_volume", unselected_video_volume + "");
											data.put("selected_video_volume", selected_video_volume + "");
											data.put("audio_start_time", audioStartTime);
											data.put("audio_end_time", audioEndTime);
											data.put("video_outputpath", instance_videoOutputPath);
											data.put("flag", "trim");
											intent.putExtra("input_data", data);
											startService(intent);

												Intent intentforshowprogress = new Intent(
														AddMusicActivity.this,
														progressShowActivity.class);
												intentforshowprogress
														.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intentforshowprogress.putExtra(
														"flag",
														"Fragment_AddAudio");
												startActivity(intentforshowprogress);

												dialog.dismiss();
												// Only this branch asks for the interstitial, and it
												// appears only when one has finished loading.
												showFBInterstitial();


												}

												}

										
									}
							});

					save_selected_cancel_button
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									dialog.dismiss();

								}
							});

					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(true);
					// The dialog opens only when the audio window is longer than 2 ms; shorter
					// windows get the done_button_alert toast. Example: start 3000 and end 3002
					// give 2 and are rejected.
					if (AddAudioStaticMember.listof_add_Audio
							.get(0).getVideoEndTimeofAudio()
							- AddAudioStaticMember.listof_add_Audio
									.get(0).getVideoStartTimeofAudio() <= 2) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.done_button_alert),
								Toast.LENGTH_LONG).show();
					} else {
						dialog.show();
					}
				} else {
					
					// Without audio the video is paused and a job starts at once: the audio keys
					// carry null, the output is a new mp4 named "without_audio" plus the time, and
					// video_volume comes from video_volume_class.
					selected_video_for_add_audio.pause();
					video_play_pause_button.setBackgroundResource(R.drawable.play);
										
				Intent intent = new Intent(AddMusicActivity.this, AddAudioWithVideoProcess.class);
					String s_all_video_volume = all_video_volume + "";

							String instance_audioInputPath_Outputpath = "";

							String year = System.currentTimeMillis() + "";

							instance_audioInputPath_Outputpath = AddAudioStaticMember
									.getAudioPath("without_audio" + year, "mp4");

							String instance_videoInputPath = AddAudioStaticMember.video_url;

							String s_video_volume =  video_volume_class + "";

							String instance_videoOutputPath = "";
							
							
							instance_videoOutputPath = instance_audioInputPath_Outputpath;			
							
							HashMap<String,String> data=new HashMap<String,String>();
							data.put("audio_inputpath", null);
							data.put("video_inputpath",instance_videoInputPath );
							data.put("audio_volume", null);
							data.put("video_volume", s_video_volume);
							data.put("audio_start_time", null );
							data.put("audio_end_time", null );
							data.put("video_outputpath", instance_videoOutputPath);
							intent.putExtra("input_data", data);
							startService(intent);
							
							

							// The shared paths, total duration and flags are written for the same
							// input and output as the job just started.
							SetFlagsandDurationForProcessActivity(instance_videoInputPath,instance_videoOutputPath);

							Intent intentforshowprogress = new Intent(
									AddMusicActivity.this,
									progressShowActivity.class);
							intentforshowprogress
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intentforshowprogress.putExtra("flag",
									"Fragment_AddAudio");
							startActivity(intentforshowprogress);

							showFBInterstitial();


				}

			}

		
	};
    private TextView textViewLeft,textViewMid, textViewRight;
    RangeSeekBar<Integer> rangeSeekBar;
    RangeSeekBarPlay<Integer> rangeSeekBarPlay;
    private Button dialogBtnCancel,dialogBtnDone,dialogBtnPlay;
    private TextView musicTitle;
    private String audioUri;
    /**
     * Current preview gain from 0 to 1; it starts at 1.0 and is applied to each fresh preview
     * player that performVideoViewClick creates.
     */
    private float seek_audioVolume=1.0f;
    private View.OnClickListener edit_audio_button_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Both loops stop while the trim dialog is open, so the background audio is not
			// restarted under the preview.
			video_control_seek_handler.removeCallbacks(video_view_seek_update);

			audio_control_handler.removeCallbacks(control_selected_audio);

			if (selected_video_for_add_audio != null) {
				if (selected_video_for_add_audio.isPlaying()) {
					selected_video_for_add_audio.pause();
				}
			}
			// Only a background player that is currently playing is released here.
			if (first_audio_medeaplayer != null) {
				if (first_audio_medeaplayer.isPlaying()) {
					first_audio_medeaplayer.pause();
					first_audio_medeaplayer.release();
					first_audio_medeaplayer = null;
				}
			}


			// The dialog works on the source file path from the audio information, not the trimmed
			// copy, so each edit trims from the full track.
			audioUri = AddAudioStaticMember.listof_add_Audio.get(0)
					.getAudio_information().getPath();
			
			DoneWithselectAudio();
		

		}
	};
	/**
	 * editbutton_audio_medeaplayer previews the source file in the trim dialog;
	 * first_audio_medeaplayer plays the trimmed file under the video inside the window. Each
	 * release is followed by setting the field to null, which the null checks across the class
	 * rely on.
	 */
	private MediaPlayer editbutton_audio_medeaplayer = null;
	private MediaPlayer first_audio_medeaplayer = null;
	/**
	 * When the video ends, a playing background player is released so the next start builds it
	 * again from the window position.
	 */
	private MediaPlayer.OnCompletionListener selected_video_complete_listner = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (first_audio_medeaplayer != null) {
				if(first_audio_medeaplayer.isPlaying())
				{
				first_audio_medeaplayer.release();
				first_audio_medeaplayer = null;
				}
			}
			video_play_pause_button.setBackgroundResource(R.drawable.play);
		}
	};

	/**
	 * Video gains inside the audio window (selected) and outside it (unselected), both 0..100;
	 * runTimeAudioControl applies the matching one as the playhead crosses the window edges.
	 */
	private int selected_video_volume =100;
	private int unselected_video_volume = 100;

	private Utilities util = new Utilities();

	/**
	 * Handler that moves the play marker in the trim dialog; see StateObserver.
	 */
	public StateObserver videoStateObserver = new StateObserver();
	private Handler video_control_seek_handler = new Handler();

	private SeekBar.OnSeekBarChangeListener video_control_seek_listner = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// setProgress calls from updateVideoViewSeek also reach this listener with fromUser
			// false; seeking only on user drags keeps the video from being seeked to its own
			// position every 500 ms.
			if (fromUser) {
				// if the user moves the seekbar, seek the video to that position
				selected_video_for_add_audio.seekTo(progress);
			}
		}
	};
	/**
	 * Reposted every 500 ms by updateVideoViewSeek; removing it from video_control_seek_handler
	 * stops the seek bar refresh.
	 */
	private Runnable video_view_seek_update = new Runnable() {

		@Override
		public void run() {
			updateVideoViewSeek();

		}
	};

	/**
	 * Whole-video gain as last set by a slider; the done button sends it as video_volume when no
	 * audio is chosen.
	 */
	private int video_volume_class = 100;

	private SeekBar seek_all_part_volume;

	private SeekBar seek_selected_part_volume;

	private SeekBar seek_unselected_part_volume;
	/**
	 * Sets the video gain and, when an audio entry exists, stores the raw 0..100 value on it; an
	 * exception such as a null video player before onPrepared is caught and printed.
	 */
	private SeekBar.OnSeekBarChangeListener video_volume_seek_listner = new SeekBar.OnSeekBarChangeListener() {
		float volumeLevel = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			try {
				video_volume_class = progress;
				volumeLevel = (float)(1 - (Math.log(100- Math.min(progress, 99)) / Math.log(100)));
				video_controll_mideaplayer.setVolume(volumeLevel,volumeLevel);
				if (AddAudioStaticMember.listof_add_Audio.size() > 0) {
					AddAudioStaticMember.listof_add_Audio.get(0).setVideoVolume(
							progress);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	View.OnClickListener volumeSettingClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			showVolumeSettingDialog();			
		}
	};

	

/**
 * Sets the video path, then waits for onPrepared to keep the VideoView's MediaPlayer, which this
 * class needs for setVolume since VideoView has no volume control.
 */
private void controlVideo(final VideoView selected_video_view,
			String video_path) {

		selected_video_view.setVideoPath(video_path);
		selected_video_view
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						video_controll_mideaplayer = mp;
						float volumeLevel = (float) (1 - (Math
								.log(100 - Math.min(all_video_volume, 99)) / Math.log(100)));
						video_controll_mideaplayer.setVolume(volumeLevel,
								volumeLevel);
						// The seek bar's max is the duration in ms, so its progress uses the same
						// units as seekTo and getCurrentPosition.
						video_control_seekbar
								.setMax(video_controll_mideaplayer
										.getDuration());
						
								video_duration = video_controll_mideaplayer
								.getDuration();
						AddAudioStaticMember.add_audio_video_duration=video_duration;
						// The window bar maps the full video, 0 to its length, onto 0..100
						// percent.
						floor=0;
						ceiling=video_duration;
						video_end_time.setText(AddAudioStaticMember
								.getTimeForTrackFormat((int) video_duration));
				
					}
				});

	}

	private InterstitialAd interstitialAdFB;
	/**
	 * Creates an interstitial with the unit id in Utils.fb_interstitial and loads it; after each
	 * dismissal another one is loaded, so showFBInterstitial can find one ready on a later save.
	 */
	private void loadFBInterstitialAd() {
		interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);
		interstitialAdFB.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDismissed(Ad ad) {
				interstitialAdFB.loadAd();

			}

			@Override
			public void onInterstitialDisplayed(Ad arg0) {
			}

			@Override
			public void onAdLoaded(Ad arg0) {
			}

			@Override
			public void onError(Ad arg0, AdError arg1) {
			}

			@Override
			public void onLoggingImpression(Ad arg0) {
			}

			@Override
			public void onAdClicked(Ad arg0) {
			}
		});
		interstitialAdFB.loadAd();	
	}

/**
 * Toggles the trim-dialog preview with playflag as its state. Stopping pauses and rewinds to the
 * range start; starting builds a fresh player from audioUri, seeks to the range start, applies
 * seek_audioVolume and starts StateObserver, which stops playback at the range end. A failed
 * prepare frees the player and leaves playflag false.
 */
private void performVideoViewClick() {
    if(playflag)
    {
        playflag = false;
        editbutton_audio_medeaplayer.pause();
        editbutton_audio_medeaplayer.seekTo(rangeSeekBar.getSelectedMinValue());
        dialogBtnPlay.setBackgroundResource(R.drawable.atv_music_play);
        rangeSeekBarPlay.setVisibility(View.INVISIBLE);
    }
    else
    {
        playflag = true;
        if(editbutton_audio_medeaplayer!=null){
            editbutton_audio_medeaplayer.release();
            editbutton_audio_medeaplayer =null;
        }
        editbutton_audio_medeaplayer = new MediaPlayer();
        try {
        	
            editbutton_audio_medeaplayer. setDataSource(audioUri.toString());
            editbutton_audio_medeaplayer.prepare();
        } catch (Exception e) {
            editbutton_audio_medeaplayer.release();
            editbutton_audio_medeaplayer = null;
            playflag = false;
            return;
        }
        editbutton_audio_medeaplayer.seekTo(rangeSeekBar.getSelectedMinValue());
        editbutton_audio_medeaplayer.start();
        editbutton_audio_medeaplayer.setVolume(seek_audioVolume,seek_audioVolume);
        // The marker's right end is set to the start position, so the marker begins at the range
        // start.
        rangeSeekBarPlay.setSelectedMaxValue(editbutton_audio_medeaplayer.getCurrentPosition());
        videoStateObserver.startVideoProgressObserving();
        dialogBtnPlay.setBackgroundResource(R.drawable.atv_music_pause);
    }
}
	
	/**
	 * Toggles the main video. It first reapplies the whole-video gain, raising 100 to 99 so the
	 * log stays finite; pausing releases a playing background player, and starting runs one
	 * seek-bar refresh and one sync pass, each of which keeps reposting itself.
	 */
	private void performVideoViewClick(MvideoView view, Button playPauseBtn) {

		if (video_controll_mideaplayer != null) {
			if (all_video_volume == 100) {
				all_video_volume = 99;
			}
			float volumeLevel = (float) (1 - (Math.log(100 - all_video_volume) / Math
					.log(100)));
			video_controll_mideaplayer.setVolume(volumeLevel, volumeLevel);
		}

		if (view.isPlaying()) {
			view.pause();

			if (AddAudioStaticMember.listof_add_Audio.size() >= 1) {
                

				if (first_audio_medeaplayer != null) {
					if (first_audio_medeaplayer.isPlaying()) {
					first_audio_medeaplayer.pause();
						first_audio_medeaplayer.release();
						first_audio_medeaplayer=null;
				}
			}
			}
			playPauseBtn.setBackgroundResource(R.drawable.play);
		} else {
			view.start();
			updateVideoViewSeek();

			if(AddAudioStaticMember.listof_add_Audio.size()>=1)
			{
				runTimeAudioControl();
			}
			else
			{
				// With no audio, any pending sync pass is cancelled.
				audio_control_handler.removeCallbacks(control_selected_audio);
			}

			playPauseBtn.setBackgroundResource(R.drawable.pause);
		}

	}

	/**
	 * Stops both polling loops and frees both players; used by the done dialog and onDestroy. Each
	 * step checks for null, so a repeated call changes nothing further.
	 */
	private void releaseHandlers() {
		video_control_seek_handler.removeCallbacks(video_view_seek_update);
		audio_control_handler.removeCallbacks(control_selected_audio);
		if (first_audio_medeaplayer != null)
		{
			first_audio_medeaplayer.release();
			first_audio_medeaplayer = null;
		}

		if (editbutton_audio_medeaplayer != null) {
			editbutton_audio_medeaplayer.release();
			editbutton_audio_medeaplayer = null;
		}

	}

    /**
     * True while the trim-dialog preview plays; read by StateObserver and the range-bar listener
     * and cleared by pause, cancel and the dialog buttons.
     */
    private boolean playflag = false;
	/**
	 * One sync pass, rescheduled 200 ms later at the end. It starts the background player when the
	 * playing video is inside [start, end] and none exists, and releases it once the playhead is
	 * at or past the end or at or before the start, switching the video between the selected and
	 * unselected gains.
	 */
	private void runTimeAudioControl() {
		
		if (AddAudioStaticMember.listof_add_Audio.size() == 1) {

			if (selected_video_for_add_audio.getCurrentPosition() >= AddAudioStaticMember.listof_add_Audio
					.get(0).getVideoStartTimeofAudio()
					&& selected_video_for_add_audio.getCurrentPosition() <= AddAudioStaticMember.listof_add_Audio
							.get(0).getVideoEndTimeofAudio()
					&& selected_video_for_add_audio.isPlaying()
					&& first_audio_medeaplayer == null) {
				// The trimmed file is played looped, so a track shorter than the window repeats
				// until the playhead leaves it.
				String file_path = AddAudioStaticMember.listof_add_Audio.get(0).getTrimed_audio_path();
try{first_audio_medeaplayer = new MediaPlayer();
				first_audio_medeaplayer.setDataSource(file_path);
				first_audio_medeaplayer.prepare();
				first_audio_medeaplayer.setLooping(true); 
}catch(Exception e){
				// A failed prepare frees the player and retries in 200 ms; the return skips the
				// repost at the end, so only one pass is queued.
				first_audio_medeaplayer.release();
				first_audio_medeaplayer = null;
				audio_control_handler.postDelayed(control_selected_audio, 200);
				return;
}
		// The stored 0..100 audio volume is mapped to a gain, capped at 99 like the sliders.
		float volumeLevel = (float) (1 - (Math.log(100 - Math.min(AddAudioStaticMember.listof_add_Audio
							.get(0).getAudioVolume(), 99)) / Math.log(100)));
				first_audio_medeaplayer.start();

				// The offset into the audio is the video position minus the window start: a window
				// starting at 5000 ms with the video at 8000 ms seeks the audio to 3000 ms. The
				// seek is skipped when the offset is not inside the audio's length.
				long progress = AddAudioStaticMember.listof_add_Audio.get(0)
						.getVideoStartTimeofAudio();

				if (first_audio_medeaplayer.getDuration() > video_controll_mideaplayer
						.getCurrentPosition() - progress) {
					first_audio_medeaplayer.seekTo((int) (video_controll_mideaplayer
							.getCurrentPosition() - progress));
				}

				
				first_audio_medeaplayer.setVolume(volumeLevel, volumeLevel);

				// Inside the window the video gets the selected gain; 100 is stored back as 99 so
				// the log stays finite.
				if (selected_video_volume == 100) {
					selected_video_volume = 99;
				}
				float volume = (float) (1 - Math.log(100 - selected_video_volume)
						/ Math.log(100));
				video_controll_mideaplayer.setVolume(volume, volume);

			}

			// Reaching the window end releases the audio and switches the video to the unselected
			// gain.
			if (selected_video_for_add_audio.getCurrentPosition() >= AddAudioStaticMember.listof_add_Audio
					.get(0).getVideoEndTimeofAudio()
					&& selected_video_for_add_audio.isPlaying()
					&& first_audio_medeaplayer != null && first_audio_medeaplayer.isPlaying()) {
				
				first_audio_medeaplayer.pause();
				first_audio_medeaplayer.pause();
				first_audio_medeaplayer.release();
				first_audio_medeaplayer = null;
				
				if (unselected_video_volume == 100) {
					unselected_video_volume = 99;
				}
				float volume = (float) (1 - Math.log(100 - unselected_video_volume)
						/ Math.log(100));
				video_controll_mideaplayer.setVolume(volume, volume);

			}

			// The same happens when the playhead is back at or before the window start, for
			// example after a backward seek.
			if (selected_video_for_add_audio.getCurrentPosition() <= AddAudioStaticMember.listof_add_Audio
					.get(0).getVideoStartTimeofAudio()
					&& selected_video_for_add_audio.isPlaying()
					&& first_audio_medeaplayer != null &&
			first_audio_medeaplayer.isPlaying()) {

				first_audio_medeaplayer.pause();
				first_audio_medeaplayer.release();
				first_audio_medeaplayer = null;

				if (unselected_video_volume == 100) {
					unselected_video_volume = 99;
				}
				float volume = (float) (1 - Math.log(100 - unselected_video_volume)
						/ Math.log(100));
				video_controll_mideaplayer.setVolume(volume, volume);

			}

		}

		// Reposted on every pass, with or without an entry; only removeCallbacks ends the loop.
		audio_control_handler.postDelayed(control_selected_audio, 200);

	}

	
	/**
	 * Does nothing when no interstitial has finished loading.
	 */
	private void showFBInterstitial(){
		if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()){
			interstitialAdFB.show();
		}
	}

	/**
	 * One refresh of the seek bar and elapsed-time label, then it reposts itself after 500 ms.
	 */
	private void updateVideoViewSeek() {

		video_control_seekbar.setProgress(selected_video_for_add_audio
				.getCurrentPosition());

		video_start_time.setText(AddAudioStaticMember
				.getTimeForTrackFormat(selected_video_for_add_audio
						.getCurrentPosition()));
		video_control_seek_handler.postDelayed(video_view_seek_update, 500);

	}
	
	/**
	 * Builds the trim dialog for entry 0: seeds startTime and endTime from the stored audio range,
	 * sets the volume slider from the stored volume and prepares a preview player on audioUri. If
	 * preparation fails, the dialog closes with the audio_notsupport_alert toast and no buttons
	 * are wired.
	 */
	public void DoneWithselectAudio() {
		dialog = new Dialog(AddMusicActivity.this, R.style.myTheme);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.singlethumb_audio_dialog);

			startTime  = (int) AddAudioStaticMember.listof_add_Audio
					.get(0).getAudioStartTime();
			endTime = (int) AddAudioStaticMember.listof_add_Audio
					.get(0).getAudioEndTime();
			
		

		dialog.setCanceledOnTouchOutside(false);

		dialog.setCancelable(true);
		dialog.show();

		video_play_pause_button.setBackgroundResource(R.drawable.play);
		 dialogBtnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		 dialogBtnDone = (Button) dialog.findViewById(R.id.btnDone);
		 
		dialogBtnPlay = (Button) dialog.findViewById(R.id.btnplay);
		final SeekBar audio_volume_seekbar = (SeekBar) dialog.findViewById(R.id.audio_volume_seekbar);
		// A max of 100 matches the 0..100 scale stored on the entry, and the listener is attached
		// after setProgress, so opening the dialog does not rewrite the volume.
		audio_volume_seekbar.setMax(100);
		audio_volume_seekbar
				.setProgress(AddAudioStaticMember.listof_add_Audio
						.get(0).getAudioVolume());
		audio_volume_seekbar.setOnSeekBarChangeListener(audio_volume_seek_listner);
		musicTitle=(TextView) dialog.findViewById(R.id.txt_title);

        // The title shows the file name part of the source path.
        File mFilepath = new File(audioUri);
        musicTitle.setText(mFilepath.getName());

		if(editbutton_audio_medeaplayer!=null){
			editbutton_audio_medeaplayer.release();
			editbutton_audio_medeaplayer =null;
		}
		editbutton_audio_medeaplayer = new MediaPlayer();
        try {
        	
            editbutton_audio_medeaplayer. setDataSource(audioUri.toString());
            editbutton_audio_medeaplayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            editbutton_audio_medeaplayer.release();
            editbutton_audio_medeaplayer = null;
            dialog.dismiss();
            Toast.makeText(AddMusicActivity.this, getString(R.string.audio_notsupport_alert), Toast.LENGTH_LONG).show();
            return;
        }


        // Passes the prepared player's duration as the bar's upper bound.
        seekLayout(startTime,endTime,editbutton_audio_medeaplayer.getDuration(),dialog);
        // Cancel frees the preview, stops the observer and drops the references to the dialog
        // views; the entry's stored range is left untouched.
        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        if(editbutton_audio_medeaplayer!=null){
                            editbutton_audio_medeaplayer.release();
                            editbutton_audio_medeaplayer = null;
                        }
                dialog.dismiss();
                dialog=null;
                dialogBtnCancel=null;
                dialogBtnDone=null;
                dialogBtnPlay=null;
                musicTitle=null;
           
                playflag = false;
                videoStateObserver.removeCallbacksAndMessages(null);
                videoStateObserver.alreadyStarted = false;
            }
        });
        dialogBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	 // The range is written to the entry before the length check, so it is stored even
            	 // when the toast rejects it.
            	 SelectedAudioSongList selectedAudioSongList = AddAudioStaticMember.listof_add_Audio
 						.get(0);
 				
 				 selectedAudioSongList.setAudioStartTime(startTime);
 				 selectedAudioSongList.setAudioEndTime(endTime);
 				
            	if(editbutton_audio_medeaplayer!=null){
                    editbutton_audio_medeaplayer.release();
                    editbutton_audio_medeaplayer = null;
                    playflag = false;
                }
                // A range of 1 ms or less is rejected with the trim_audio_alert toast and the
                // dialog stays open.
                if (endTime - startTime <= 1) {
					Toast.makeText(
							AddMusicActivity.this,
							getString(R.string.trim_audio_alert),
							Toast.LENGTH_SHORT).show();
				} else {
                    // Trims only when the chosen range is shorter than the whole audio. A
                    // full-length range closes the dialog and uses the whole song again.
                    if ((endTime - startTime) < AddAudioStaticMember.listof_add_Audio
                            .get(0).getAudio_information().getDuration()) {

                        // Resets the trim broadcast's only_once counter before the new trim job.
                        TrimAudioBroadcast.only_once = 0;

                        // The temp output keeps the source's extension, the text after the last
                        // dot: "song.mp3" gives "mp3".
                        String trimedPath = AddAudioStaticMember.getTempPath("trim"
                                        + System.currentTimeMillis(), audioUri.toString().trim().substring(
                                        audioUri.toString().trim().lastIndexOf(".") + 1,
                                        audioUri.toString().trim().length()));

                        AddAudioStaticMember.listof_add_Audio.get(0)
                                .setTrimed_audio_path(trimedPath);

                        Intent intent = new Intent(AddMusicActivity.this,
                                TrimAudioProcess.class);

                        // The service gets the start and the length, not the end, both as
                        // formatted times: start 10000 ms and end 40000 ms send the formatted form
                        // of 30000 as trim_end_time.
                        intent.putExtra("trim_start_time", AddAudioStaticMember
                                .getTimeForTrackFormat(startTime));
                        intent.putExtra("trim_end_time", AddAudioStaticMember
                                .getTimeForTrackFormat((endTime - startTime)));
                        intent.putExtra("inputpath", audioUri.toString());
                        intent.putExtra("outputpath", trimedPath);

                        startService(intent);

                        // A progress dialog is kept in AddAudioStaticMember while the trim runs,
                        // rather than in this activity.
                        AddAudioStaticMember.progress_dialog = new ProgressDialog(
                                AddMusicActivity.this);
                        AddAudioStaticMember.progress_dialog.setTitle("wait");
                        AddAudioStaticMember.progress_dialog.show();

                        dialog.dismiss();

                } else {

                    // A full-length range uses the source file as the trimmed path, so
                    // runTimeAudioControl plays the whole track.
                    AddAudioStaticMember.listof_add_Audio.get(0).setTrimed_audio_path(audioUri);
                    dialog.dismiss();

                }

            }
            }
        });
        dialogBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                            // The marker is hidden before toggling; StateObserver shows it again
                            // while playback runs.
                            rangeSeekBarPlay.setVisibility( View.INVISIBLE);
                          
                            performVideoViewClick();
                                            } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Cancelling with the back key frees the preview player and clears playflag.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(editbutton_audio_medeaplayer!=null){
                    editbutton_audio_medeaplayer.release();
                    editbutton_audio_medeaplayer = null;
                    playflag = false;
                }
            }
        });

		}

		/**
		 * Binds the main-screen views; it must run after setContentView and before setListeners,
		 * which reads these fields.
		 */
		void initViews() {
			selected_video_for_add_audio = (MvideoView) findViewById(R.id.video_view_for_add_audio);
			video_play_pause_button = (Button) findViewById(R.id.videoplay_pause_btn);
			video_view_layout = (RelativeLayout) findViewById(R.id.video_view_layout);
			video_control_seekbar = (SeekBar) findViewById(R.id.videoview_control_seekbar);
			add_audio_button = (RelativeLayout) findViewById(R.id.addmusicbtn);
			edit_audio_button = (ImageButton) findViewById(R.id.edit_musicbtn);
			delete_audio_button = (ImageButton) findViewById(R.id.delete_musicbtn);
			video_start_time = (TextView) findViewById(R.id.start_video_time);
			video_end_time = (TextView) findViewById(R.id.end_video_time);
			video_rannge_linerlayout = (LinearLayout) findViewById(R.id.videorange_linerlayout);

			done = (ImageButton) findViewById(R.id.add_music_audio_done);
			setting = (ImageButton) findViewById(R.id.video_volume_setting);

			top_edit_delete_layout = (LinearLayout) findViewById(R.id.top_edit_delete_layout);

			audio_song_title = (TextView) findViewById(R.id.song_title);
			back_button=(ImageButton)findViewById(R.id.backButton);
		}

		/**
		 * The video's completion listener goes through the custom view, so the background audio is
		 * released when the video ends.
		 */
		void setListeners() {
			video_control_seekbar
					.setOnSeekBarChangeListener(video_control_seek_listner);

			add_audio_button.setOnClickListener(add_audio_button_listner);

			delete_audio_button.setOnClickListener(delete_audio_button_listner);
			edit_audio_button.setOnClickListener(edit_audio_button_listner);
			selected_video_for_add_audio
					.setOnCompletionListener(selected_video_complete_listner);
			done.setOnClickListener(done_button_listner);
			setting.setOnClickListener(volumeSettingClickListener);

		}

		/**
		 * Converts dp to px with the display's horizontal dpi over 160: with an xdpi of 320, 25 dp
		 * gives 50 px.
		 */
		public int dpToPx(int dp) {
			float density = getApplicationContext().getResources()
					.getDisplayMetrics().xdpi;
			return Math.round((float) dp * (density / 160));
		}
		/**
		 * Volume dialog. It shows the single whole-video slider when there is no audio or the
		 * window covers the whole video (start 0 and end within 500 ms of the end), and the
		 * selected/unselected pair otherwise. Each slider writes its field at once and changes the
		 * live video gain only when the playhead is in the part it controls.
		 */
		void showVolumeSettingDialog(){

			final Dialog dialog = new Dialog(AddMusicActivity.this, R.style.myTheme);
			dialog.getWindow();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.video_volume_setting_dialog);
			
			dialog.show();
			seek_selected_part_volume = (SeekBar) dialog.findViewById(R.id.selected_video_volume);
			seek_unselected_part_volume = (SeekBar) dialog.findViewById(R.id.unselected_video_volume);
			seek_all_part_volume = (SeekBar) dialog.findViewById(R.id.all_video_volume);
			LinearLayout all_video_volume_layout=(LinearLayout)dialog.findViewById(R.id.all_video_volume_layout);
			LinearLayout selecte_unselect_layout=(LinearLayout)dialog.findViewById(R.id.selecte_unselect_layout);


			seek_selected_part_volume.setProgress(selected_video_volume);
			seek_unselected_part_volume.setProgress(unselected_video_volume);
			seek_all_part_volume.setProgress(all_video_volume);


			if (AddAudioStaticMember.listof_add_Audio.size() > 0
					&& (AddAudioStaticMember.listof_add_Audio
						.get(0).getVideoStartTimeofAudio() != 0
						|| AddAudioStaticMember.listof_add_Audio
								.get(0).getVideoEndTimeofAudio() < video_duration - 500)) {

					seek_all_part_volume.setVisibility(View.GONE);
					all_video_volume_layout.setVisibility(View.GONE);

			} else {

					seek_selected_part_volume.setVisibility(View.GONE);
					seek_unselected_part_volume.setVisibility(View.GONE);
					selecte_unselect_layout.setVisibility(View.GONE);

			}

			seek_selected_part_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						float volumeLevel = 0;

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							try {
								// 100 is stored as 99 so the later log(100 - v) stays finite.
								if (progress == 100) {
									progress = 99;
								}
								selected_video_volume = progress;

								// Applied now only when the playing video is inside the window;
								// otherwise runTimeAudioControl applies it when the playhead next
								// enters the window.
								if (selected_video_for_add_audio
										.getCurrentPosition() >= AddAudioStaticMember.listof_add_Audio
										.get(0).getVideoStartTimeofAudio()
										&& selected_video_for_add_audio
												.getCurrentPosition() <= AddAudioStaticMember.listof_add_Audio
												.get(0)
												.getVideoEndTimeofAudio()
										&& selected_video_for_add_audio
												.isPlaying()) {

									volumeLevel = (float) (1 - (Math
											.log(100 - Math.min(selected_video_volume, 99))
											/ Math.log(100)));
									video_controll_mideaplayer.setVolume(
											volumeLevel, volumeLevel);

								}
							} catch (Exception e) {
							}

						}
					});

			seek_unselected_part_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							if (progress == 100) {
								progress = 99;
							}
							// This slider also writes all_video_volume, so the gain that
							// performVideoViewClick sets on play or pause follows it.
							all_video_volume = progress;
							unselected_video_volume = progress;

							// Applied at once only while playing at or past the window end, or at
							// or before its start.
							if (selected_video_for_add_audio
									.getCurrentPosition() >= AddAudioStaticMember.listof_add_Audio
									.get(0).getVideoEndTimeofAudio()
									&& selected_video_for_add_audio
											.isPlaying()) {

								float volume = (float) (1 - Math
										.log(100 - Math.min(unselected_video_volume, 99))
										/ Math.log(100));
								video_controll_mideaplayer.setVolume(volume,
										volume);

							}
							if (selected_video_for_add_audio
									.getCurrentPosition() <= AddAudioStaticMember.listof_add_Audio
									.get(0).getVideoStartTimeofAudio()
									&& selected_video_for_add_audio
											.isPlaying()) {

								videoVolume = (float) (1 - Math
										.log(100 - Math.min(unselected_video_volume, 99))
										/ Math.log(100));
								video_controll_mideaplayer.setVolume(videoVolume,videoVolume);
							}
						}
					});

			seek_all_part_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						float volumeLevel = 0;

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							try {
								// The whole-video slider sets all four video gain fields to the
								// same value, so both parts and the no-audio job follow it.
								all_video_volume = progress;
								video_volume_class = progress;
								selected_video_volume = progress;
								unselected_video_volume = progress;

								volumeLevel = (float) (1 - (Math
										.log(100 - Math.min(progress, 99)) / Math.log(100)));

								video_controll_mideaplayer.setVolume(
										volumeLevel, volumeLevel);
							} catch (Exception e) {
							}

						}
					});
			
	}

		/**
		 * When the gallery returns data and the static list holds an entry, adds the window bar,
		 * labels its thumbs 0 and the full length, and swaps the add button for the edit/delete
		 * bar and the song title. Null data changes nothing.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			if (data != null && requestCode == REQUEST_FOR_ADD_AUDIO
					&& AddAudioStaticMember.listof_add_Audio.size() >= 1) {

				// The model's left and right values are handed to viewCreation, which scales them
				// against ceiling.
				MediaModel model = new MediaModel(
						"name-",
						0,
						100.00,
						0,
						(int)video_duration
						);
				video_rannge_linerlayout.addView(viewCreation(this, model.getLv(), model.getRv(), 0));
				
				videorage_leftthum_time=(TextView) findViewById(R.id.videorage_leftthumb_time);
				videorage_rightthum_time=(TextView) findViewById(R.id.videorage_rightthumb_time);
				
				videorage_leftthum_time.setText(util.milliSecondsToTimer(0));
				videorage_rightthum_time.setText(util.milliSecondsToTimer(video_duration));
				
				add_audio_button.setVisibility(View.GONE);
				top_edit_delete_layout.setVisibility(View.VISIBLE);
				audio_song_title.setText(AddAudioStaticMember.listof_add_Audio
						.get(0).getAudio_information().getTitle());
			}

		}
		/**
		 * Inflates one window bar. Thumb positions come in as ms and become percent of ceiling:
		 * 15000 on a 60000 ms video gives 25. The listener converts back as floor plus that
		 * percent of (ceiling - floor), so 25 gives 15000 ms, and action 2 writes both ends to
		 * entry 0.
		 */
		public View viewCreation(Context context,double leftValue,double rightValue,int pos) {
			
				LayoutInflater mInflater = LayoutInflater.from(context);
		        View view = mInflater.inflate(R.layout.videorange_seekbar_view, null);
		        final WindowedSeekBar windowedSeekBar = (WindowedSeekBar) view.findViewById(R.id.windowedseekbar);
		        
	
		        
		     // The bar is sized to the screen width less 25 dp.
		     windowedSeekBar.setViewWidth(width-dpToPx(10+15));
		     windowedSeekBar.getLayoutParams().width = windowedSeekBar.getWidth1();
		     windowedSeekBar.invalidate();
		     windowedSeekBar.temp();
		     
		        windowedSeekBar.setLeftThumb(leftValue*100/ceiling);
		        windowedSeekBar.setRightThumb(rightValue*100/ceiling);
		        
		        final TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		        final TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		        final TextView textView3 = (TextView) view.findViewById(R.id.textView3);
		        final TextView textView4 = (TextView) view.findViewById(R.id.textView4);
		        final TextView textView5 = (TextView) view.findViewById(R.id.textView5);
		        
		        Button btnDeleteView = (Button) view.findViewById(R.id.btnDeleteView);
		        btnDeleteView.setTag(pos);
		 
		        windowedSeekBar.setTag(pos);
		        windowedSeekBar.setSeekBarChangeListener(new WindowedSeekBar.SeekBarChangeListener() {
		 
		            @Override
		            public void SeekBarValueChanged(int posStartPer,
		                    int posStartPix, int posEndPer, int posEndPix,
		                    int thumbs, int action) {
		                textView1.setText("Thumb 1 Value :" + posStartPer + " % ");
		                textView2.setText("Thumb 2 Value :" + posEndPer + " %");
		                
		                
		                double duration=ceiling-floor;
		                 double leftThumbTime=floor+((duration/100)*posStartPer);
		                 double rightThumbTime=floor+((duration/100)*posEndPer);
		                 
		                videorage_leftthum_time.setText(util.milliSecondsToTimer ((long)leftThumbTime));
		                videorage_rightthum_time.setText(util.milliSecondsToTimer ((long)rightThumbTime));
		                
		                // Action 1 only sets textView5; action 2 stores the window on the entry.
		                if (action == 1) {
		                    textView5.setText("Action Stop " + action);
		                   
		                } else if (action == 2) {
		                	
		                	if(AddAudioStaticMember.listof_add_Audio.size()==1)
		                	{
		                	AddAudioStaticMember.listof_add_Audio.get(0).setVideoStartTimeofAudio ((long)leftThumbTime);
		                	AddAudioStaticMember.listof_add_Audio.get(0).setVideoEndTimeofAudio((long)rightThumbTime);
		                	
		                	}
		                }
		            }
		 
		            @Override
		            public void SeekBarStop(int action) {
		                if (action == 2) {
		                    textView5.setText("Action Stop " + action);
		                }
		            }
		        });
		        return view;
		}

		@Override
		public void onBackPressed() 
		{
			super.onBackPressed();
		}
		/**
		 * Order matters: the layout is set before views are bound, and the screen width is read
		 * before viewCreation and the square video area use it.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		  
			super.onCreate(savedInstanceState);
			setContentView(R.layout.addmusic);
			loadFBInterstitialAd();
			addMusicActivity_context=this;
			setTopFont();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			height = metrics.heightPixels;
			width = metrics.widthPixels;

			initViews();
			setListeners();
			

			try {

				// Clears the temp directory derived from a "temp" mp3 path; a failure is only
				// printed.
				AddAudioStaticMember.deleteAllDirFile(
						getApplicationContext(),
						AddAudioStaticMember.getTempPath("temp",
								"mp3"));

			} catch (Exception e) {

				e.printStackTrace();

			}

			intent_from_video_gallery = getIntent();

			if (intent_from_video_gallery != null) {

				video_url = intent_from_video_gallery.getStringExtra("videouri");

				AddAudioStaticMember.video_url = video_url;

			}

			top_edit_delete_layout.setVisibility(View.INVISIBLE);

			// The video area is a square as wide as the screen.
			ViewGroup.LayoutParams params = video_view_layout.getLayoutParams();
			params.height = width;
			params.width = width;

			// Empties the static list so a selection left from an earlier visit does not show up
			// here.
			if(AddAudioStaticMember.listof_add_Audio!=null&&AddAudioStaticMember.listof_add_Audio.size()>=0)
			{
				AddAudioStaticMember.listof_add_Audio.clear();
				
			}

			// Preparation is asynchronous, so video_duration and the video player field stay unset
			// until onPrepared runs.
			controlVideo(selected_video_for_add_audio, video_url);

			video_view_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					performVideoViewClick(selected_video_for_add_audio,
							video_play_pause_button);

				}
			});
			video_play_pause_button
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							performVideoViewClick(selected_video_for_add_audio,
									video_play_pause_button);

						}
					});
			
			back_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});

		}

		@Override
		protected void onStart() {
			super.onStart();
		}

	/**
	 * Clears the static instance handle, then stops both loops and frees both players.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

			
			
			if ( AddMusicActivity.addMusicActivity_context != null) {
				
				AddMusicActivity.addMusicActivity_context = null;
			}


		releaseHandlers();
	}
	/**
	 * Stops the preview observer, resets the dialog's play icon, pauses the video and frees both
	 * audio players; errors along the way are only printed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		playflag = false;
		videoStateObserver.removeCallbacksAndMessages(null);
		videoStateObserver.alreadyStarted = false;
		if (dialogBtnPlay != null) {
			dialogBtnPlay.setBackgroundResource(R.drawable.atv_music_play);
		}
		try {
			if (selected_video_for_add_audio != null) {
				selected_video_for_add_audio.pause();
				video_play_pause_button.setBackgroundResource(R.drawable.play);
			}
			if (first_audio_medeaplayer != null) {
				first_audio_medeaplayer.pause();
				first_audio_medeaplayer.release();
				first_audio_medeaplayer = null;
			}

			if (editbutton_audio_medeaplayer != null) {
				editbutton_audio_medeaplayer.pause();
				editbutton_audio_medeaplayer.release();
				editbutton_audio_medeaplayer = null;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * Rebuilds the two range bars in the dialog's seekLayout over [0, dur]: rangeSeekBar holds the
	 * trim range and rangeSeekBarPlay, disabled and hidden, serves as the moving play marker. Both
	 * start at lower..upper.
	 */
	public void seekLayout(int lower,int upper,int dur,Dialog dialog)
	{
		// Bars from an earlier dialog are removed before new ones are built.
		if(layout!=null)
		{
			layout.removeAllViews();
			layout=null;
			rangeSeekBar=null;
			rangeSeekBarPlay=null;	
		}
		 layout = (ViewGroup) dialog.findViewById(R.id.seekLayout);

		 textViewLeft = (TextView) dialog.findViewById(R.id.left_pointer);
	     textViewMid = (TextView) dialog.findViewById(R.id.mid_pointer);
		 textViewRight = (TextView) dialog.findViewById(R.id.right_pointer);
		 textViewLeft.setText(util.milliSecondsToTimer(startTime));
		 textViewRight.setText(util.milliSecondsToTimer(endTime));

		      rangeSeekBar = new RangeSeekBar<Integer>(0,(int) (dur), AddMusicActivity.this);
			  rangeSeekBarPlay = new RangeSeekBarPlay<Integer>(0, (int)(dur), AddMusicActivity.this);
		      // Dragging stores the range in startTime and endTime, copies it to the marker and
		      // stops a running preview, so the next Play starts from the new range start.
		      rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
		           @Override
		           public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
		               // Display Left Point Value
		               textViewLeft.setText(util.milliSecondsToTimer(minValue) + "");
		               // Display Right Point Value
		               textViewRight.setText(util.milliSecondsToTimer(maxValue) + "");
		               //Display Mid Point Value
		               textViewMid.setText(util.milliSecondsToTimer(minValue) + "");

		               startTime = minValue;
		               endTime = maxValue;
		               rangeSeekBarPlay.setSelectedMinValue(minValue);
		               rangeSeekBarPlay.setSelectedMaxValue(maxValue);
		               if(playflag)
		               {
		            	   playflag=false;
		            	   rangeSeekBarPlay.setVisibility(View.INVISIBLE);
		            	   editbutton_audio_medeaplayer.pause();
		                   dialogBtnPlay.setBackgroundResource(R.drawable.atv_music_play);
		               }

		           }
		       });
		      layout.addView(rangeSeekBarPlay);
		      layout.addView(rangeSeekBar);
		       rangeSeekBar.setSelectedMinValue(lower);
		       rangeSeekBar.setSelectedMaxValue(upper);
		       rangeSeekBarPlay.setSelectedMinValue(lower);
		       rangeSeekBarPlay.setSelectedMaxValue(upper);
		       rangeSeekBarPlay.setEnabled(false);
	           rangeSeekBarPlay.setVisibility(View.INVISIBLE);
		       
		}
	  /**
	   * Loads the bold font from assets and upper-cases the title text.
	   */
	  public void setTopFont()
	  {
		  
		TextView tv=(TextView)findViewById(R.id.add_music_preview_title);
		tv.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/OpenSans_Bold.ttf"));
		String string = tv.getText().toString();
		string = string.toUpperCase();
		tv.setText(string);  	 
		 
	  }



	/**
	 * Handler loop for the preview marker. On each message, while playflag is set, it moves the
	 * marker to the player's position; if still playing before the range end it reposts in 100 ms
	 * and shows the marker, otherwise it pauses, rewinds to the range start and clears playflag.
	 */
	private class StateObserver extends Handler {
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                sendEmptyMessage(0);
            }
        };

        /**
         * alreadyStarted keeps a second loop from being queued while one is pending.
         */
        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first and set again only when the loop reposts itself.
            alreadyStarted = false;
           
            
            
            if(playflag)
            {
                rangeSeekBarPlay.setSelectedMaxValue(editbutton_audio_medeaplayer.getCurrentPosition());
                rangeSeekBarPlay.setVisibility(View.INVISIBLE);
                if(editbutton_audio_medeaplayer.isPlaying() && editbutton_audio_medeaplayer.getCurrentPosition() < rangeSeekBar.getSelectedMaxValue()) {
                alreadyStarted = true;
                postDelayed(observerWork, 100);
                rangeSeekBarPlay.setVisibility(View.VISIBLE);
                textViewMid.setText(util.milliSecondsToTimer(rangeSeekBarPlay.getSelectedMaxValue()) + "");
                } else if(editbutton_audio_medeaplayer.isPlaying() || playflag)
                {
                    editbutton_audio_medeaplayer.pause();
                    dialogBtnPlay.setBackgroundResource(R.drawable.atv_music_play);
                    editbutton_audio_medeaplayer.seekTo(rangeSeekBar.getSelectedMinValue());
                    rangeSeekBarPlay.setSelectedMinValue(rangeSeekBar.getSelectedMinValue());
                    rangeSeekBarPlay.setVisibility(View.INVISIBLE);
                    playflag = false;
                }
                
            }
        }
    }
		
	
}
