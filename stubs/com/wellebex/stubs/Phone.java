package com.wellebex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.wellebex.imageacquisition.mutilimagechoose.adapter.ImagePreviewActivity;
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageTypeBean;
import com.wellebex.imageacquisition.mutilimagechoose.view.CircleProgressView;
import com.wellebex.jsnative.MainActivity;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for a phone, run under Robolectric (see the README). It starts the deploy-gateway
 * stand-in on the settings' port, launches the app's MainActivity, waits for the update check,
 * prints the dialog and the app's log, presses the button named by -Dpress, answers the storage
 * permission as -Dpermission says (grant, the default, or refuse), and prints what followed.
 * With -Dimages=A,B,... it opens the image preview on those paths or URLs instead and prints each
 * page's views. -Dreleases names the gateway's releases file (default stubs/releases.json).
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    public static final File FILES = new File("stubs/files");
    private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

    @Test
    public void run() throws Exception {
        DeployGateway gateway = DeployGateway.startOnSettingsPort(new File(System.getProperty("releases", "stubs/releases.json")), FILES);
        try {
            String images = System.getProperty("images");
            if (images != null) {
                preview(images.split(","));
            } else {
                update(System.getProperty("press"), !"refuse".equals(System.getProperty("permission")));
            }
        } finally {
            gateway.stop();
        }
    }

    private static void update(String press, boolean grant) {
        MainActivity activity = launchMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null) {
            System.out.println("screen: no dialog");
        } else {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + (shadowOf(dialog).isCancelable() ? "" : " (can't be dismissed)"));
            System.out.println("message: " + shadowOf(dialog).getMessage());
            for (int which : BUTTONS) {
                Button button = dialog.getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    System.out.println("button: " + button.getText());
                }
            }
        }
        printLog();
        if (press == null || dialog == null) {
            System.out.println("result codes: " + results());
            return;
        }
        System.out.println("pressing " + press + (grant ? ", granting" : ", refusing") + " the permission if asked");
        exitGuarded(() -> {
            press(dialog, press);
            answerPermission(activity, grant);
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        });
        System.out.println("result codes: " + results());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        File[] saved = activity.getExternalFilesDir(null).listFiles();
        for (File file : saved == null ? new File[0] : saved) {
            System.out.println("saved: " + file + " (" + file.length() + " bytes)");
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + (started == null ? "nothing" : started.getAction() + " " + started.getData() + " " + started.getType()));
    }

    /** Runs action; a System.exit inside it is reported instead of ending this JVM. */
    private static void exitGuarded(Runnable action) {
        System.setSecurityManager(new SecurityManager() {
            // java.lang.SecurityManager's checkPermission consults the access policy and can
            // throw. This empty override allows every permission, so only exits are stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app called System.exit(" + status + ")");
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            System.out.println(e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    private static void preview(String[] images) {
        ArrayList<ImageTypeBean> list = new ArrayList<ImageTypeBean>();
        for (String image : images) {
            list.add(new ImageTypeBean(image.trim(), ""));
        }
        ViewPager pager = launchPreview(list);
        waitFor(() -> loaded(pager));
        for (int i = 0; i < pager.getChildCount(); i++) {
            System.out.println("page " + (i + 1) + ": " + images[i]);
            printView(pager.getChildAt(i), "  ");
        }
        printLog();
    }

    private static void printView(View view, String indent) {
        String line = indent + view.getClass().getSimpleName() + " "
                + (view.getVisibility() == View.VISIBLE ? "shown" : view.getVisibility() == View.INVISIBLE ? "hidden" : "gone");
        if (view instanceof SubsamplingScaleImageView) {
            SubsamplingScaleImageView image = (SubsamplingScaleImageView) view;
            line += image.getSWidth() > 0 ? ", image " + image.getSWidth() + "x" + image.getSHeight() : image.hasImage() ? ", image not read yet" : ", no image";
        } else if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            line += drawable == null ? ", no image" : ", " + drawable.getClass().getSimpleName() + " " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printView(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void printLog() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (!item.tag.equals("LifecycleMonitor") && !item.tag.equals("OverlayConfig")) {
                System.out.println("log: " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " (" + item.throwable + ")"));
            }
        }
    }

    /** Launches MainActivity and waits for the update check to show a dialog or give a result. */
    public static MainActivity launchMain() {
        final int before = results().size();
        final AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> results().size() > before || ShadowAlertDialog.getLatestAlertDialog() != previous);
        return activity;
    }

    /** The result codes that MainActivity has logged, oldest first. */
    public static List<Integer> results() {
        List<Integer> codes = new ArrayList<Integer>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            codes.add(Integer.parseInt(item.msg.substring(item.msg.indexOf(": ") + 2)));
        }
        return codes;
    }

    /** Opens the preview on images, with every page built, page i as the pager's child i. */
    public static ViewPager launchPreview(ArrayList<ImageTypeBean> images) {
        Intent intent = new Intent().putExtra(ImagePreviewActivity.EXTRA_IMAGES, images);
        Activity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        pager.setOffscreenPageLimit(images.size());
        return pager;
    }

    /** True when no progress ring shows and every zoomable view given an image has read its size. */
    public static boolean loaded(View view) {
        if (view instanceof CircleProgressView) {
            return view.getVisibility() != View.VISIBLE;
        }
        if (view instanceof SubsamplingScaleImageView) {
            return !((SubsamplingScaleImageView) view).hasImage() || ((SubsamplingScaleImageView) view).getSWidth() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!loaded(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void press(AlertDialog dialog, String text) {
        for (int which : BUTTONS) {
            Button button = dialog.getButton(which);
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new IllegalArgumentException("no button " + text + " on the dialog");
    }

    /** Answers the app's last permission request as the user would, if it made one. */
    public static void answerPermission(Activity activity, boolean grant) {
        // No system permission dialog appears, as it would on a phone. The chosen answer goes
        // straight to onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the main looper until condition holds, for up to ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // On a phone the main looper runs by itself; here it only advances when idled, so the
            // loop idles it every 20 ms.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
