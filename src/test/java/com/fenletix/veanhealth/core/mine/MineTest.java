/*
 * Tests the "mine" screens reached from MainActivity: the profile with sex and name edits, the
 * avatar from camera or album, and the about screen. Each test starts from signIn, which registers
 * a fresh phone through PublicApi and UserApi against Api.server() and stores the user locally.
 * Server-side changes are checked by logging in again with onServer, and local ones through
 * SharedUtils. Screens are opened by clicking an entry and building the activity from the intent
 * it started.
 */
package com.fenletix.veanhealth.core.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fenletix.veanhealth.Api;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.bean.User;
import com.fenletix.veanhealth.core.other.UserProxyActivity;
import com.fenletix.veanhealth.core.root.MainActivity;
import com.fenletix.veanhealth.http.api.PublicApi;
import com.fenletix.veanhealth.http.api.UserApi;
import com.fenletix.veanhealth.manager.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The static counter gives each test its own phone. The first is "13914000000".
     */
    private static int phones;
    private Activity main;
    private String phone;

    /** A user registered on the stand-in and stored as the signed-in user; MainActivity open. */
    @Before
    public void signIn() throws Exception {
        Api.server();
        // FileProvider caches its roots statically, but each test has its own external-files folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        phone = "1391400" + String.format("%04d", phones++);
        // The code request's callback is empty; the await polls the server for the code instead.
        new PublicApi(main).smsRegisterCode(phone, d -> { });
        Api.await(() -> Api.server().lastCode(phone) != null);
        AtomicReference<User> user = new AtomicReference<>();
        new UserApi(main).register(phone, Api.server().lastCode(phone), "12345", user::set);
        Api.await(() -> user.get() != null);
        // Name and sex are set on the returned user before it is saved locally, and the profile
        // tests expect to see them.
        user.get().setName("张三");
        user.get().setSex("M");
        SharedUtils.saveUser(main, user.get());
    }

    /** Clicks an entry and starts the screen it opened. */
    private <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The controller is returned rather than the activity, so a caller can pause and resume
        // the screen.
        return Robolectric.buildActivity(screen, next).setup();
    }

    private User onServer() {
        AtomicReference<User> u = new AtomicReference<>();
        // A fresh password login returns the server's current copy of the user, which the tests
        // compare against edits.
        new UserApi(main).loginByPwd(phone, "12345", u::set);
        Api.await(() -> u.get() != null);
        return u.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsUserAndChangesSex() {
        Activity profile = open(main, R.id.btn_profile, PersonalDocumentActivity.class).get();
        assertEquals("张三", text(profile, R.id.name_per));
        // Sex "M" is shown as "男". Choosing female in the dialog shows "女" and stores "F" both on
        // the server and locally.
        assertEquals("男", text(profile, R.id.sex_per));

        profile.findViewById(R.id.rl_sex_operation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_genderDialog_female).performClick();
        Api.await(() -> "女".equals(text(profile, R.id.sex_per)));
        assertEquals("F", onServer().getSex());
        assertEquals("F", SharedUtils.getUserInfo(profile).getSex());
    }

    @Test
    public void nameEditedRefusesSpaceAndShowsBack() {
        ActivityController<PersonalDocumentActivity> profile = open(main, R.id.btn_profile, PersonalDocumentActivity.class);
        Activity edit = open(profile.get(), R.id.rl_name_operation, EditPatientPropertyActivity.class).get();
        EditText field = edit.findViewById(R.id.edit_property);
        assertEquals("张三", field.getText().toString());

        field.setText("李 四");
        edit.findViewById(R.id.save_property).performClick();
        // A name with a space is refused with a toast, and the edit screen stays open.
        assertEquals("请输入正确的名字", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        field.setText("李四");
        edit.findViewById(R.id.save_property).performClick();
        Api.await(edit::isFinishing);
        assertEquals("李四", onServer().getName());
        // The profile only shows the new name after a pause and resume.
        profile.pause().resume();
        assertEquals("李四", text(profile.get(), R.id.name_per));
    }

    @Test
    public void photoTakenIsShownAsAvatar() throws Exception {
        Activity profile = open(main, R.id.btn_profile, PersonalDocumentActivity.class).get();
        Activity portrait = open(profile, R.id.rl_header_operate, GetHeadPortrait.class).get();

        portrait.findViewById(R.id.take_photos).performClick();
        // The first tap starts the permission request, which the shadow records as a
        // started-for-result activity, and this consumes it.
        shadowOf(portrait).getNextStartedActivityForResult(); // the permission request
        // A second tap comes while the request is pending. The result is then delivered for the
        // last recorded request code.
        portrait.findViewById(R.id.take_photos).performClick(); // again, before the dialog answers
        String[] asked = shadowOf(portrait).getLastRequestedPermission().requestedPermissions;
        shadowOf(portrait.getApplication()).grantPermissions(asked);
        portrait.onRequestPermissionsResult(shadowOf(portrait).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent camera = shadowOf(portrait).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera output URI must come from the app's FileProvider authority, and its last
        // segment names the file.
        assertEquals("com.fenletix.veanhealth.fileprovider", out.getAuthority());
        // the camera writes through the FileProvider's "Pictures/" path
        picture(new File(portrait.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()), 8, 6);
        shadowOf(portrait).receiveResult(camera, Activity.RESULT_OK, null);
        assertShown(portrait, 8, 6);
    }

    @Test
    public void albumPictureIsShownAsAvatar() throws Exception {
        Activity portrait = Robolectric.buildActivity(GetHeadPortrait.class).setup().get();
        // With storage read permission already granted, tapping the album opens the ACTION_PICK
        // chooser directly.
        shadowOf(portrait.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        portrait.findViewById(R.id.an_album).performClick();
        Intent picker = shadowOf(portrait).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        File file = new File(portrait.getCacheDir(), "album.png");
        picture(file, 5, 7);
        // The pick result carries a file URI to a 5 × 7 PNG in the cache folder.
        shadowOf(portrait).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertShown(portrait, 5, 7);
    }

    private static void picture(File file, int width, int height) throws Exception {
        try (OutputStream os = new FileOutputStream(file)) {
            // At quality 100 the PNG keeps the exact size, so assertShown can identify the picture
            // by its width and height.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void assertShown(Activity portrait, int width, int height) {
        // Checking both dimensions shows the shown bitmap is the written picture at its full size.
        Bitmap shown = ((BitmapDrawable) ((ImageView) portrait.findViewById(R.id.head_img_por)).getDrawable()).getBitmap();
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());
    }

    @Test
    public void refusedPermissionOrCancelledPhotoLeavesAvatar() {
        Activity portrait = Robolectric.buildActivity(GetHeadPortrait.class).setup().get();
        Object before = ((ImageView) portrait.findViewById(R.id.head_img_por)).getDrawable();
        portrait.findViewById(R.id.take_photos).performClick();
        shadowOf(portrait).getNextStartedActivityForResult();
        String[] asked = shadowOf(portrait).getLastRequestedPermission().requestedPermissions;
        // The request code 118 is passed directly. One of the two permissions is denied, so no
        // camera starts and a dialog shows instead.
        portrait.onRequestPermissionsResult(118, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(portrait).getNextStartedActivityForResult());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(portrait.getApplication()).grantPermissions(asked);
        // With both permissions granted, the tap opens the camera at once. Cancelling it leaves
        // the very same drawable in place.
        portrait.findViewById(R.id.take_photos).performClick();
        shadowOf(portrait).receiveResult(shadowOf(portrait).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertSame(before, ((ImageView) portrait.findViewById(R.id.head_img_por)).getDrawable());
    }

    @Test
    public void aboutShowsVersionAndOpensAgreement() {
        Activity about = open(main, R.id.btn_about, AboutMeActivity.class).get();
        assertEquals("当前版本:1.2.18", text(about, R.id.version));
        // Version 23 is newer than the installed one, so the update check shows a dialog on the
        // about screen itself. The finally block puts 22 / "1.2.18" back for the tests that
        // follow.
        Api.server().setLatestVersion(23, "1.2.19");
        try {
            about.findViewById(R.id.btn_check_update).performClick();
            Api.await(() -> ShadowDialog.getLatestDialog() != null);
            assertSame(about, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        } finally {
            Api.server().setLatestVersion(22, "1.2.18");
        }
        Activity proxy = open(about, R.id.tv_vean_proxy, UserProxyActivity.class).get();
        // The agreement screen opened from about shows its text in tv_user_proxy.
        assertEquals("欢迎使用本应用，使用前请仔细阅读本协议。", text(proxy, R.id.tv_user_proxy));
    }
}
