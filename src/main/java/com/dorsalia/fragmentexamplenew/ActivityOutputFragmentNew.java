/*
 * Shows the app's saved outputs by category: a TabLayout of eleven titled tabs is kept in step
 * with a ViewPager whose pages come from DemoCollectionPagerAdapterNew, and a drop-down dialog
 * offers the same eleven jumps. The static activityContext, set in onCreate and cleared in
 * onDestroy, lets page fragments call the static delete, ad-layout and refresh helpers. Every
 * refresh goes through refFragments, which posts message 0 to the static handler of the fragment
 * matching the current page index. Delete and rename first change the file and its media store
 * row, then rescan on a background thread and refresh back on the UI thread only while
 * activityContext is still set.
 */
package com.dorsalia.fragmentexamplenew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegSettings;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import oblevo.videoeditor.R;

public class ActivityOutputFragmentNew extends AppCompatActivity implements
        TabLayout.OnTabSelectedListener{
    /**
     * Relative folder paths, one per output category, each nested under VideoEditors.
     */
    public static String fragmentAllAudioVideo = "VideoEditors";
    public static String fragmentTrimVideo = "VideoEditors/TrimVideo";
    public static String fragmentMergeVideo = "VideoEditors/VideoMerge";
    public static String fragmentFilterVideo = "VideoEditors/OverlayVideo";
    public static String fragmentVidSpeedVideo = "VideoEditors/VideoSpeed";
    public static String fragmentCompressVideo = "VideoEditors/CompressVideo";
    public static String fragmentAddAudio = "VideoEditors/AddAudio";
    public static String fragmentVideotoAudio = "VideoEditors/VideoTomp3";
    public static String fragmentEffectVideo = "VideoEditors/EffectsVideo";
    public static String fragmentTextOnVideo = "VideoEditors/TextOnVideo";
    public static String fragmentConvertedVideo = "VideoEditors/ConvertVideo";
    /**
     * Assigned in onCreate and set to null in onDestroy; every static helper here dereferences it,
     * so they may only run while an instance exists, and refFragmentsWhenAlive checks it for null
     * before refreshing.
     */
    public static ActivityOutputFragmentNew activityContext;
    DemoCollectionPagerAdapterNew pagerAdapter;
    ViewPager viewPager;
    private TabLayout tabLayout;
    ImageButton viewTypeButton, backButton, tabsButton;
    /**
     * Column count of the grid layout, read from resources in onCreate; inflateAdGrid divides the
     * screen's short side by it, e.g. a 1080-pixel side and 2 columns give 540-pixel icons.
     */
    public static int gridCol = 2;
    /**
     * Holds the list or grid choice: view type 1 pairs with the list icon and 2 with the grid
     * icon.
     */
    FFmpegSettings ffmpegSettings;

    /**
     * function used to convert dp to pixels
     *
     * @param value value to be converted to pixels
     * @return returns value converted to pixels
     */
    public static int convertToDp(int value) {
        // Multiplies by density and adds 0.5 before the int cast so the result rounds to nearest
        // instead of truncating: 3 at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 pixels; 10 at 2.625
        // gives 26.75, so 26. Needs activityContext to be set.
        float scale = activityContext.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Copies f1 over f2, creating or truncating f2. When f1 does not exist it returns without
     * touching f2. When the copy fails, f2 is deleted, so the caller can tell by its absence.
     */
    private void copyFile(File f1, File f2) {
        FileChannel src = null;
        FileChannel dst = null;
        try {
            if (f1.exists()) {
                // Opening the streams inside the try sends a source that can't be read or a target
                // that can't be created to the catch, which removes the target.
                src = new FileInputStream(f1).getChannel();
                dst = new FileOutputStream(f2).getChannel();
                if (dst != null && src != null)
                    dst.transferFrom(src, 0, src.size());
                else
                    return;
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // createAlertForRename relies on this: it checks target.exists() right after the copy
            // to decide whether to delete the original.
            f2.delete();
        } finally {
            try {
                if (src != null) {
                    src.close();
                    if (dst != null) {
                        dst.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the fullscreen flag hides the
        // status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_my_created);
        // Read from resources, so the value can differ per configuration qualifier, such as
        // orientation or screen size.
        gridCol = getResources().getInteger(R.integer.column_count_outputlist);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // Assigned before the pager gets its adapter, so static helpers reached from page
        // fragments find this instance.
        activityContext = this;

        ffmpegSettings = FFmpegSettings.getSettings(ActivityOutputFragmentNew.this);

        viewTypeButton = (ImageButton) findViewById(R.id.btnView);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        tabsButton = (ImageButton) findViewById(R.id.btnTabs);

        tabsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topOptionDialog();
            }
        });
        setTopFont();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Only 1 and 2 are recognised; any other stored value leaves the button with the
        // background the layout gives it.
        if (ffmpegSettings.getViewType() == 1) {
            viewTypeButton.setBackgroundResource(R.drawable.mycreations_list_icon);
        } else if (ffmpegSettings.getViewType() == 2) {
            viewTypeButton.setBackgroundResource(R.drawable.mycreations_grid_icon);
        }

        // Tab position and page index are used interchangeably, so this order must match the
        // adapter's pages, the index chain in refFragments and the buttons in topOptionDialog.
        tabLayout.addTab(tabLayout.newTab().setText("All"));
        tabLayout.addTab(tabLayout.newTab().setText("Trim"));
        tabLayout.addTab(tabLayout.newTab().setText("Merge"));
        tabLayout.addTab(tabLayout.newTab().setText("Filter"));
        tabLayout.addTab(tabLayout.newTab().setText("Video Speed"));
        tabLayout.addTab(tabLayout.newTab().setText("Add Audio"));
        tabLayout.addTab(tabLayout.newTab().setText("Compress"));
        tabLayout.addTab(tabLayout.newTab().setText("Video to mp3"));
        tabLayout.addTab(tabLayout.newTab().setText("Effects"));
        tabLayout.addTab(tabLayout.newTab().setText("Text on Video"));
        tabLayout.addTab(tabLayout.newTab().setText("Converted"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);


        // Create an adapter that knows which fragment should be shown on each page
        pagerAdapter = new DemoCollectionPagerAdapterNew(getSupportFragmentManager(), 11);

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setBackgroundColor(Color.parseColor("#FFFFFF"));

        viewPager.setAdapter(pagerAdapter);
        // A swipe selects the matching tab, which calls onTabSelected and so refreshes the newly
        // shown page; a tap goes the other way through onTabSelected, and the tab it then selects
        // is already selected.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.getTabAt(position).select();
            }
        });
        tabLayout.setOnTabSelectedListener(this);

        /**
         * view type button click listener
         */
        viewTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 1 and 2 and stores the new value before refFragments, so it is
                // already saved when the current page's handler receives its message.
                if (ffmpegSettings.getViewType() == 1) {
                    ffmpegSettings.setViewType(2);
                    viewTypeButton.setBackgroundResource(R.drawable.mycreations_grid_icon);
                } else if (ffmpegSettings.getViewType() == 2) {
                    ffmpegSettings.setViewType(1);
                    viewTypeButton.setBackgroundResource(R.drawable.mycreations_list_icon);
                }
                refFragments();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks that finish after the activity is gone then see null in refFragmentsWhenAlive
        // and skip the refresh.
        activityContext = null;
    }

    /**
     * function to strip the extension from a file name. Input param filename will be:
     * sampleVideo1.mp4 and output will be: sampleVideo1
     *
     * @param absolutePathFileName file name to strip the extension from
     * @return returns the name without extension
     */
    public static String getBaseName(String absolutePathFileName) {
        // lastIndexOf finds the final dot, so archive.tar.gz becomes archive.tar; a name with no
        // dot comes back unchanged.
        int pos = absolutePathFileName.lastIndexOf('.');
        if (pos != -1)
            return absolutePathFileName.substring(0, pos);
        else
            return absolutePathFileName;
    }


    public void actFinish(View v) {
        finish();
    }


    /**
     * Deletes the row of the external audio table whose DATA column equals the path exactly, then
     * deletes the file if present; when neither exists both steps simply do nothing.
     */
    private static void deleteAudioFileFromSDCard(String patch) {

        activityContext.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{patch});
        File file = new File(patch);

        if (file != null && file.exists()) {
            file.delete();
        }

    }

    /**
     * Video-table counterpart of deleteAudioFileFromSDCard, used for every type other than mp3 and
     * aac.
     */
    private static void deleteFileFromSDCard(String patch) {

        activityContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{patch});
        File file = new File(patch);

        if (file != null && file.exists()) {
            file.delete();
        }

    }

    /**
     * Asks for confirmation first; on OK the file and its row are removed, then the path is
     * rescanned on a new thread and the scan's completion refreshes the current page on the UI
     * thread. Cancel only closes the dialog.
     */
    public static void deleteVideo(final String path) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle("Delete");
        builder.setMessage("Do you really want to delete this video?");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                deleteFileFromSDCard(path);
                // Captured while still set, because the scan callback may arrive after onDestroy
                // has cleared activityContext, and refFragmentsWhenAlive still needs an activity
                // to post its Runnable to.
                final ActivityOutputFragmentNew activity = activityContext;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{path}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        refFragmentsWhenAlive(activity);
                                    }
                                });

                    }
                }).start();


            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Same flow as deleteVideo, on the audio table and with the audio wording in the prompt.
     */
    public static void deleteAudio(final String path) {

        // The builder is tied to activityContext, so it must be set when a fragment calls this.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle("Delete");
        builder.setMessage("Do you really want to delete this Audio?");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                deleteAudioFileFromSDCard(path);
                // Captured for the same reason as in deleteVideo: the scan may complete after
                // onDestroy.
                final ActivityOutputFragmentNew activity = activityContext;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{path}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        refFragmentsWhenAlive(activity);
                                    }
                                });

                    }
                }).start();


            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Prefills a dialog with the file name minus its extension; on OK it copies the file to a new
     * name in the same folder, deletes the original only if the copy exists, then rescans both
     * paths and refreshes. type becomes the new extension and picks the wording and media table:
     * only mp3 and aac, in any case, count as audio.
     */
    public void createAlertForRename(final String path, final String type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        final EditText input = new EditText(activityContext);
        final File f = new File(path);
        final String fileName = f.getName();
        final String basePath = f.getParent();


        input.setPadding(5, 5, 0, 0);
        input.setText(getBaseName(fileName));

        builder.setTitle("Rename");
        if (type.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("aac"))
            builder.setMessage("Enter a new Audio name");
        else
            builder.setMessage("Enter a new Video name");

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        layout.setOrientation(LinearLayout.VERTICAL);
        lp.rightMargin = 10;
        lp.leftMargin = 10;

        input.setLayoutParams(lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists from API 16, so older versions keep the field's default
            // background.
            input.setBackground(null);
        }
        layout.addView(input);

        TextView tv = new TextView(activityContext);
        tv.setBackgroundColor(Color.parseColor("#4fa2f2"));
        // A 2-pixel tall TextView in a fixed blue draws a thin line under the field, whose own
        // background was cleared above.
        tv.setHeight(2);
        layout.addView(tv);

        builder.setView(layout);

        // Puts the cursor after the prefilled name, measured on the trimmed text.
        input.setSelection(input.getText().toString().trim().length());
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                final File source, target;
                // Only an empty name or one starting with a dot is rejected, with a toast; the
                // dialog closes either way.
                if (input.getText().toString().equals("") || input.getText() == null || input.getText().toString().startsWith(".")) {
                    Toast.makeText(activityContext, "Pl. Enter Valid name,Special char not allowed", Toast.LENGTH_SHORT).show();
                } else {

                    source = new File(path);
                    final String parentPath = Environment.getExternalStorageDirectory().getPath() + "/Video_Mp3/" + input.getText() + ".mp3";

                    // The millisecond suffix keeps the new name distinct from the original and
                    // from earlier renames: entering clip for an mp4 gives the parent folder plus
                    // /clip-, the current time in milliseconds and .mp4.
                    final String targetPath = basePath + "/" + input.getText() + "-" + System.currentTimeMillis() + "." + type;
                    target = new File(targetPath);

                    copyFile(source, target);
                    // copyFile deletes the target on failure and does nothing when the source is
                    // missing, so an absent target means the original is still in place and
                    // nothing else is changed.
                    if (!target.exists()) {
                        Toast.makeText(activityContext, "Rename failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The original is removed through the same audio or video table choice that
                    // picked the prompt wording.
                    if (type.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("aac"))
                        deleteAudioFileFromSDCard(path);
                    else
                        deleteFileFromSDCard(path);

                    try {

                        // Both paths are scanned so the media store learns of the new file and of
                        // the removed one; the listener is called once per scanned path, so each
                        // completion posts a refresh.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{target.getAbsolutePath(),
                                        source.getAbsolutePath()}, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, final Uri uri) {
                                                // Uses this instance rather than activityContext;
                                                // refFragmentsWhenAlive still skips the refresh if
                                                // activityContext was cleared meanwhile.
                                                refFragmentsWhenAlive(ActivityOutputFragmentNew.this);
                                            }
                                        });
                            }
                        }).start();

                    } catch (Exception e) {
                    }
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Posts an empty message with what 0 to the static handler of the fragment for the current
     * page index, 0 to 10; any other index posts nothing. Dereferences activityContext, so it must
     * run while the activity exists, and the matching handler must be non-null.
     */
    public static void refFragments() {
        if (activityContext.viewPager.getCurrentItem() == 0) {
            Fragment_AllAudioVideoNew.handler.sendEmptyMessage(0);
        } else if (activityContext.viewPager.getCurrentItem() == 1) {
            Fragment_TrimVideoNew.handler.sendEmptyMessage(0);
        } else if (activityContext.viewPager.getCurrentItem() == 2) {
            Fragment_MergeVideoNew.handler.sendEmptyMessage(0);
        } else if (activityContext.viewPager.getCurrentItem() == 3) {
            Fragment_FilterVideoNew.handler.sendEmptyMessage(0);
        } else if (activityContext.viewPager.getCurrentItem() == 4) {
            Fragment_VideoSpeedNew.handler.sendEmptyMessage(0);
        } else if (activityContext.viewPager.getCurrentItem() == 5) {
            Fragment_AddAudioNew.handler.sendEmptyMessage(0);
        } else if (activityContext.viewPager.getCurrentItem() == 6) {
            Fragment_CompressVideoNew.handler.sendEmptyMessage(0);
        } else if (activityContext.viewPager.getCurrentItem() == 7) {
            Fragment_VideoToMp3New.handler.sendEmptyMessage(0);
        } else if (activityContext.viewPager.getCurrentItem() == 8) {
            Fragment_EffectVideoNew.handler.sendEmptyMessage(0);
        } else if (activityContext.viewPager.getCurrentItem() == 9) {
            Fragment_TextOnVideoNew.handler.sendEmptyMessage(0);
        } else if (activityContext.viewPager.getCurrentItem() == 10) {
            Fragment_ConvertedVideoNew.handler.sendEmptyMessage(0);
        }
    }

    /**
     * Scan callbacks arrive off the UI thread, so the refresh is posted to it; the null check runs
     * when the Runnable does, so a refresh queued before onDestroy is dropped if the activity was
     * destroyed in between.
     */
    private static void refFragmentsWhenAlive(ActivityOutputFragmentNew activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityContext != null) {
                    refFragments();
                }
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tap moves the pager here; on a swipe the pager has already moved and this only
        // refreshes, so each page switch ends in one refresh.
        viewPager.setCurrentItem(tab.getPosition());
        refFragments();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * Uppercases the title already set in the layout and applies the bold font from assets;
     * createFromAsset throws if that font file is not present.
     */
    public void setTopFont() {

        TextView txt = (TextView) findViewById(R.id.txt);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Bold.ttf");
        txt.setTypeface(tf);
        String title = txt.getText().toString();
        txt.setText(title.toUpperCase());

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * function to check if internet is connected
     *
     * @return true if internet is connected, false otherwise
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * function to load native ad in a list
     *
     * @param nativeAd  native ad to be loaded
     * @param adContainer view container
     * @param context context
     */
    public static void inflateAdList(NativeAd nativeAd, View adContainer, Context context) {

        // The container must hold all four ids; the row's icon is made a square one fifth of the
        // screen's short side, e.g. 1080 / 5 = 216 pixels.
        ImageView nativeAdIcon = (ImageView) adContainer.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adContainer.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adContainer.findViewById(R.id.nativeAdBody);
        Button nativeAdCallToAction = (Button) adContainer.findViewById(R.id.nativeAdCallToAction);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // The icon loads asynchronously, so its size is set here before the image arrives.
        setBitmap(nativeAd, nativeAdIcon);
        nativeAdIcon.getLayoutParams().width = getDimension() / 5;
        nativeAdIcon.getLayoutParams().height = getDimension() / 5;

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdBody);
        // Registers the container and makes title, button, icon and body all respond to taps for
        // the ad.
        nativeAd.registerViewForInteraction(adContainer, clickableViews);

    }

    /**
     *function to load native ad in a grid
     *
     * @param nativeAd native ad to be loaded
     * @param adContainer view container
     * @param context context
     */

    public static void inflateAdGrid(NativeAd nativeAd, View adContainer, Context context) {
        // Grid variant: no body text and three clickable views, and the icon square spans one
        // column of the short side, e.g. 1080 / 2 = 540 pixels with gridCol 2.
        ImageView nativeAdIcon = (ImageView) adContainer.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adContainer.findViewById(R.id.nativeAdTitle);
        Button nativeAdCallToAction = (Button) adContainer.findViewById(R.id.nativeAdCallToAction);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());

        setBitmap(nativeAd, nativeAdIcon);
        nativeAdIcon.getLayoutParams().width = getDimension() / gridCol;
        nativeAdIcon.getLayoutParams().height = getDimension() / gridCol;

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIcon);
        nativeAd.registerViewForInteraction(adContainer, clickableViews);
    }

    /**
     * function to set native ad icon to image view
     *
     * @param nativeAd native ad
     * @param iconView image view
     */
    public static void setBitmap(final NativeAd nativeAd, final ImageView iconView) {

        // Reads the icon on a background thread, where any exception leaves it null, then hands it
        // to downloadAndDisplayImage in onPostExecute, which runs on the UI thread where the
        // ImageView may be changed.
        new AsyncTask<Void, Void, NativeAd.Image>() {


            @Override
            protected NativeAd.Image doInBackground(Void... voids) {
                NativeAd.Image logo = null;

                try {
                    logo = nativeAd.getAdIcon();
                } catch (Exception e) {

                }

                return logo;
            }

            @Override
            protected void onPostExecute(NativeAd.Image logo) {
                super.onPostExecute(logo);
                NativeAd.downloadAndDisplayImage(logo, iconView);
            }
        }.execute();
    }

    /**
     * function to get the shorter side of the display
     *
     * @return the smaller of display width and height
     */
    private static int getDimension() {
        // Taking the smaller side keeps ad icon sizes the same in portrait and landscape: 1080 by
        // 1920 and 1920 by 1080 both give 1080. Needs activityContext to be set.
        int dimens = 0;
        Display display;
        display = activityContext.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        if (width > height) {
            dimens = height;
        } else {
            dimens = width;
        }
        return dimens;
    }

    public void topOptionDialog() {
        // Shows an untitled, wrap-sized dialog at the top right with the eleven categories; each
        // button moves the pager to its index, refreshes that page and dismisses the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tab_options);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.RIGHT | Gravity.TOP;

        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog at full brightness.
        wmlp.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
        // The prepared attributes, with size, gravity and flags, are applied to the window after
        // show().
        dialog.getWindow().setAttributes(wmlp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Button btnAll = (Button) dialog.findViewById(R.id.btnAll);
        Button btnTrim = (Button) dialog.findViewById(R.id.btnTrim);
        Button btnMerge = (Button) dialog.findViewById(R.id.btnMerge);
        Button btnFilter = (Button) dialog.findViewById(R.id.btnFilter);
        Button btnVideoSpeed = (Button) dialog.findViewById(R.id.btnVideoSpeed);
        Button btnAddAudio = (Button) dialog.findViewById(R.id.btnAddAudio);
        Button btnCompress = (Button) dialog.findViewById(R.id.btnCompress);
        Button btnVideoToMp3 = (Button) dialog.findViewById(R.id.btnVideotoMp3);
        Button btnEffects = (Button) dialog.findViewById(R.id.btnEffects);
        Button btnTextOnVideo = (Button) dialog.findViewById(R.id.btnTextOnVideo);
        Button btnConverted = (Button) dialog.findViewById(R.id.btnConverted);

        // Indices 0 to 10 here follow the tab order set in onCreate; refFragments is called
        // directly because moving to the page already shown fires no page change.
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                refFragments();
                dialog.dismiss();
            }
        });

        btnTrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                refFragments();
                dialog.dismiss();
            }
        });

        btnMerge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                refFragments();
                dialog.dismiss();
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
                refFragments();
                dialog.dismiss();
            }
        });

        btnVideoSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(4);
                refFragments();
                dialog.dismiss();
            }
        });

        btnAddAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(5);
                refFragments();
                dialog.dismiss();
            }
        });

        btnCompress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(6);
                refFragments();
                dialog.dismiss();
            }
        });

        btnVideoToMp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(7);
                refFragments();
                dialog.dismiss();
            }
        });

        btnEffects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(8);
                refFragments();
                dialog.dismiss();
            }
        });

        btnTextOnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(9);
                refFragments();
                dialog.dismiss();
            }
        });


        btnConverted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(10);
                refFragments();
                dialog.dismiss();
            }
        });


    }
}
