/*
 * Lets the user pick a time range of a video and sends that range, in milliseconds, to an
 * FFmpegBroadCastReciever in "videoTomp3" mode. onCreate reads the video URI from the intent,
 * sizes the player and calls VideoSeekBar. The first prepare reads the duration, and seekLayout
 * builds a RangeSeekBar for the selection and a RangePlaySeekBar for playback progress. Dragging
 * the range, the exact-time dialog in accurateTrim, and prepares all write the shared
 * startPosition/endPosition and static trimStartMs/trimEndMs that the trim button sends. While
 * playing, StateObserver polls every 50 ms and pauses and rewinds when playback reaches the range
 * end.
 */
package oblevo.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.facebook.ads.NativeAd;

import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;
import oblevo.videoeditor.seekbar.MvideoView;
import oblevo.videoeditor.seekbar.RangePlaySeekBar;
import oblevo.videoeditor.seekbar.RangeSeekBar;
import oblevo.videoeditor.util.InputFilterMinMax;

public class VideoToMp3Activity extends Activity {


    MvideoView videoView;
    public static String videoPath;
    String videoUriString;
    /**
     * Polls playback progress on the main thread; started by performVideoViewClick and rescheduled
     * by itself while playing.
     */
    private StateObserver videoStateObserver = new StateObserver();
    Uri videoUri;
    /**
     * True from onCreate until the first prepare, so that prepare resets the range to the whole
     * clip; later prepares restore the saved range instead.
     */
    boolean isPrepared = false;
    MediaController mc = null;
    private Handler mHandler = new Handler();
    PowerManager.WakeLock wakeLock;
    Button playButton;
    ViewGroup seekLayoutContainer;
    int screenWidth, screenHeight;
    public static LinearLayout nativeAdContainer;
    private static NativeAd FSNativeAd_object;
    private TextView text;
    ImageButton backButton;
    /**
     * Static handle to the running activity; set in onCreate and cleared in onDestroy.
     */
    public static VideoToMp3Activity context = null;
    public static int mProgressStatus = 0;
    RangeSeekBar<Integer> seekBar;
    RangePlaySeekBar<Integer> playSeekBar;
    FrameLayout frameLayout;
    /**
     * Range in milliseconds handed to the conversion; written by the first prepare, the range
     * listener and the accepted exact-time dialog.
     */
    static long trimStartMs, trimEndMs;
    /**
     * Current selection in milliseconds; the range listener compares new thumb values with these
     * to tell which thumb moved.
     */
    int startPosition, endPosition;
    TextView leftPointer, rightPointer, midPointer;
    /**
     * Clip length in milliseconds, read on the first prepare; it bounds both bars and the end time
     * accepted by the dialog.
     */
    public int MP_DURATION;
    Button refreshStartButton, refreshEndButton, cancelButton, acceptButton;
    /**
     * Parsed dialog fields; on accept, startSeconds and endSeconds are overwritten with total
     * seconds.
     */
    long startMinutesHour, startMinutes, startSeconds, endHour, endMinutes, endSeconds;
    EditText startHourEdit, startMinEdit, startSecEdit, startMsEdit;
    EditText endHourEdit, endMinEdit, endSecEdit, endMsEdit;
    static boolean seekEnabled = true;
    ImageButton trimButton;
    Boolean trimActive = false;
    Button accurateButton;
    private static View adViewLayout;
    int maxInputLength = 11;

    /**
     * Divides by the density scale densityDpi / 160. For example, at 320 dpi the scale is 2, so
     * 100 px becomes 50 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Formats as HH:MM:SS, taking minutes and seconds as remainders after the larger units, and
     * drops the milliseconds. For example, 3725000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 =
     * 5 s, so "01:02:05". accurateTrim relies on the three colon-separated parts.
     */
    public static String getTimeForTrackFormat(int timeInMilliSeconds) {

        return String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds),


                TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                                .toHours(timeInMilliSeconds)),


                TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(timeInMilliSeconds)));
    }


    /**
     * Formats as M:SS with minutes not wrapped at an hour; the flag only adds a leading zero to
     * minutes below 10, and no milliseconds are printed. For example, 125000 gives "02:05" with
     * the flag and "2:05" without.
     */
    public static String getTimeForTrackFormat(final int milliSeconds, final boolean showMilliSeconds) {
        int seconds = milliSeconds / 1000;
        final int minutes = seconds / 60;
        seconds -= minutes * 60;

        String textToShow = "";

        if (showMilliSeconds && minutes < 10) {
            textToShow += "0";
        }
        textToShow += minutes + ":";

        if (seconds < 10) {
            textToShow += "0";
        }
        textToShow += seconds;

        return textToShow;
    }


    /**
     * Toggles playback inside the selected range. Pausing rewinds to the range start; starting
     * seeks to the range start before playing. It returns early until the first prepare has built
     * the bars through seekLayout.
     */
    private void performVideoViewClick() {
        if (seekBar == null) {
            return;
        }

        if (videoView.isPlaying()) {
            videoView.pause();
            videoView.seekTo(seekBar.getSelectedMinValue());
            playButton.setBackgroundResource(R.drawable.thumb_trim_play);
            playSeekBar.setVisibility(View.INVISIBLE);
            leftPointer.setText(getTimeForTrackFormat(seekBar.getSelectedMinValue()));

        } else {
            videoView.seekTo(seekBar.getSelectedMinValue());
            videoView.start();
            // Seeds the progress bar with the position before the observer's first update.
            playSeekBar.setSelectedMaxValue(videoView.getCurrentPosition());
            // Does nothing if a polling loop is already pending, so repeated taps do not start
            // parallel loops.
            videoStateObserver.startVideoProgressObserving();
            playButton.setBackgroundResource(R.drawable.thumb_trim_pause);
            playSeekBar.setVisibility(View.VISIBLE);
            leftPointer.setText(getTimeForTrackFormat(seekBar.getSelectedMinValue()));

        }

    }


    /**
     * Reads the ad icon on a background thread, turning any exception into a null result. It then
     * hands the result to downloadAndDisplayImage on the main thread in onPostExecute.
     */
    public static void setBitmap(final NativeAd nativeAd, final ImageView imageView) {
        new AsyncTask<Void, Void, NativeAd.Image>() {
            @Override
            protected NativeAd.Image doInBackground(Void... params) {
                NativeAd.Image adIcon;
                try {
                    adIcon = nativeAd.getAdIcon();
                } catch (Exception e) {
                    adIcon = null;
                }
                return adIcon;
            }

            @Override
            protected void onPostExecute(NativeAd.Image result) {
                super.onPostExecute(result);

                NativeAd.downloadAndDisplayImage(result, imageView);
            }
        }.execute();
    }

    /**
     * Loads the video and attaches the listeners; the seek bars do not exist until the prepare
     * callback runs seekLayout.
     */
    public void VideoSeekBar() {

        videoView.setVideoURI(videoUri);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // isPrepared is set in onCreate before this listener is attached, so the first
                // prepare resets the range to the whole clip and clears it. MP_DURATION has to be
                // set before seekLayout, which builds both bars over 0..MP_DURATION.
                if (isPrepared) {
                    isPrepared = false;
                    startPosition = 0;
                    trimStartMs = 0;
                    endPosition = mp.getDuration();
                    MP_DURATION = mp.getDuration();
                    trimEndMs = MP_DURATION;
                    seekLayout(startPosition, endPosition);
                    videoView.start();
                    videoView.pause();
                    // After the start and pause, the player is left paused at 300 ms rather than
                    // at 0.
                    videoView.seekTo(300);

                } else {
                    // Later prepares rebuild the bars and restore the saved selection, leaving the
                    // player paused at the range start.
                    seekLayout(startPosition, endPosition);
                    seekBar.setSelectedMinValue(startPosition);
                    seekBar.setSelectedMaxValue(endPosition);
                    playSeekBar.setSelectedMinValue(startPosition);
                    videoView.start();
                    videoView.pause();
                    videoView.seekTo(startPosition);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled, so VideoView's default error
                // handling applies.
                return false;
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        });
    }

    /**
     * Opens a dialog with hour, minute, second and millisecond fields for each end of the range,
     * prefilled from trimStartMs and trimEndMs. Accept reads only the hour, minute and second
     * fields, so an applied range is in whole seconds. Cancel leaves the range unchanged.
     */
    public void accurateTrim() {

        final Dialog dialog = new Dialog(VideoToMp3Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.timepicker);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


        startHourEdit = (EditText) dialog.findViewById(R.id.start_time_hh);
        startHourEdit.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23)});
        startMinEdit = (EditText) dialog.findViewById(R.id.start_time_mm);
        startMinEdit.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        startSecEdit = (EditText) dialog.findViewById(R.id.start_time_ss);
        startSecEdit.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        startMsEdit = (EditText) dialog.findViewById(R.id.start_time_ms);


        endHourEdit = (EditText) dialog.findViewById(R.id.end_time1);
        endHourEdit.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23)});
        endMinEdit = (EditText) dialog.findViewById(R.id.end_time2);
        endMinEdit.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        endSecEdit = (EditText) dialog.findViewById(R.id.end_time3);
        endSecEdit.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        endMsEdit = (EditText) dialog.findViewById(R.id.end_time4);

        // Prefills by splitting HH:MM:SS into three fields; milliseconds are truncated, so a
        // trimStartMs of 1500 shows as 00:00:01.
        String startTime = getTimeForTrackFormat((int) trimStartMs);
        String endTime = getTimeForTrackFormat((int) trimEndMs);
        String startTimeArray[] = startTime.split(":");
        String endTimeArray[] = endTime.split(":");


        startHourEdit.setText(startTimeArray[0]);
        startMinEdit.setText(startTimeArray[1]);
        startSecEdit.setText(startTimeArray[2]);
        startMsEdit.setText("000");


        endHourEdit.setText(endTimeArray[0]);
        endMinEdit.setText(endTimeArray[1]);
        endSecEdit.setText(endTimeArray[2]);
        endMsEdit.setText("000");

        seekEnabled = false;

        refreshStartButton = (Button) dialog.findViewById(R.id.btnRefresh1);
        refreshEndButton = (Button) dialog.findViewById(R.id.btnRefresh2);

        refreshStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the start fields to the current trimStartMs, discarding edits.
                String startString = getTimeForTrackFormat((int) trimStartMs).toString();
                String startTimeArray[] = startString.split(":");
                startHourEdit.setText(startTimeArray[0]);
                startMinEdit.setText(startTimeArray[1]);
                startSecEdit.setText(startTimeArray[2]);
                startMsEdit.setText("000");

            }
        });

        refreshEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the start refresh, but for trimEndMs.
                String endString = getTimeForTrackFormat((int) trimEndMs).toString();
                String endTimeArray[] = endString.split(":");
                endHourEdit.setText(endTimeArray[0]);
                endMinEdit.setText(endTimeArray[1]);
                endSecEdit.setText(endTimeArray[2]);
                endMsEdit.setText("000");

            }
        });


        cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without touching the range or the bars.
                dialog.dismiss();
            }
        });


        acceptButton = (Button) dialog.findViewById(R.id.pick_ok);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each field is parsed on its own; an empty or non-numeric field becomes 0 instead
                // of aborting the accept.
                try {
                    startMinutesHour = Long.parseLong(startHourEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    startMinutesHour = 0;
                }
                try {
                    startMinutes = Long.parseLong(startMinEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    startMinutes = 0;
                }
                try {
                    startSeconds = Long.parseLong(startSecEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    startSeconds = 0;
                }
                try {
                    endHour = Long.parseLong(endHourEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    endHour = 0;
                }
                try {
                    endMinutes = Long.parseLong(endMinEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    endMinutes = 0;
                }
                try {
                    endSeconds = Long.parseLong(endSecEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    endSeconds = 0;
                }


                // Total seconds from the hour, minute and second fields
                startSeconds = startMinutesHour * 60 * 60 + startMinutes * 60 + startSeconds;
                endSeconds = endHour * 60 * 60 + endMinutes * 60 + endSeconds;

                // Rejects an empty or reversed range. For example, start 00:00:10 with end
                // 00:00:10 gives 10 >= 10, so it is refused and the dialog stays open.
                if (startSeconds >= endSeconds) {
                    Toast.makeText(getApplicationContext(), "Start Time is Larger than Video length ", Toast.LENGTH_SHORT).show();

                } else if (endSeconds * 1000 > MP_DURATION) {

                    Toast.makeText(getApplicationContext(), "End Time is Larger than Video length ", Toast.LENGTH_SHORT).show();

                } else {
                    trimStartMs = startSeconds * 1000;

                    // trimEndMs takes the chosen end when more than 950 ms of video remain after
                    // it; otherwise it takes the end of the clip. For example, with MP_DURATION
                    // 60500 and an end of 00:01:00, only 500 ms remain, so trimEndMs becomes 60500.
                    if ((MP_DURATION - endSeconds * 1000) > 950) {

                        trimEndMs = endSeconds * 1000;
                    } else {
                        trimEndMs = MP_DURATION;
                    }
                    // The bars and positions use the typed end even when trimEndMs was moved to
                    // the clip end above, so the bar can stop up to 950 ms short of the range that
                    // is sent.
                    seekBar.setSelectedMinValue((int) startSeconds * 1000);
                    seekBar.setSelectedMaxValue((int) (endSeconds * 1000));
                    playSeekBar.setSelectedMaxValue((int) (endSeconds * 1000));
                    startPosition = (int) (startSeconds * 1000);
                    endPosition = (int) (endSeconds * 1000);
                    // Only the last seek takes effect on the frame shown, leaving the video at the
                    // new start point.
                    videoView.seekTo((int) (endSeconds * 1000));
                    videoView.seekTo((int) (startSeconds * 1000));

                    // Updates the start, end and length labels to match the new range.
                    leftPointer.setText(getTimeForTrackFormat((int) startSeconds * 1000) + "");
                    rightPointer.setText(getTimeForTrackFormat((int) endSeconds * 1000) + "");

                    midPointer.setText(getTimeForTrackFormat(((int) ((endSeconds - startSeconds) * 1000)))+ "");

                    dialog.dismiss();
                }
            }

        });

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    /**
     * Order matters: the pointer labels and isPrepared must be set before VideoSeekBar attaches
     * the prepare listener, because that listener calls seekLayout, which writes the labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videotomp3);
        context = VideoToMp3Activity.this;
        Display display = getWindowManager().getDefaultDisplay();


        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        setTopFont();


        videoView = (MvideoView) findViewById(R.id.video_view);
        playButton = (Button) findViewById(R.id.videoplaybtn);
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        leftPointer = (TextView) findViewById(R.id.left_pointer);
        midPointer = (TextView) findViewById(R.id.mid_pointer);
        rightPointer = (TextView) findViewById(R.id.right_pointer);
        isPrepared = true;
        videoUriString = getIntent().getStringExtra("videouri");

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        // The wake lock is held while the activity is in the foreground; onPause releases it and
        // onResume acquires it again.
        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");
        if (!this.wakeLock.isHeld()) {
            this.wakeLock.acquire();
        }
        // The URI comes from the "videouri" intent extra and is used both for playback and as the
        // conversion input.
        videoUri = Uri.parse(videoUriString);

        RelativeLayout rel = (RelativeLayout) findViewById(R.id.vidViewll);

        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) rel.getLayoutParams();

        // Square video area as wide as the screen
        param1.height = screenWidth;
        // Makes the video area a square as wide as the screen.
        param1.width = screenWidth;
        rel.setLayoutParams(param1);

        VideoSeekBar();
        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

        // Extracts the selected range as mp3
        trimButton = (ImageButton) findViewById(R.id.trim_button);
        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the conversion only when checkMemory returns true; otherwise memoryAlert
                // is shown.
                Boolean result = new MethodsClass().checkMemory(VideoToMp3Activity.this);
                if (result) {

                    // The full clip length is stored both in the receiver's static field and in
                    // preferences before the conversion starts. The arguments are the URI, start
                    // ms and end ms, all as strings.
                    FFmpegBroadCastReciever.TotalTime = MP_DURATION;
                    SharedPref.setPreferences(VideoToMp3Activity.this, SharedPref.TotalTime_string, (long) MP_DURATION);

                    FFmpegBroadCastReciever conversion = new FFmpegBroadCastReciever();
                    conversion.startAllProcessAndRegisterBroadcast(new String[]{videoUri + "", trimStartMs + "", trimEndMs + ""}, "videoTomp3", VideoToMp3Activity.this);
                } else {
                    new MethodsClass().memoryAlert(VideoToMp3Activity.this);
                }
            }
        });

        TextView txt = (TextView) findViewById(R.id.centerText);
        txt.setText(getResources().getString(R.string.VideoToMp3));



        accurateButton = (Button) findViewById(R.id.accurateBtn);
        accurateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pauses first so playback does not continue behind the dialog.
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                accurateTrim();
            }
        });

        frameLayout = (FrameLayout) findViewById(R.id.frmLayout);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the video area toggles playback the same way the play button does.
                performVideoViewClick();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not outlive the activity.
        context = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checks isHeld first, because releasing a wake lock that is not held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }


    }


    /**
     * Shows the given range on the labels, discards any previous bars and builds new ones spanning
     * 0 to MP_DURATION. MP_DURATION must therefore be set before the call. The bars start with
     * their own default selection until the caller sets one.
     */
    public void seekLayout(int startMs, int endMs) {

        leftPointer.setText(getTimeForTrackFormat(startMs) + "");
        rightPointer.setText(getTimeForTrackFormat(endMs) + "");

        midPointer.setText(getTimeForTrackFormat(endMs - startMs) + "");
        if (seekLayoutContainer != null) {
            seekLayoutContainer.removeAllViews();

            seekLayoutContainer = null;
            seekBar = null;
            playSeekBar = null;

        }
        seekLayoutContainer = (ViewGroup) findViewById(R.id.seekLayout);

        seekBar = new RangeSeekBar<Integer>(0, MP_DURATION, this);

        playSeekBar = new RangePlaySeekBar<Integer>(Integer.valueOf(0), Integer.valueOf(MP_DURATION), this);

        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue, boolean propagate) {

                // Dragging pauses playback so the preview can show the thumb position.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setBackgroundResource(R.drawable.thumb_trim_play);
                }

                // Keep at least one second between the two thumbs
                if (endPosition == maxValue) {

                    if (maxValue - minValue <= 1000) {
                        minValue = maxValue - 1000;
                    }
                    videoView.seekTo(minValue);

                } else if (startPosition == minValue) {

                    if (maxValue - minValue <= 1000) {
                        maxValue = minValue + 1000;
                    }
                    videoView.seekTo(maxValue);

                }

                // Writes any adjusted values back so the thumbs show the enforced gap.
                seekBar.setSelectedMaxValue(maxValue);
                seekBar.setSelectedMinValue(minValue);


                leftPointer.setText(getTimeForTrackFormat(minValue));
                rightPointer.setText(getTimeForTrackFormat(maxValue));

                midPointer.setText(getTimeForTrackFormat(maxValue - minValue));

                playSeekBar.setSelectedMinValue(minValue);
                playSeekBar.setSelectedMaxValue(maxValue);

                // Saves the values as the reference for the next drag and as the range the trim
                // button sends.
                startPosition = minValue;
                endPosition = maxValue;

                trimStartMs = startPosition;
                trimEndMs = endPosition;
            }
        });

        // The selection bar is added first, then the progress bar, inside the same container.
        seekLayoutContainer.addView(seekBar);
        seekLayoutContainer.addView(playSeekBar);

        // The play seek bar only displays playback progress
        playSeekBar.setEnabled(false);
        playSeekBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Loads the bold font from assets for the title and upper-cases the title's current text.
     */
    public void setTopFont() {
        TextView txt = (TextView) findViewById(R.id.centerText);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Bold.ttf");
        txt.setTypeface(font);
        String txtstr = txt.getText().toString().toUpperCase();
        txt.setText(txtstr);
    }

    /**
     * Runs a polling loop through its own messages on the main thread; alreadyStarted marks a
     * pending message so the loop never runs twice at once.
     */
    public class StateObserver extends Handler {

        private boolean alreadyStarted = false;


        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Clears the flag and updates the progress bar. The loop continues only while the
            // video plays and has not reached the range's max; otherwise the observer stops.
            alreadyStarted = false;
            playSeekBar.setSelectedMaxValue(videoView.getCurrentPosition());


            if (videoView.isPlaying() && videoView.getCurrentPosition() < seekBar.getSelectedMaxValue()) {
                playSeekBar.setVisibility(View.VISIBLE);
                leftPointer.setText(getTimeForTrackFormat(videoView.getCurrentPosition()));
                alreadyStarted = true;
                // Sets the flag again and schedules the next poll 50 ms later through
                // observerWork.
                postDelayed(observerWork, 50);

            } else {
                if (videoView.isPlaying()) {
                    // Playback has reached the range end: it pauses and rewinds the video and the
                    // progress bar to the range start.
                    videoView.pause();
                    playButton.setBackgroundResource(R.drawable.thumb_trim_play);
                    videoView.seekTo(seekBar.getSelectedMinValue());
                    playSeekBar.setSelectedMinValue(seekBar.getSelectedMinValue());
                    leftPointer.setText(getTimeForTrackFormat(seekBar.getSelectedMinValue()));
                    playSeekBar.setVisibility(View.INVISIBLE);

                }
                if (!videoView.isPlaying()) {
                    // Whether the range end was reached or playback was paused elsewhere, the play
                    // icon is shown and the progress bar is hidden.
                    playButton.setBackgroundResource(R.drawable.thumb_trim_play);


                    playSeekBar.setVisibility(View.INVISIBLE);
                    leftPointer.setText(getTimeForTrackFormat(seekBar.getSelectedMinValue()));


                }
            }
        }

        /**
         * Re-enters handleMessage by posting an empty message to this handler.
         */
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                sendEmptyMessage(0);
            }
        };

    }

}
