/*
 * Runs the app's launch once under Robolectric against a local replacement server, and prints what
 * each screen shows instead of asserting anything. The server starts first, and its address is
 * written into the app's static root URL before any activity is built, so the splash screen's
 * requests reach it. After the splash screen is printed, the main looper is idled so that delayed
 * work runs. The activity the splash screen started is then rebuilt from its intent and printed
 * too. The server is stopped in the finally block even when a step throws.
 */
package top.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StubServer;
import top.inquiry.activity.LogoActivity;
import top.inquiry.util.Param;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric: starts the replacement server, points the app at it,
 * opens the launcher screen as the launcher would, lets the splash timer run and prints the
 * screen that opened with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StubServer server = StubServer.start();
        try {
            Param.Url.ROOT = server.url();
            System.out.println("server: " + server.url());
            Intent launch = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), LogoActivity.class);
            Activity splash = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
            print(splash);
            // Advances the main looper by three seconds of virtual time, running every post due by
            // then, such as the splash screen's timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Robolectric only records the started intent, so the next screen is built here from
            // that intent and the class it names.
            Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            print(screen);
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class is resolved from the intent's component name; an unknown class ends the
            // run with an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Hidden views are skipped, and so is every child below them.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field prints its hint instead; a view with neither text nor hint prints
            // nothing.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("   " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
