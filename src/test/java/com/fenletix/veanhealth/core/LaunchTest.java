/*
 * Checks where WelcomeActivity sends the user on start, with and without a stored user, and that
 * RestUtils.resultDo treats an HTML error page and an empty reply as failures. Each test first has
 * the test API server running, and launch builds WelcomeActivity and reads which activity it
 * started next.
 */
package com.fenletix.veanhealth.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenletix.veanhealth.Api;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.core.login.LoginActivity;
import com.fenletix.veanhealth.core.root.MainActivity;
import com.fenletix.veanhealth.http.rest.RestReponse;
import com.fenletix.veanhealth.http.rest.RestUtils;
import com.fenletix.veanhealth.manager.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Runs before each test, so the server exists before any app class is built.
     */
    @Before
    public void server() {
        Api.server();
    }

    /**
     * setup takes WelcomeActivity through create, start and resume, and the class name of the
     * intent it started next is returned.
     */
    private String launch() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutStoredUserOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void withStoredUserOpensMain() {
        // LoginActivity is built only to serve as a Context for saving the user; its own start is
        // not checked.
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SharedUtils.saveUser(a, new com.google.gson.Gson().fromJson("{\"id\":\"u1\",\"phone\":\"13800000000\"}", User.class));
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void errorPageOrEmptyReplyFailsTheCall() {
        // A one-element array lets the anonymous callback count its calls.
        int[] fails = {0};
        RestReponse r = new RestReponse() {
            public void success(String json) {
            }

            public void fail() {
                fails[0]++;
            }
        };
        RestUtils rest = new RestUtils(RuntimeEnvironment.getApplication());
        rest.resultDo("<html><body>502 Bad Gateway</body></html>", r);
        rest.resultDo("", r);
        // Each of the two replies adds one fail.
        assertEquals(2, fails[0]);
    }
}
