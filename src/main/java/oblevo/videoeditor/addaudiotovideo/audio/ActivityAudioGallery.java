/*
 * Lists the device's songs and, when one is tapped, opens a full-screen dialog where the user
 * picks a start and end point on a two-thumb range bar, previews that span and sets a volume.
 * Confirming records the choice in the shared AddAudioStaticMember.listof_add_Audio. If the span
 * is shorter than the song, it also starts TrimAudioProcess and shows a progress dialog; otherwise
 * it finishes with a result. The single mediaPlayer field is released and rebuilt on each play,
 * each dialog opening, and on cancel, confirm and destroy. StateObserver polls playback every 50
 * ms to move the progress bar and stop at the range end. onCreate must set appContext before the
 * static size helpers run.
 */
package oblevo.videoeditor.addaudiotovideo.audio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegSettings;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import oblevo.videoeditor.R;
import oblevo.videoeditor.addaudiotovideo.Process.TrimAudioProcess;
import oblevo.videoeditor.addaudiotovideo.audioseekcutter.RangeSeekBar;
import oblevo.videoeditor.addaudiotovideo.audioseekcutter.RangeSeekBarPlay;
import oblevo.videoeditor.addaudiotovideo.broadcast.TrimAudioBroadcast;
import oblevo.videoeditor.addaudiotovideo.util.AddAudioStaticMember;
import oblevo.videoeditor.addaudiotovideo.util.SelectedAudioSongList;

public class ActivityAudioGallery extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Cleared while the list is flung and set again when scrolling by touch or when the list comes
     * to rest.
     */
    public static boolean loadImageFlag;
    /**
     * Length in milliseconds of the song opened in the trim dialog, read once after prepare; it
     * sets the bounds of both range bars.
     */
    public static int MP_DURATION;
    public static int gridCol = 2;
    /**
     * Holds this activity so the static helpers can reach resources and the window manager; it is
     * set in onCreate.
     */
    static Context appContext;
    /**
     * The chosen trim range in milliseconds, written by the range bar listener and read by the
     * Done button.
     */
    static int startTime, endTime;
    /**
     * Raw volume bar position, 0 to 100, stored with the selected song.
     */
    int audioVolume = 100;
    private ImageView back_from_activity;

    CustomAdapter audioAdapter;
    Uri selectedAudioUri;
    Dialog trimDialog;
    Button cancelButton, doneButton, playButton;
    ViewGroup seekLayoutContainer;
    MediaPlayer mediaPlayer;
    TextView titleText;
    RangeSeekBarPlay<Integer> playRangeSeekBar;
    RangeSeekBar<Integer> trimRangeSeekBar;
    FFmpegSettings ffmpegSettings;
    TextView leftPointerText, midPointerText, rightPointerText;

    public ListView videoList;
    Utilities utilities;

    /* * * * * volume * * * * **/
    private SeekBar.OnSeekBarChangeListener audio_volume_seek_listner = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            try {
                audioVolume = progress;
                // Maps the linear bar to a logarithmic gain: progress 50 gives 1 - ln(50)/ln(100),
                // about 0.15; 0 gives 0; and 99 gives 1 because ln(1) is 0. Values of 100 or more
                // are clamped to 1, which also avoids ln(0).
                playerVolume = progress >= 100 ? 1f : (float) (1 - (Math.log(100 - progress) / Math.log(100)));
                // Throws when no player exists yet; the empty catch keeps the stored volume so it
                // is applied on the next play.
                mediaPlayer.setVolume(playerVolume, playerVolume);
            } catch (Exception e) {

            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Last value passed to onProgressChanged of the activity's own seek bar listener; reset to 0
     * when a dialog opens.
     */
    int seekProgress = 0;
    boolean isTrimming = false, isPlaying = false;
    int selectedAudioIndex = -1;
    /**
     * Until the volume bar moves, this stays at 100 and is passed to setVolume unchanged.
     */
    float playerVolume = 100;
    private StateObserver videoStateObserver = new StateObserver();

    /**
     * Converts dp to pixels with rounding: at density 1.75, 10 dp gives 17.5 + 0.5 = 18.
     */
    public static int convertToDps(int dps) {
        return (int) ((dps) * appContext.getResources().getDisplayMetrics().density + 0.5f);

    }

    /**
     * Same conversion without truncating, so the added 0.5 stays in the result.
     */
    public static double convertToDpsDouble(int dps) {
        return ((dps) * appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns the shorter screen side, e.g. 1080 on a 1080 x 1920 display; the cast needs
     * appContext to be this activity.
     */
    private static int getDimension() {

        Display display = ((ActivityAudioGallery) appContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int length = size.y;

        if (width > length) {
            return length;
        } else {
            return width;
        }
    }

    /**
     * Fills an ad row from the ad's text fields, loads the icon in the background, and sizes the
     * icon to a fifth of the shorter screen side (216 px on a 1080-wide screen). The title,
     * button, icon and body are then registered as the ad's clickable views.
     */
    public static void inflateAdList(final NativeAd ad, View view, final Context mContext) {

        ImageView nativeAdIcon = (ImageView) view.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.nativeAdBody);
        Button nativeAdCallToAction = (Button) view.findViewById(R.id.nativeAdCallToAction);

        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(ad.getAdTitle());
        nativeAdBody.setText(ad.getAdBody());

        // Download and display the ad icon.
        setBitmap(ad, nativeAdIcon);

        ((View) nativeAdIcon).getLayoutParams().width = getDimension() / 5;
        ((View) nativeAdIcon).getLayoutParams().height = getDimension() / 5;

        // Register the clickable views
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdBody);
        ad.registerViewForInteraction(view, clickableViews);
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null netInfo means there is no active network, so the result is false.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Toggles preview playback. Stopping pauses and rewinds to the trim start. Playing always
     * builds a new player from selectedAudioUri, because other paths release it. It seeks to the
     * range start, applies the current volume and starts the polling handler.
     */
    private void performVideoViewClick() {
        if (isPlaying) { // stop

            isPlaying = false;
            mediaPlayer.pause();
            mediaPlayer.seekTo(trimRangeSeekBar.getSelectedMinValue());
            playButton.setBackgroundResource(R.drawable.atv_music_play);
            playRangeSeekBar.setVisibility(View.INVISIBLE);
        } else { // play
            isPlaying = true;

            // to restart the mediaPlayer
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(selectedAudioUri.toString());
                // Synchronous prepare; on failure isPlaying is reset and the play icon is left
                // unchanged.
                mediaPlayer.prepare();
            } catch (Exception e) {
                isPlaying = false;
                return;
            }

            mediaPlayer.seekTo(trimRangeSeekBar.getSelectedMinValue());
            mediaPlayer.start();
            mediaPlayer.setVolume(playerVolume, playerVolume);
            // Starts the progress bar at the playback position; StateObserver moves it from here.
            playRangeSeekBar.setSelectedMaxValue(mediaPlayer.getCurrentPosition());
            videoStateObserver.startVideoProgressObserving();
            playButton.setBackgroundResource(R.drawable.atv_music_pause);
        }
    }

    /**
     * Reads the ad icon off the main thread; an exception yields null. onPostExecute then runs on
     * the main thread and hands the result to downloadAndDisplayImage.
     */
    public static void setBitmap(final NativeAd ad, final ImageView imageView) {
        final AsyncTask<Void, Void, NativeAd.Image> imageAsyncTask = new AsyncTask<Void, Void, NativeAd.Image>() {
            @Override
            protected NativeAd.Image doInBackground(Void... voids) {
                NativeAd.Image image = null;
                try {
                    image = ad.getAdIcon();
                } catch (Exception e) {
                }
                return image;
            }

            @Override
            protected void onPostExecute(NativeAd.Image adIcon) {
                super.onPostExecute(adIcon);
                NativeAd.downloadAndDisplayImage(adIcon, imageView);
            }
        };
        imageAsyncTask.execute();
    }

    /**
     * Loads the song list into the shared static SONGS_LIST, binds it to the list view, and wires
     * taps to open the trim dialog.
     */
    public void AudioView() {

        UtilFunctions.SONGS_LIST = UtilFunctions.listOfSongs(this);

        audioAdapter = new CustomAdapter(this, R.layout.audio_list_adaptor_new, UtilFunctions.SONGS_LIST);
        videoList.setAdapter(audioAdapter);

        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, final int selectindex, long arg3) {
                if (isPlaying) {
                    // A tap while a preview plays releases that player; DoneWithselectAudio builds
                    // a fresh one.
                    mediaPlayer.release();
                }

                try {

                    selectedAudioIndex = selectindex;
                    selectedAudioUri = Uri.parse(UtilFunctions.SONGS_LIST.get(selectindex).getPath());
                    // Redraws the rows so the adapter can reflect the new selectedAudioIndex.
                    audioAdapter.notifyDataSetChanged();
                    try {
                        // A quick start and stop probe of the file. Any exception here, including
                        // the one from a null that MediaPlayer.create returns, is swallowed, so
                        // the dialog still opens; the prepare in DoneWithselectAudio is the check
                        // that rejects the file.
                        MediaPlayer mp = MediaPlayer.create(ActivityAudioGallery.this, selectedAudioUri);
                        mp.start();
                        mp.stop();
                        mp.release();

                    } catch (Exception e) {

                    }

                    DoneWithselectAudio(selectedAudioUri);

                } catch (Exception e) {
                    // Reached if the index lookup, the path parse or the dialog setup throws; the
                    // selection is cleared.
                    Toast.makeText(ActivityAudioGallery.this, getString(R.string.audio_notsupport_alert), Toast.LENGTH_LONG)
                            .show();
                    selectedAudioIndex = -1;
                }
            }
        });
        videoList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // No repaint is requested during a fling; touch scroll and idle both set the flag
                // and refresh the rows.
                if (scrollState == SCROLL_STATE_FLING) {
                    loadImageFlag = false;
                }
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    loadImageFlag = true;
                    audioAdapter.notifyDataSetChanged();
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    loadImageFlag = true;
                    audioAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Builds the trim dialog for the chosen file, resets the volume and start time, prepares a
     * player to learn the duration, lays out the range bars over 0..duration and wires the four
     * controls.
     */
    public void DoneWithselectAudio(Uri path) {
        trimDialog = new Dialog(this, R.style.myTheme);
        trimDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = trimDialog.getWindow();

        window.setGravity(android.view.Gravity.CENTER);
        window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT);
        trimDialog.setContentView(R.layout.singlethumb_audio_dialog);
        trimDialog.setCanceledOnTouchOutside(false);
        trimDialog.setCancelable(true);
        trimDialog.show();

        cancelButton = (Button) trimDialog.findViewById(R.id.btnCancel);
        doneButton = (Button) trimDialog.findViewById(R.id.btnDone);
        playButton = (Button) trimDialog.findViewById(R.id.btnplay);
        SeekBar seekbar2 = (SeekBar) trimDialog.findViewById(R.id.audio_volume_seekbar);
        seekbar2.setMax(100);
        // The bar starts at 100, the top of its range, matching playerVolume set just below.
        seekbar2.setProgress(100);

        seekbar2.setOnSeekBarChangeListener(audio_volume_seek_listner);
        playerVolume = 100;
        titleText = (TextView) trimDialog.findViewById(R.id.txt_title);
        seekProgress = 0;
        startTime = 0;

        File audio_File = new File(path.toString());
        // Shows the last path segment of the URI string as the title.
        titleText.setText(audio_File.getName());

        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.mediaPlayer = new MediaPlayer();
        // The source is prepared once here to read its length. On failure the player is released,
        // the selection is cleared and the dialog closes with the unsupported alert.
        try {
            this.mediaPlayer.setDataSource(path.toString());
            this.mediaPlayer.prepare();
            MP_DURATION = mediaPlayer.getDuration();
            // The range starts as the whole song, so Done without dragging keeps the untrimmed
            // branch.
            endTime = MP_DURATION;

        } catch (Exception e) {
            e.printStackTrace();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            isPlaying = false;
            selectedAudioIndex = -1;
            audioAdapter.notifyDataSetChanged();
            trimDialog.dismiss();
            Toast.makeText(this, getString(R.string.audio_notsupport_alert), Toast.LENGTH_LONG).show();
            return;
        }

        seekLayout(0, MP_DURATION);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Unlike a back-press cancel, this button also clears the selection and redraws
                // the list.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    isPlaying = false;
                    selectedAudioIndex = -1;
                    audioAdapter.notifyDataSetChanged();
                }
                trimDialog.dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Rejects ranges of 1 ms or less, e.g. start 5000 and end 5001.
                if ((endTime - startTime) <= 1) {

                    Toast.makeText(ActivityAudioGallery.this, getString(R.string.trim_audio_alert), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent intent = ActivityAudioGallery.this.getIntent();
                    intent.putExtra("path", selectedAudioUri.toString());
                    intent.putExtra("starttime", startTime + "");
                    intent.putExtra("endtime", endTime + "");
                    intent.putExtra("duration", endTime - startTime + "");
                    // Stops the polling loop and clears its guard so a later play can start it
                    // again.
                    videoStateObserver.removeCallbacksAndMessages(null);
                    videoStateObserver.alreadyStarted = false;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    isPlaying = false;
                    if (selectedAudioIndex != -1) {

                        // Compared with the song's stored duration: a shorter range takes the trim
                        // branch, a full-length range keeps the source file.
                        if ((endTime - startTime) < UtilFunctions.SONGS_LIST.get(selectedAudioIndex).getDuration()) {
                            TrimAudioBroadcast.only_once = 0;

                            // Output extension is taken after the last dot of the source URI, so
                            // ".../song.mp3" gives "mp3"; the millisecond timestamp keeps names
                            // distinct.
                            String trimpath = AddAudioStaticMember.getTempPath("trimed"
                                    + System.currentTimeMillis(), selectedAudioUri.toString().trim()
                                    .substring(selectedAudioUri.toString().trim().lastIndexOf(".") + 1,
                                            selectedAudioUri.toString().trim().length()));
                            Intent i = new Intent(ActivityAudioGallery.this, TrimAudioProcess.class);
                            i.putExtra("trim_start_time", AddAudioStaticMember.getTimeForTrackFormat(startTime));
                            // The service gets the span length, not the end point: start 10000 and
                            // end 40000 pass 30000 here.
                            i.putExtra("trim_end_time", AddAudioStaticMember.getTimeForTrackFormat(endTime
                                    - startTime));
                            i.putExtra("inputpath", selectedAudioUri.toString());
                            i.putExtra("outputpath", trimpath);
                            startService(i);

                            AddAudioStaticMember.listof_add_Audio.add(new SelectedAudioSongList(
                                    UtilFunctions.SONGS_LIST.get(selectedAudioIndex), audioVolume, startTime, endTime,
                                    0, AddAudioStaticMember.add_audio_video_duration, true, trimpath));

                            // Kept in a static field so code outside this activity can reach the
                            // dialog; this branch sets the result but does not call finish.
                            AddAudioStaticMember.progress_dialog = new ProgressDialog(ActivityAudioGallery.this);
                            AddAudioStaticMember.progress_dialog.setTitle("wait");
                            AddAudioStaticMember.progress_dialog.show();
                            // -1 is Activity.RESULT_OK; the caller reads path, starttime, endtime
                            // and duration from the intent.
                            ActivityAudioGallery.this.setResult(-1, intent);

                        } else {
                            AddAudioStaticMember.listof_add_Audio.add(new SelectedAudioSongList(
                                    UtilFunctions.SONGS_LIST.get(selectedAudioIndex), audioVolume, startTime, endTime,
                                    0, AddAudioStaticMember.add_audio_video_duration, false, selectedAudioUri
                                    .toString()));
                            ActivityAudioGallery.this.setResult(-1, intent);
                            ActivityAudioGallery.this.finish();
                        }
                    }
                    // Runs even when no song is selected, in which case nothing was recorded.
                    trimDialog.dismiss();
                }

            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // Hidden here; StateObserver shows it again once playback is confirmed
                    // running.
                    playRangeSeekBar.setVisibility(View.INVISIBLE);
                    performVideoViewClick();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        trimDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                // Runs on back-press cancel; the selection index is left as it was.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    isPlaying = false;
                }

            }
        });
    }

    // ....minutes:seconds====
    public String milliSecondsToTimer(long milliseconds) {
        // Formats milliseconds as [h:]m:ss with only seconds padded: 3725000 gives "1:2:05" and
        // 65000 gives "1:05".
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        setTopFont();
        ffmpegSettings = FFmpegSettings.getSettings(this);
        this.getIntent();
        videoList = (ListView) findViewById(R.id.galleryListview);
        back_from_activity = (ImageView) findViewById(R.id.back_from_activity);

        utilities = new Utilities();

        // Must come before AudioView and any ad inflation, since the static helpers read
        // appContext.
        appContext = this;

        AddAudioStaticMember.activity_audio_gallery_context = this;

        AudioView();

        back_from_activity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // stop is only called while playing; release follows in every case to free the native
            // player.
            if (isPlaying) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // isPlaying stays true across the pause, which lets onResume restart the same player.
        if (isPlaying) {
            mediaPlayer.pause();
        }
        super.onPause();
    }

    /**
     * Records the progress and drops any current player; the next play builds a new one.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekProgress = progress;

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /* resume playback when the user comes back to this page */
        if (isPlaying) {
            mediaPlayer.start();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // set 2 thumb seekbar layout
    public void seekLayout(int startValue, int endValue) {

        if (seekLayoutContainer != null) {
            // Old bars are removed before new ones are added, so repeated calls do not stack
            // views.
            seekLayoutContainer.removeAllViews();
            seekLayoutContainer = null;
            trimRangeSeekBar = null;
            playRangeSeekBar = null;
        }

        // ADD views on runtime
        seekLayoutContainer = (ViewGroup) trimDialog.findViewById(R.id.seekLayout);

        /* ****************** Textviews ************** */
        leftPointerText = (TextView) trimDialog.findViewById(R.id.left_pointer);

        midPointerText = (TextView) trimDialog.findViewById(R.id.mid_pointer);

        rightPointerText = (TextView) trimDialog.findViewById(R.id.right_pointer);

        /* ****************** Textviews ************** */

        leftPointerText.setText(utilities.milliSecondsToTimer(startValue));

        rightPointerText.setText(utilities.milliSecondsToTimer(endValue));

        /* ************************* ****************************** */
        trimRangeSeekBar = new RangeSeekBar<Integer>(0, MP_DURATION, this);

        playRangeSeekBar = new RangeSeekBarPlay<Integer>(0, MP_DURATION, this);

        trimRangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                leftPointerText.setText(utilities.milliSecondsToTimer(minValue));
                rightPointerText.setText(utilities.milliSecondsToTimer(maxValue));
                midPointerText.setText(utilities.milliSecondsToTimer(minValue) + "");
                // Keeps the shared range in step with the thumbs; Done reads these values.
                startTime = minValue;
                endTime = maxValue;

                playRangeSeekBar.setSelectedMinValue(minValue);
                playRangeSeekBar.setSelectedMaxValue(maxValue);
                // Any range change stops the preview, so playback never continues outside the new
                // range.
                if (isPlaying) {
                    isPlaying = false;
                    playRangeSeekBar.setVisibility(View.INVISIBLE);
                    mediaPlayer.pause();
                    playButton.setBackgroundResource(R.drawable.atv_music_play);
                }

            }

        });

        seekLayoutContainer.addView(playRangeSeekBar);
        seekLayoutContainer.addView(trimRangeSeekBar);
        trimRangeSeekBar.setSelectedMinValue(startValue);
        trimRangeSeekBar.setSelectedMaxValue(endValue);

        playRangeSeekBar.setSelectedMinValue(startValue);
        playRangeSeekBar.setSelectedMaxValue(endValue);
        playRangeSeekBar.setEnabled(false);
        playRangeSeekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Formats a byte count with binary steps: 500 gives "500 Byte", 1024 gives "1 KB", and 1536
     * gives "1.50 KB". Exact powers of 1024 print without decimals.
     */
    public String setBytes(long kbytes) {

        DecimalFormat df = new DecimalFormat("0.00");

        double sizeKb = 1024.0;
        double sizeMb = sizeKb * sizeKb;
        double sizeGb = sizeMb * sizeKb;

        if (kbytes < sizeKb) {
            return kbytes + " Byte";
        } else if (kbytes < sizeMb) {
            if (kbytes == 1024) {
                return "1 KB";
            }
            return df.format((float) (kbytes / sizeKb)) + " KB";
        } else if (kbytes < sizeGb) {
            if (kbytes == sizeMb) {
                return "1 MB";
            }
            return df.format((float) (kbytes / sizeMb)) + " MB";
        } else {
            if (kbytes == sizeGb) {
                return "1 GB";
            }
            return df.format((float) (kbytes / sizeGb)) + " GB";
        }
    }

    public void setTopFont() {
        TextView tv = (TextView) findViewById(R.id.add_music_list_title);
        // The font must exist at this asset path, or createFromAsset throws.
        Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans_Bold.ttf");
        tv.setTypeface(type);
        tv.setText(tv.getText().toString().toUpperCase());
    }

    /**
     * Runs on the main thread and polls the player while isPlaying. alreadyStarted keeps at most
     * one polling chain alive: startVideoProgressObserving sends a message only when the flag is
     * clear, and each tick either reposts itself or ends the chain.
     */
    private class StateObserver extends Handler {

        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {
            public void run() {
                sendEmptyMessage(0);
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        public void handleMessage(Message msg) {

            // Cleared at each tick and set again only when the next tick is posted, so a stopped
            // chain can be restarted.
            alreadyStarted = false;
            if (isPlaying) {

                playRangeSeekBar.setSelectedMaxValue(mediaPlayer.getCurrentPosition());
                playRangeSeekBar.setVisibility(View.INVISIBLE);

                // Stops when the player has ended or passed the trim end, e.g. position 30020 with
                // end 30000; it then rewinds to the range start for the next play.
                if (!mediaPlayer.isPlaying() || (mediaPlayer.getCurrentPosition() >= trimRangeSeekBar.getSelectedMaxValue())) {

                    mediaPlayer.pause();
                    playButton.setBackgroundResource(R.drawable.atv_music_play);
                    mediaPlayer.seekTo(trimRangeSeekBar.getSelectedMinValue());
                    playRangeSeekBar.setSelectedMinValue(trimRangeSeekBar.getSelectedMinValue());
                    playRangeSeekBar.setVisibility(View.INVISIBLE);
                    isPlaying = false;

                } else {
                    alreadyStarted = true;
                    // The next tick in 50 ms updates the progress bar and the middle label with
                    // the current position.
                    postDelayed(observerWork, 50);
                    playRangeSeekBar.setVisibility(View.VISIBLE);
                    midPointerText.setText(utilities.milliSecondsToTimer(playRangeSeekBar.getSelectedMaxValue()) + "");

                }

            }

        }
    }

}
