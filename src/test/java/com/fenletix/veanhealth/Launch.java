package com.fenletix.veanhealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenletix.veanhealth.core.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric against the API stand-in: WelcomeActivity, then the screen it
 * opens, whose name, title and buttons are printed. Not a *Test, so `mvn test` leaves it out:
 * mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        System.out.println("API stand-in: " + Api.server().root());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Expects WelcomeActivity to start a screen during setup. That intent is replayed so the
        // screen gets its extras.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Screen: " + screen.getName());
        // Needs a screen with a framework action bar.
        System.out.println("Title: " + a.getActionBar().getTitle());
        print(a.getWindow().getDecorView());
    }

    /**
     * Invisible and gone views are skipped together with their children. EditText is tested first,
     * since it is also a TextView.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
            System.out.println("  field: " + ((EditText) v).getHint());
        } else if (v instanceof TextView && v.isClickable()) {
            System.out.println("  button: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
