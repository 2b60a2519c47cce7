/*
 * Home screen of the video editor. Each feature tile opens the gallery picker with an operation
 * tag in the "flag" extra, then shows a Facebook interstitial if one has loaded. onCreate sets up
 * press feedback and scroll-aware jump buttons. It then checks a crash flag and time kept in
 * SharedPref: if the crash was recent, it kills the worker service processes and removes their
 * partial output before showing a notice, and it always clears the flag afterwards. It also copies
 * the raw ffmpeg resource to a file under MergedVideos. Back press goes through an exit screen,
 * and that screen's OK result finishes this one.
 */
package oblevo.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.fragmentexamplenew.ActivityOutputFragmentNew;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;

import oblevo.videoeditor.R;
import oblevo.videoeditor.addaudiotovideo.util.AddAudioStaticMember;
import oblevo.videoeditor.gallery.GalleryActivityNew;
import oblevo.videoeditor.parser.Utils;

public class FirstActivity extends Activity {

    /**
     * Set to this instance in onCreate and cleared in onDestroy. onActivityResult and the crash
     * dialog go through it, so it is null once the activity has been destroyed.
     */
    public static FirstActivity context;
    public static LinearLayout nativeAdContainer;
    /**
     * Holds 32 names: the first 16 name screens, and the second 16 repeat them in the same order
     * with a Back_ prefix. Entry i+16 is the back form of entry i, e.g. 7 is Trim_Activity and 23
     * is Back_Trim_Activity.
     */
    public static String[] Activity_name = {"First_Activity", "Gallary_Activity", "Overlay_Activity", "Sticker_Activity", "TextPreview_Activity", "TextAdd_Activity", "Effect_Activity", "Trim_Activity", "Videotomp3_Activity", "VidSpeed_Activity", "Output_Activity", "PreviewPlayer_Activity", "Compress_Activity", "Convert_Activity", "AddAudio_Activity", "AddListAudio_Activity", "Back_First_Activity", "Back_Gallary_Activity", "Back_Overlay_Activity", "Back_Sticker_Activity", "Back_TextPreview_Activity", "Back_TextAdd_Activity", "Back_Effect_Activity", "Back_Trim_Activity", "Back_Videotomp3_Activity", "Back_VidSpeed_Activity", "Back_Output_Activity", "Back_PreviewPlayer_Activity", "Back_Compress_Activity", "Back_Convert_Activity", "Back_AddAudio_Activity", "Back_AddListAudio_Activity"};
    /**
     * Set by the tile handlers just before the gallery opens: 3 for compress, 4 for convert and 0
     * for every other operation.
     */
    public static int SelectOperation = 0;
    public static View adViewExitLayout = null;
    public static View adViewLayout = null;
    public static boolean facebookAdsFlag = false;
    CustomScrollView scrollView;
    LinearLayout filtersButton;
    Button bottomButton;
    Button inAppButton;
    Button settingButton;
    LinearLayout addEffectButton;
    LinearLayout mergeVideoButton;
    LinearLayout mystudioButton;
    FFmpegSettings ffmpegSettings;
    Animation shakeAnimation;
    LinearLayout textOnVideoButton;
    Button topButton;
    LinearLayout trimVideoButton;
    ImageView titleImage;
    LinearLayout videoSpeedButton;
    LinearLayout videoToMp3Button;
    private InterstitialAd interstitialAdFB;
    private LinearLayout ll_Adview;
    private int PERMISSION_CODE = 21;
    /**
     * Darkens the background while pressed.
     * 0x4d000000 is black at alpha 0x4d (77/255, about 30%). Returning false leaves the event
     * unconsumed, so the click listeners and XML onClick handlers still fire.
     */
    @SuppressLint({"ClickableViewAccessibility"})

    private void buttonEffect(final View button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        button.getBackground().setColorFilter(0x4d000000, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    // ACTION_CANCEL also clears the filter, so a press taken over by the scroll
                    // view does not leave the tile darkened.
                    case MotionEvent.ACTION_CANCEL:
                        button.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Scales by screen density and adds 0.5 before the int cast, which rounds to the nearest
     * pixel: 10 at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28.
     */
    public static int convertToDp(int i, Context context) {
        return (int) ((((float) i) * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Creates the MergedVideos folder under external storage if it is missing and returns the path
     * of blank.mp3 inside it; saveAs1 writes to this path.
     */
    public static String getaudiopath() {
        File directory = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/MergedVideos").toString());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new StringBuilder(String.valueOf(directory.getAbsolutePath())).append("/blank.mp3").toString();
    }
    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the info is null and the result is false.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    // Stops the app's background worker processes and discards the unfinished output file.
    private void killProcesses() {

        // Marks the FFmpeg job complete and resets the progress status. This sits inside a
        // catch-all, so a failure here does not stop the cleanup below.
        try {
            FFmpegBroadCastReciever.flagComplete = true;
            progressShowActivity.mProgressStatus = 0;
        } catch (Exception e) {
        }
        int videoToMp3ServicePid;
        int mergeVideoServicePid;
        int applyGifServicePid;
        int applyEffectServicePid;
        int applyTextServicePid;
        int conAndComPid;
        int addAudioPid;

        applyGifServicePid = applyEffectServicePid = applyTextServicePid = conAndComPid = addAudioPid = 0;

        mergeVideoServicePid = videoToMp3ServicePid = 0;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for up to 1000 running services; each is matched below by a substring of its
        // process name.
        List<ActivityManager.RunningServiceInfo> listOfServices = manager.getRunningServices(1000);
        int videoSpeedServicePid = 0;

        int trimVideoServicePid = 0;

        // A pid stays 0 when no service matches its name. If several services match one name, the
        // last one in the list wins.
        for (int index = 0; index < listOfServices.size(); index++) {
            if (listOfServices.get(index).process.contains("videospeedservice1")) {
                videoSpeedServicePid = ((ActivityManager.RunningServiceInfo) listOfServices.get(index)).pid;
            }
            if (listOfServices.get(index).process.contains("trimvideoservice2")) {
                trimVideoServicePid = ((ActivityManager.RunningServiceInfo) listOfServices.get(index)).pid;
            }
            if (listOfServices.get(index).process.contains("videotomp3service3")) {
                videoToMp3ServicePid = ((ActivityManager.RunningServiceInfo) listOfServices.get(index)).pid;
            }
            if (listOfServices.get(index).process.contains("videotomergeservice4")) {
                mergeVideoServicePid = ((ActivityManager.RunningServiceInfo) listOfServices.get(index)).pid;
            }
            if (listOfServices.get(index).process.contains("ApplyGifService2")) {
                applyGifServicePid = ((ActivityManager.RunningServiceInfo) listOfServices.get(index)).pid;
            }
            if (listOfServices.get(index).process.contains("ApplyEffectService2")) {
                applyEffectServicePid = ((ActivityManager.RunningServiceInfo) listOfServices.get(index)).pid;
            }
            if (listOfServices.get(index).process.contains("ApplyTextService")) {
                applyTextServicePid = ((ActivityManager.RunningServiceInfo) listOfServices.get(index)).pid;
            }
            if (listOfServices.get(index).process.contains("conandcom")) {
                Log.e("running process inside", "abcdef" + ((ActivityManager.RunningServiceInfo) listOfServices.get(index)).process + "====and pid=" + ((ActivityManager.RunningServiceInfo) listOfServices.get(index)).pid);
                conAndComPid = ((ActivityManager.RunningServiceInfo) listOfServices.get(index)).pid;
            }
            if (listOfServices.get(index).process.contains("add_audio_with_video_process")) {
                addAudioPid = ((ActivityManager.RunningServiceInfo) listOfServices.get(index)).pid;
            }
        }

        // Deletes the file whose path is stored under outputfilepath_string, then rescans that
        // path so the media store drops the partial output. Any error is ignored and the kills
        // below still run.
        try {
            File file = new File(SharedPref.getPreferencesPath(FirstActivity.this, SharedPref.outputfilepath_string));
            if (file.exists()) {
                file.delete();
            }
            AddAudioStaticMember.scanMediaCard(SharedPref.getPreferencesPath(FirstActivity.this, SharedPref.outputfilepath_string));
        } catch (Exception e) {
        }
        // The kills run after the whole scan, so every pid has been collected; freeFile then
        // empties the job text file.
        android.os.Process.killProcess(videoSpeedServicePid);

        android.os.Process.killProcess(trimVideoServicePid);
        android.os.Process.killProcess(videoToMp3ServicePid);
        android.os.Process.killProcess(mergeVideoServicePid);
        android.os.Process.killProcess(applyGifServicePid);
        android.os.Process.killProcess(applyEffectServicePid);
        android.os.Process.killProcess(applyTextServicePid);
        android.os.Process.killProcess(conAndComPid);
        android.os.Process.killProcess(addAudioPid);
        freeFile();
    }

    /**
     * Creates the interstitial for the Utils.fb_interstitial placement and starts a load;
     * showFBInterstitial displays it only once loaded.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads after each dismissal so another ad can be ready for the next tile tap.
                interstitialAdFB.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAdFB.loadAd();
    }

    /**
     * Fetches the ad icon on a background thread, then downloads and shows it in imageView on the
     * main thread. If the fetch throws, null is passed on.
     */
    public static void setBitmap(final NativeAd mNativeAd, final ImageView imageView) {
        new AsyncTask<Void, Void, NativeAd.Image>() {
            @Override
            protected NativeAd.Image doInBackground(Void... voids) {
                NativeAd.Image mBitmap = null;
                try {
                    mBitmap = mNativeAd.getAdIcon();
                } catch (Exception e) {
                }
                return mBitmap;
            }

            @Override
            protected void onPostExecute(NativeAd.Image image) {
                displayIcon(image);
            }

            protected void displayIcon(NativeAd.Image image) {
                super.onPostExecute(image);
                NativeAd.downloadAndDisplayImage(image, imageView);
            }
        }.execute();


    }

    /**
     * Does nothing while the ad is missing or still loading, so a tile tap never waits for an ad.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Opening a PrintWriter on the file truncates it to zero length, so the file is left empty.
     * Errors are ignored.
     */
    public void freeFile() {
        try {
            PrintWriter pw = new PrintWriter(new File(FFmpegBroadCastReciever.getVideoTextFilePath1()));
            pw.print("");
            pw.close();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3231 is the request code used by onBackPressed. Only an OK result from the exit screen
        // finishes this activity; any other result keeps it open.
        if (requestCode == 3231 && resultCode == RESULT_OK) {
            context.finish();
        }


    }

    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, oblevo.videoeditor.acti.ExitActivity.class), 3231);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_screen);
        loadFBInterstitialAd();
        ll_Adview = (LinearLayout) findViewById(R.id.ll_Adview);

        // Assigned before the crash check below, because DialogAppCrash is built from this static.
        context = this;
        ffmpegSettings = FFmpegSettings.getSettings(this);
        scrollView = (CustomScrollView) findViewById(R.id.MyScrollView);
        trimVideoButton = (LinearLayout) findViewById(R.id.trimVideoBtn);
        mergeVideoButton = (LinearLayout) findViewById(R.id.mergeVideoBtn);
        filtersButton = (LinearLayout) findViewById(R.id.filtersBtn);
        addEffectButton = (LinearLayout) findViewById(R.id.addEffectBtn);
        videoToMp3Button = (LinearLayout) findViewById(R.id.videotomp3);
        videoSpeedButton = (LinearLayout) findViewById(R.id.videospeedBtn);
        mystudioButton = (LinearLayout) findViewById(R.id.mystudioBtn);
        textOnVideoButton = (LinearLayout) findViewById(R.id.textonVideoBtn);
        inAppButton = (Button) findViewById(R.id.inAppBtn);
        settingButton = (Button) findViewById(R.id.settingBtn);
        topButton = (Button) findViewById(R.id.topButton);
        bottomButton = (Button) findViewById(R.id.BottomButton);

        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        titleImage = (ImageView) findViewById(R.id.txt1);


        // Press feedback only; the clicks themselves are handled by the onclick methods and the
        // listeners set below.
        buttonEffect(trimVideoButton);
        buttonEffect(mergeVideoButton);
        buttonEffect(filtersButton);
        buttonEffect(addEffectButton);
        buttonEffect(videoToMp3Button);
        buttonEffect(videoSpeedButton);
        buttonEffect(mystudioButton);
        buttonEffect(textOnVideoButton);
        buttonEffect(inAppButton);
        buttonEffect(settingButton);

        inAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        scrollView.setOnScrollChangedListener(new CustomScrollView.OnScrollChangedListener() {
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                System.out.println("Scrolled: " + t);
                Log.e("ScrollView", "Scrolled == " + t);
                Log.e("ScrollView", "MyScrollView.getMaxScrollAmount() == " + scrollView.getMaxScrollAmount());
                // The top button shows whenever the view is scrolled down at all (t > 0) and
                // shakes again on every scroll event.
                if (t > 0) {
                    topButton.setVisibility(View.VISIBLE);
                    topButton.startAnimation(shakeAnimation);
                } else {
                    topButton.setVisibility(View.GONE);
                }
                // Hides the bottom button when the last child's bottom equals viewport height plus
                // scroll offset. With bottom 2000 and height 800, scrollY 1200 gives 2000 - 2000 =
                // 0, so the end is reached and the button hides; at scrollY 1000 it shows and
                // shakes.
                if (((scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY())) == 0) || scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() == (scrollView.getHeight() + scrollView.getScrollY())) {
                    bottomButton.setVisibility(View.GONE);
                } else {
                    bottomButton.setVisibility(View.VISIBLE);
                    bottomButton.startAnimation(shakeAnimation);
                }
            }
        });
        // Both buttons start hidden. When the content can scroll, the posted one-pixel scroll down
        // and back runs after layout and fires the listener, so the buttons match the starting
        // position without moving the content.
        topButton.setVisibility(View.GONE);
        bottomButton.setVisibility(View.GONE);
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollBy(0, 1);
                scrollView.scrollBy(0, -1);
            }
        });

        // A crash within the last 12 hours: clean up its leftovers and tell the user.
        if (SharedPref.getPreferencesCrashFlag(FirstActivity.this, SharedPref.Crash_Flag)
                && System.currentTimeMillis() < SharedPref.getPreferences_Crash_Time(FirstActivity.this, SharedPref.Crash_Time) + (60 * 60 * 1000 * 12)) {
            // The window is 60*60*1000*12 = 43,200,000 ms, computed in int and added to the stored
            // long time. Cleanup runs before the notice is shown.
            killProcesses();
            Dialog dialog = new DialogAppCrash(FirstActivity.context);
            dialog.show();
        }
        // Cleared on every launch, crash or not, so one recorded crash triggers the cleanup and
        // notice at most once.
        SharedPref.setPreferencesCrashFlag(FirstActivity.this, SharedPref.Crash_Flag, false);
        SharedPref.setPreferences_Crash_Time(FirstActivity.this, SharedPref.Crash_Time, 0L);
        topButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollView.fullScroll(33);
            }
        });
        bottomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollView.fullScroll(130);
            }
        });

        // Runs on every create and overwrites any earlier copy at the blank.mp3 path.
        saveAs1();
    }

    /**
     * Clears the static reference so it does not outlive this activity.
     */
    protected void onDestroy() {
        context = null;
        super.onDestroy();
    }


    public void onLowMemory() {
        super.onLowMemory();
        Log.e("Low_Memory", "FirstActivity low memory jordan");
    }

    protected void onPause() {
        Log.e("FirstActivity", "FirstActivity onpause jordan");
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        Log.e("FirstActivity", "onStart");
        // Restarts the shake when the screen becomes visible again with the bottom button showing,
        // so the cue plays again on return.
        if (bottomButton.getVisibility() == View.VISIBLE) {
            Log.e("FirstActivity", "onStart bottomButton");
            bottomButton.startAnimation(shakeAnimation);
        }
        super.onStart();
    }

    protected void onStop() {
        Log.e("FirstActivity", "FirstActivity OnStop jordan");
        super.onStop();
    }

    /**
     * Each gallery launcher sets SelectOperation, tags the operation in the "flag" extra and
     * starts the picker, then shows an interstitial over it if one is loaded. It takes the clicked
     * View, the signature a layout onClick attribute needs.
     */
    public void onclickAddMusicBtn(View v) {
        SelectOperation = 0;
        Intent Gallary_Activity = new Intent(FirstActivity.this, GalleryActivityNew.class);
        Gallary_Activity.putExtra("flag", "AddAudio");
        startActivity(Gallary_Activity);
        showFBInterstitial();
    }

    public void onclickCompress(View v) {
        Intent Gallary_Activity = new Intent(FirstActivity.this, GalleryActivityNew.class);
        Gallary_Activity.putExtra("flag", "Compressvideo");
        // Compress (3) and convert (4) are the only handlers that set a nonzero SelectOperation;
        // the value is set before startActivity.
        SelectOperation = 3;
        startActivity(Gallary_Activity);
        showFBInterstitial();
    }

    public void onclickConverted(View v) {
        Intent Gallary_Activity = new Intent(FirstActivity.this, GalleryActivityNew.class);
        Gallary_Activity.putExtra("flag", "Convertvideo");
        SelectOperation = 4;
        startActivity(Gallary_Activity);
        showFBInterstitial();
    }

    public void onclickEffectVideoBtn(View v) {
        SelectOperation = 0;
        Intent Effect_Activity = new Intent(FirstActivity.this, GalleryActivityNew.class);
        Effect_Activity.putExtra("flag", "Effect");
        startActivity(Effect_Activity);
        showFBInterstitial();
    }

    public void onclickFilersVideoBtn(View v) {
        SelectOperation = 0;
        Intent Effect_Activity = new Intent(FirstActivity.this, GalleryActivityNew.class);
        Effect_Activity.putExtra("flag", "filter");
        startActivity(Effect_Activity);
        showFBInterstitial();
    }

    public void onclickMergeVideoBtn(View v) {
        SelectOperation = 0;
        Intent Gallery_activity = new Intent(FirstActivity.this, GalleryActivityNew.class);
        Gallery_activity.putExtra("flag", "Mergevideo");
        startActivity(Gallery_activity);
        showFBInterstitial();

    }


    public void onclickMystudioBtn(View v) {
        SelectOperation = 0;
        // Opens ActivityOutputFragmentNew directly, with no flag extra and no interstitial.
        startActivity(new Intent(this, ActivityOutputFragmentNew.class));
    }

    public void onclickTextOnVideoBtn(View v) {
        SelectOperation = 0;
        Intent Gallery_activity = new Intent(FirstActivity.this, GalleryActivityNew.class);
        Gallery_activity.putExtra("flag", "textonvideo");
        startActivity(Gallery_activity);
        showFBInterstitial();
    }

    public void onclickTrimVideoBtn(View v) {
        SelectOperation = 0;
        Intent Gallery_activity = new Intent(FirstActivity.this, GalleryActivityNew.class);
        Gallery_activity.putExtra("flag", "trimvideo");
        startActivity(Gallery_activity);
        showFBInterstitial();

    }

    public void onclickVideoToMp3Btn(View v) {
        SelectOperation = 0;
        Intent Gallery_activity = new Intent(FirstActivity.this, GalleryActivityNew.class);
        Gallery_activity.putExtra("flag", "videotomp3");
        startActivity(Gallery_activity);
        showFBInterstitial();
    }

    public void onclickVidspedBtn(View v) {
        SelectOperation = 0;
        Intent Gallery_activity = new Intent(FirstActivity.this, GalleryActivityNew.class);
        Gallery_activity.putExtra("flag", "videospeed");
        startActivity(Gallery_activity);
        showFBInterstitial();
    }

    /**
     * Reads the whole raw resource into one buffer sized by available(), then writes it to
     * getaudiopath(). Returns true after flush and close, and false on any read, open or write
     * failure.
     */
    public boolean saveAs1() {
        byte[] buffer = null;
        InputStream fis = getBaseContext().getResources().openRawResource(R.raw.ffmpeg);
        try {
            int size = fis.available();
            buffer = new byte[size];
            fis.read(buffer);
            fis.close();
        } catch (IOException e) {
            // Closes the stream on a failed read as well, before returning false.
            try {
                fis.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(getaudiopath());

            fos.write(buffer);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            try {
                fos.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    /**
     * Notice shown after a recent crash. Only the gotit button gets the click listener, and
     * setCanceledOnTouchOutside(false) keeps touches outside the dialog from closing it.
     */
    public static class DialogAppCrash extends Dialog implements android.view.View.OnClickListener {

        public Button no;
        public Button yes;
        public Dialog dialog;
        public Context context;

        public DialogAppCrash(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Every id falls to the default branch, so any registered view simply dismisses the
         * dialog.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
            dismiss();
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window feature is requested before setContentView, the order Dialog requires.
            requestWindowFeature(1);
            setContentView(R.layout.dialog_app_crashed);
            getWindow().setBackgroundDrawableResource(17170445);
            yes = (Button) findViewById(R.id.gotit);
            yes.setOnClickListener(this);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Builds a 360 x 100 native express ad and starts its load, then replaces whatever the
     * container held with it.
     */
    public void showADmobNativeAd(Context context, LinearLayout ll_ad_view) {
        NativeExpressAdView adView;
        adView = new NativeExpressAdView(context);
        int width = 360;
        AdSize adSize = new AdSize(width, 100);
        adView.setAdSize(adSize);
        adView.loadAd(new AdRequest.Builder().build());

        if (ll_ad_view != null) {
            ll_ad_view.removeAllViews();
        }
        ll_ad_view.addView(adView);
    }
}
