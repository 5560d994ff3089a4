/*
 * Checks logging out from the main screen while a user is stored. The logout click must clear the
 * saved user, finish both open screens and start LoginActivity. Api.server() is called before the
 * test.
 */
package com.fenletix.veanhealth.core.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenletix.veanhealth.Api;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.core.login.LoginActivity;
import com.fenletix.veanhealth.core.mine.AboutMeActivity;
import com.fenletix.veanhealth.manager.SharedUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {
    @Before
    public void server() {
        Api.server();
    }

    @Test
    public void logOutClearsUserClosesScreensAndOpensLogin() {
        // The user is saved before either screen is set up; the JSON gives only the id and phone
        // fields.
        SharedUtils.saveUser(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"id\":\"u1\",\"phone\":\"13800000000\"}", User.class));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second screen is set up so the test can check that logout also finishes screens other
        // than the one clicked.
        Activity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        main.findViewById(R.id.btn_logout).performClick();
        // Runs the work the click posted on the main looper, so the logout steps have finished
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SharedUtils.getUserInfo(main));
        assertTrue(main.isFinishing() && about.isFinishing());
        // The application's queue of started intents is read, so the login start is seen whichever
        // context made it.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
