/*
 * Splash screen that plays three fades in sequence and then closes itself. The app icon fades in
 * over 2000 ms, the title image over 1500 ms and the message over 1000 ms, about 4.5 s in total.
 * Each end listener makes the next view visible and starts its fade, and the last one calls
 * finish().
 */
package oblevo.videoeditor.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import oblevo.videoeditor.R;

public class LauncherScreen extends Activity {

    ImageView appIcon;
    ImageView appTitleIcon;
    TextView appMessage;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        appIcon = (ImageView) findViewById(R.id.imgAppIcon);
        appTitleIcon = (ImageView) findViewById(R.id.imgAppTitleIcon);
        // The title and message stay INVISIBLE until their fade starts, so they do not appear at
        // full alpha before their animator sets alpha to 0.
        appTitleIcon.setVisibility(View.INVISIBLE);

        appMessage = (TextView) findViewById(R.id.imgAppMsg);
        appMessage.setVisibility(View.INVISIBLE);

        final ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(appIcon, "alpha", 0f, 1f);
        fadeInAnimator.setDuration(2000);
        final AnimatorSet appIconAnimatorSet = new AnimatorSet();
        appIconAnimatorSet.play(fadeInAnimator);


        final ObjectAnimator fadeAppTextInAnimator = ObjectAnimator.ofFloat(appTitleIcon, "alpha", 0f, 1f);
        fadeAppTextInAnimator.setDuration(1500);
        final AnimatorSet fadeAppTextAnimatorSet = new AnimatorSet();
        fadeAppTextAnimatorSet.play(fadeAppTextInAnimator);

        final ObjectAnimator fadeMsgTextInAnimator = ObjectAnimator.ofFloat(appMessage, "alpha", 0f, 1f);
        fadeMsgTextInAnimator.setDuration(1000);
        final AnimatorSet fadeMsgTextAnimatorSet = new AnimatorSet();
        fadeMsgTextAnimatorSet.play(fadeMsgTextInAnimator);


        appIconAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                appTitleIcon.setVisibility(View.VISIBLE);
                fadeAppTextAnimatorSet.start();

            }
        });

        fadeAppTextAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                appMessage.setVisibility(View.VISIBLE);
                fadeMsgTextAnimatorSet.start();

            }
        });

        // Only the icon set is started directly; the other two are started from the end listeners.
        appIconAnimatorSet.start();


        // Added after start() but still in time, since this set only starts once the first two
        // have ended.
        fadeMsgTextAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
            }
        });

    }


}
