/*
 * Runs the start-up path once and prints each screen's visible texts instead of asserting on them.
 * It waits until the splash finishes and takes the intent it started. It passes through the guide
 * screen only when that intent targets it. It then opens the main screen with the last intent, so
 * each screen receives what the one before it sent.
 */
package com.belvinex.cn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.login.LaunchActivity;
import com.belvinex.cn.login.SplashActivity;
import com.belvinex.cn.main.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): plays the device's part. It starts the stand-in server, launches
 * the app from its launcher screen, follows it to the main screen and prints what each screen
 * shows. Not part of the test run.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View timer = splash.findViewById(R.id.layout_timer);
        waitFor("the launch ad", () -> timer.getVisibility() == View.VISIBLE);
        print(splash);
        waitFor("the countdown", splash::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The guide appears only on some starts, so the intent's target class is compared with it;
        // next is replaced by whatever the guide's enter button starts.
        if (LaunchActivity.class.getName().equals(next.getComponent().getClassName())) {
            LaunchActivity guide = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
            print(guide);
            guide.findViewById(R.id.btn_enter).performClick();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
        // An idle main looper means no posted work is left, so the printed texts include what
        // loading set.
        waitFor("the main screen", () -> shadowOf(main.getMainLooper()).isIdle());
        print(main);
    }

    private static void print(Activity screen) {
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        System.out.println("== " + screen.getClass().getSimpleName() + ":" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // Returning on a view that is not visible also skips its whole subtree, so texts inside a
        // hidden group never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; every other visible text is added in brackets, in depth-first
        // order through the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
