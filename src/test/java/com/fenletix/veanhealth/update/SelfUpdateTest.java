/*
 * Tests the self-update flow. WelcomeActivity asks the test server for the latest version, and a
 * dialog on the next screen offers the download. A permission answer starts SoftwareUpdateService,
 * which saves the APK under the external files folder and starts an install intent through the
 * FileProvider while SoftwareUpdateActivity shows progress. Other tests cover a same or missing
 * version, a denied permission, a cancelled dialog, missing storage, a failed download and a
 * download of unknown length. Each test sets the version it needs, and reset puts back 22/1.2.18
 * afterwards.
 */
package com.fenletix.veanhealth.update;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.fenletix.veanhealth.Api;
import com.fenletix.veanhealth.R;
import com.fenletix.veanhealth.core.WelcomeActivity;
import com.fenletix.veanhealth.core.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.net.URL;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screen that launch() brings up; answerPermission looks up the permission fragment on it.
     */
    private Activity front;

    @Before
    public void server() throws Exception {
        Api.server();
        // FileProvider keeps the first test's external-files folder in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Storage starts mounted in each test; one test switches it to removed to reach the error
        // toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void reset() {
        // Runs after every test, since launch changes the server's version.
        Api.server().setLatestVersion(22, "1.2.18");
    }

    /** Launches WelcomeActivity and the screen it opens; returns the dialog shown once the check has answered. */
    private Dialog launch(int code, String name) {
        Api.server().setLatestVersion(code, name);
        // WelcomeActivity finishes in onCreate; the looper first idles (and the answer arrives) once the next screen is up
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).create().get();
        front = Robolectric.buildActivity(LoginActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        // The answer to the version check is handled off the test thread, so the test waits for
        // the version tag's versionCode== log line.
        Api.await(() -> ShadowLog.getLogsForTag("version").stream().anyMatch(l -> l.msg.startsWith("versionCode==")));
        // Null when no dialog was shown, which sameVersionOrNoneOffersNothing expects.
        return ShadowDialog.getLatestDialog();
    }

    private void answerPermission(int result) {
        // Idling first lets the fragment transaction commit, so findFragmentByTag can find the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // Calling the fragment's callback by hand, with request code 1, stands for the user's
        // answer to the request.
        front.getFragmentManager().findFragmentByTag("ZPermissionUtil")
                .onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Dialog dialog = launch(23, "1.2.19");
        // The dialog must be built on the front screen, not on the finished WelcomeActivity.
        assertSame(front, ((ContextWrapper) dialog.getContext()).getBaseContext());
        dialog.findViewById(R.id.btn_immediately_experience).performClick();
        answerPermission(PackageManager.PERMISSION_GRANTED);

        Intent start = shadowOf(app).getNextStartedService();
        Intent toProgress = shadowOf(front).getNextStartedActivity(); // taken before the install can be started
        String url = Api.server().root() + "/download/veanhealth-1.2.19.apk";
        // The URL is the server root, then /download/, then an APK name made from version 1.2.19.
        assertEquals(url, start.getStringExtra(UpdateManager.VERSIONURL_STRING_KEY));
        SoftwareUpdateService service = Robolectric.buildService(SoftwareUpdateService.class, start).create().startCommand(0, 1).get();
        // the notification's intent back to the progress screen is immutable, as SDK 31+ requires
        assertNotNull(PendingIntent.getActivity(app, 0, new Intent(app, SoftwareUpdateActivity.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
        // Robolectric completes a bindService only for a component registered here, so the
        // progress screen binds to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SoftwareUpdateService.class), service.onBind(start));
        Activity progress = Robolectric.buildActivity(SoftwareUpdateActivity.class, toProgress).setup().get();

        Intent[] install = new Intent[1];
        // The download runs off the main thread. await polls until the install intent appears, and
        // the one-element array keeps it for the asserts.
        Api.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is shared as a content URI under the FileProvider's apk path, not as a file
        // path.
        assertEquals("content://com.fenletix.veanhealth.fileprovider/apk/veanhealth-1.2.19.apk", install[0].getDataString());
        File apk = new File(app.getExternalFilesDir(null), "veancache/apk/veanhealth-1.2.19.apk");
        try (InputStream served = new URL(url).openStream()) {
            // The saved file must equal the served bytes exactly, so a partial download fails
            // here.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        Api.await(progress::isFinishing); // the service reports completion, the progress screen closes
    }

    @Test
    public void sameVersionOrNoneOffersNothing() {
        assertNull(launch(22, "1.2.18"));
        // Without clearing the logs, await in the second launch would match the first launch's
        // versionCode== line at once.
        ShadowLog.reset();
        assertNull(launch(0, null)); // the server has no version to give: data null
    }

    @Test
    public void noDownloadWhenRefusedCancelledOrWithoutStorage() {
        Dialog dialog = launch(23, "1.2.19");
        dialog.findViewById(R.id.btn_immediately_experience).performClick();
        // After a denial no download service may be started.
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(app).getNextStartedService());

        // The same dialog is shown again to check that its cancel button closes it.
        dialog.show();
        dialog.findViewById(R.id.iv_cancel).performClick();
        assertFalse(dialog.isShowing());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The permission is granted but storage is removed, so the click must only show the toast
        // and start nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        dialog.show();
        dialog.findViewById(R.id.btn_immediately_experience).performClick();
        assertEquals("SDCard不存在或者写保护", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failedDownloadInstallsNothingAndSaysSo() {
        // The service is started directly, without the dialog, on an APK path that the test
        // expects to fail.
        Intent start = new Intent(app, SoftwareUpdateService.class)
                .putExtra(UpdateManager.VERSIONURL_STRING_KEY, Api.server().root() + "/download/missing.apk");
        ServiceController<SoftwareUpdateService> service = Robolectric.buildService(SoftwareUpdateService.class, start).create();
        // The binder is registered before the progress screen is set up, so the screen can bind as
        // it starts.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SoftwareUpdateService.class), service.get().onBind(start));
        Activity progress = Robolectric.buildActivity(SoftwareUpdateActivity.class).setup().get();
        // The command comes only after the progress screen is up, so the screen is bound when the
        // failure is reported.
        service.startCommand(0, 1);
        Api.await(progress::isFinishing);
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        // A failed download must start no install intent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadOfUnknownLengthIsInstalled() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back through
        // getAddress().getPort().
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0); // chunked: no Content-Length
            try (OutputStream os = ex.getResponseBody()) {
                // 10000 zero bytes; the saved file's length must match.
                os.write(new byte[10000]);
            }
        });
        http.start();
        Intent start = new Intent(app, SoftwareUpdateService.class).putExtra(UpdateManager.VERSIONURL_STRING_KEY,
                "http://127.0.0.1:" + http.getAddress().getPort() + "/download/veanhealth-1.2.19.apk");
        // No progress screen is bound here, so the service must start the install on its own.
        Robolectric.buildService(SoftwareUpdateService.class, start).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        Api.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The server is stopped only once the install intent appears, since the download reads
        // from it until then.
        http.stop(0);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(10000, new File(app.getExternalFilesDir(null), "veancache/apk/veanhealth-1.2.19.apk").length());
    }
}
