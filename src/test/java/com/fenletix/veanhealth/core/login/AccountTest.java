/*
 * Exercises the account screens end to end against Api.server(): log in, register, reset password
 * and change phone. Each flow types into the real screens, taps their buttons and waits with
 * Api.await for the server's reply. The next screen is found through the started intent, and
 * screens after LoginActivity are built from that intent. SMS codes are read back from the server
 * with lastCode, and every test uses a phone number not used before in the run, so registrations
 * never collide.
 */
package com.fenletix.veanhealth.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.fenletix.veanhealth.Api;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.core.root.MainActivity;
import com.fenletix.veanhealth.manager.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Objects;

/** Log in, register, reset password and change phone, through the app's screens and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The counter is static so it keeps counting across the tests of one run. The first phone()
     * call returns "13708080001".
     */
    private static int n;

    @Before
    public void server() {
        Api.server();
    }

    @Test
    public void logIn() {
        // registered() leaves the new user stored as signed in, so it is deleted before logging
        // in.
        String phone = registered("abcde");
        SharedUtils.deleteUser(RuntimeEnvironment.getApplication());
        Activity a = login(phone, "wrong");
        // A wrong password leaves the screen open, starts nothing and stores no user.
        Api.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(SharedUtils.getUserInfo(a));
        assertLogsIn(phone, "abcde");
    }

    @Test
    public void register() {
        String phone = phone();
        Activity set = toSetPassword(phone, R.id.btn_register);
        // Tapping the eye switches the password field to the visible-password input type.
        set.findViewById(R.id.image_login_eye).performClick(); // the eye shows the typed password
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) set.findViewById(R.id.et_set_pw)).getInputType());
        setPwd(set, "abcde", "abcdf");
        // Mismatched passwords only give a toast and start no screen. The same screen then accepts
        // matching ones.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());
        setPwd(set, "abcde", "abcde");
        assertEquals(MainActivity.class.getName(), next(set));
        assertEquals(phone, SharedUtils.getUserInfo(set).getPhone());
    }

    @Test
    public void resetPassword() {
        String phone = registered("abcde");
        Activity set = toSetPassword(phone, R.id.btn_reset_pwd);
        setPwd(set, "fghij", "fghij");
        // After a reset the flow goes back to LoginActivity with no user stored, and only the new
        // password logs in.
        assertEquals(LoginActivity.class.getName(), next(set));
        assertNull(SharedUtils.getUserInfo(set));
        assertLogsIn(phone, "fghij");
    }

    @Test
    public void changePhone() {
        registered("abcde");
        String phone = phone();
        // MainActivity is opened first so the test can check that the phone change finishes it.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity s = Robolectric.buildActivity(SetPhoneActivity.class).setup().get();
        type(s, R.id.edit_sign_up_phone, phone);
        s.findViewById(R.id.tv_sign_up_code).performClick();
        Api.await(() -> Api.server().lastCode(phone) != null);
        View code = s.findViewById(R.id.tv_sign_up_code);
        // Once a code is sent, the code button is disabled. Sixty seconds on the main looper
        // re-enable it.
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // no message came: another can be asked for
        assertTrue(code.isEnabled());
        type(s, R.id.et_sign_up_code, Api.server().lastCode(phone));
        s.findViewById(R.id.bt_sign_up_next).performClick();
        assertEquals(LoginActivity.class.getName(), next(s));
        // The new phone signs the user out: LoginActivity starts, MainActivity finishes, the
        // stored user is cleared, and the new phone logs in with the old password.
        assertTrue(main.isFinishing());
        assertNull(SharedUtils.getUserInfo(s));
        assertLogsIn(phone, "abcde");
    }

    /** A new user registered through LoginActivity and SetPasswordActivity; left stored, as the app does. */
    private String registered(String pwd) {
        String phone = phone();
        Activity set = toSetPassword(phone, R.id.btn_register);
        setPwd(set, pwd, pwd);
        assertEquals(MainActivity.class.getName(), next(set));
        return phone;
    }

    private static String phone() {
        // %04d pads to four digits. Past 9999 the suffix would grow to five digits.
        return String.format("1370808%04d", ++n);
    }

    /** On LoginActivity: the phone, a fresh SMS code, then register or reset, up to SetPasswordActivity. */
    private Activity toSetPassword(String phone, int button) {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The old code is captured first, so the await waits for a new code even if this phone
        // already has one. Objects.equals also handles a null old code.
        String old = Api.server().lastCode(phone);
        type(a, R.id.edit_login_phone, phone);
        a.findViewById(R.id.tv_get_code).performClick();
        Api.await(() -> !Objects.equals(old, Api.server().lastCode(phone)));
        type(a, R.id.edit_login_code, Api.server().lastCode(phone));
        a.findViewById(button).performClick();
        // The wait ends once the register or reset reply starts a screen. That screen must be
        // SetPasswordActivity, and it is built from the same intent.
        Api.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
    }

    private static void setPwd(Activity set, String pwd, String pwd2) {
        type(set, R.id.et_set_pw, pwd);
        type(set, R.id.et_set_pw2, pwd2);
        set.findViewById(R.id.bt_set_pwd_next).performClick();
        // The idle delivers whatever the click posted before the caller checks toasts or started
        // screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity login(String phone, String pwd) {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.edit_login_phone, phone);
        type(a, R.id.edit_login_pwd, pwd);
        // login() returns without waiting, so callers await the toast or the next screen
        // themselves.
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    private static void assertLogsIn(String phone, String pwd) {
        Activity a = login(phone, pwd);
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals(phone, SharedUtils.getUserInfo(a).getPhone());
    }

    /** The class name of the next screen the activity starts, once the server has answered. */
    private static String next(Activity a) {
        // peek leaves the intent in place while polling, and get then consumes it so a later call
        // sees the next one.
        Api.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
