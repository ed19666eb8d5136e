/*
 * Robolectric tests of the app's update check, end to end. Each test writes a release into the
 * JSON file that DeployGateway reads on every request, launches MainActivity, and checks the
 * dialog shown, the result code MainActivity logs, the saved APK and the install intent.
 * upgradeMode 1, 2 and 3 are exercised as once per version, optional with a notifyDay quiet
 * period, and forced. A gateway runs on the gmu.properties port for the length of each test. The
 * last test checks BaseTool.compareVersion on its own.
 */
package com.wellebex.servicegmu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.h5update.H5ResourceMD5Utils;
import com.wellebex.jsnative.MainActivity;
import com.wellebex.stubs.DeployGateway;
import com.wellebex.stubs.Phone;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveUpdateTest {

    /**
     * The gateway serves this path from Phone.FILES. When a release uses the url field, the saved
     * APK keeps this URL's file name.
     */
    private static final String APK_URL = "http://127.0.0.1:18080/files/jsnative-2.30.0.apk";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File releases;
    private DeployGateway gateway;

    @Before
    public void startGateway() throws Exception {
        releases = folder.newFile("releases.json");
        gateway = DeployGateway.startOnSettingsPort(releases, Phone.FILES);
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /**
     * Writes a single release for this app on android: version becomes curVersion, mode becomes
     * upgradeMode, notifyDay is 3, and urlField names the key that holds APK_URL, so tests can
     * pick sourceUrl or url.
     */
    private void release(String version, int mode, String urlField) throws Exception {
        Files.write(releases.toPath(), ("[{\"appId\": \"com.wellebex.jsnative\", \"platform\": \"android\", \"curVersion\": \"" + version
                + "\", \"upgradeMode\": " + mode + ", \"notifyDay\": 3, \"versionDesc\": \"fixes\", \"" + urlField + "\": \"" + APK_URL + "\"}]")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Result codes are parsed from MainActivity's log, oldest first, so the last one is the
     * newest. If nothing was logged, get(-1) throws.
     */
    private static int lastResult() {
        return Phone.results().get(Phone.results().size() - 1);
    }

    /**
     * The result of waitFor is not asserted; a start that never happens shows up in the checks
     * that follow. The saved file must match the served APK, and the started intent must open that
     * file as an Android package.
     */
    private static void assertInstalls(MainActivity activity, String apkName) throws Exception {
        Phone.answerPermission(activity, true);
        Phone.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File apk = new File(activity.getExternalFilesDir(null), apkName);
        assertArrayEquals(Files.readAllBytes(new File(Phone.FILES, "jsnative-2.30.0.apk").toPath()), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void optionalUpdateStaysQuietForNotifyDaysAfterNotNow() throws Exception {
        release("2.30.0", 2, "sourceUrl");
        Phone.launchMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle());
        assertEquals("更新介绍：\nfixes", shadowOf(dialog).getMessage());

        // Not-now reports OK straight away.
        Phone.press(dialog, "暂不更新");
        assertEquals(LiveUpdateManager.OK, lastResult());

        // A second launch within notifyDay days raises no new dialog, since the latest dialog is
        // still the first one, and again reports OK.
        Phone.launchMain();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(LiveUpdateManager.OK, lastResult());
    }

    @Test
    public void updateNowDownloadsSourceUrlUnderItsMd5AndInstalls() throws Exception {
        release("2.30.0", 2, "sourceUrl");
        MainActivity activity = Phone.launchMain();
        Phone.press(ShadowAlertDialog.getLatestAlertDialog(), "立即更新");
        // A sourceUrl download is saved under the MD5 of the URL plus ".apk".
        assertInstalls(activity, H5ResourceMD5Utils.getInstance().getStringMD5(APK_URL) + ".apk");
    }

    @Test
    public void onceModePromptsOncePerVersion() throws Exception {
        release("2.30.0", 1, "sourceUrl");
        Phone.launchMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);

        // In mode 1 the second launch shows no dialog even though no button was pressed.
        Phone.launchMain();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(LiveUpdateManager.OK, lastResult());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndDownloadsUrlUnderItsName() throws Exception {
        release("3.0", 3, "url");
        MainActivity activity = Phone.launchMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前版本过低", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button exists but is GONE, so the forced prompt offers the update only.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        Phone.press(dialog, "立即更新");
        assertInstalls(activity, "jsnative-2.30.0.apk");
    }

    @Test
    public void sameVersionNoModeOrNoGatewayAnswersUpdateFailed() throws Exception {
        // A release whose curVersion equals this version string gives UPDATE_FAILED instead of a
        // dialog.
        release("2.29.20.20201123", 2, "sourceUrl");
        Phone.launchMain();
        assertEquals(LiveUpdateManager.UPDATE_FAILED, lastResult());

        // This release has no upgradeMode, description or download URL; it also fails. The size
        // check proves that exactly one new code was logged for this launch.
        Files.write(releases.toPath(), "[{\"appId\": \"com.wellebex.jsnative\", \"platform\": \"android\", \"curVersion\": \"3.0\"}]"
                .getBytes(StandardCharsets.UTF_8));
        Phone.launchMain();
        assertEquals(2, Phone.results().size());
        assertEquals(LiveUpdateManager.UPDATE_FAILED, lastResult());

        // With the gateway down the request cannot be answered, and the check still reports
        // UPDATE_FAILED. The restart lets @After stop a running server.
        gateway.stop();
        Phone.launchMain();
        assertEquals(3, Phone.results().size());
        assertEquals(LiveUpdateManager.UPDATE_FAILED, lastResult());
        gateway = DeployGateway.startOnSettingsPort(releases, Phone.FILES);
    }

    @Test
    public void compareVersionComparesNumericParts() {
        // Parts compare as numbers: 30 beats 29 at the second part, and 10 beats 9 even though
        // "10" sorts before "9" as text. The test expects a missing trailing part to count as 0,
        // so "1.0" equals "1.0.0".
        assertEquals(1, BaseTool.compareVersion("2.30.0", "2.29.20.20201123"));
        assertEquals(-1, BaseTool.compareVersion("2.29.20.20201123", "2.30.0"));
        assertEquals(1, BaseTool.compareVersion("1.10", "1.9"));
        assertEquals(0, BaseTool.compareVersion("1.0", "1.0.0"));
    }
}
