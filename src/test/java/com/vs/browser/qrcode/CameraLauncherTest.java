/*
 * Robolectric test of how CameraLauncher starts the QR scanner from a caller activity. Without the
 * camera permission, launchScanner must first start PermissionLeakActivity for a result. Once that
 * activity is told the permission was granted, it must start QRCodeActivity with
 * FLAG_ACTIVITY_FORWARD_RESULT and finish, so the scan result goes back to the first caller. With
 * the permission already held, a second call must start QRCodeActivity directly, under the same
 * request code.
 */
package com.vs.browser.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraLauncherTest {

    @Test
    public void scanStartedThroughPermissionScreenAnswersTheCaller() {
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        CameraLauncher.launchScanner(browser);
        ShadowActivity.IntentForResult ask = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(PermissionLeakActivity.class.getName(), ask.intent.getComponent().getClassName());
        // Both launch paths must use this request code, so the caller gets one code whichever path
        // ran.
        assertEquals(49374, ask.requestCode);

        ActivityController<PermissionLeakActivity> controller = Robolectric.buildActivity(PermissionLeakActivity.class, ask.intent);
        // The calling activity is set on the shadow before create, so from create on the activity
        // has the browser as its caller, as a start for a result would give it.
        shadowOf(controller.get()).setCallingActivity(browser.getComponentName());
        PermissionLeakActivity permission = controller.create().get();
        // The callback alone does not change the permission state, so the grant is also recorded
        // on the application; the direct launch at the end depends on it.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        permission.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Android does not allow the forward-result flag together with a request for a result, so
        // this start is a plain one and is read with getNextStartedActivity.
        Intent scan = shadowOf(permission).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue((scan.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(permission.isFinishing());

        // Second call: the camera grant recorded above is now held, so no permission screen may
        // come between.
        CameraLauncher.launchScanner(browser);
        ShadowActivity.IntentForResult direct = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), direct.intent.getComponent().getClassName());
        assertEquals(49374, direct.requestCode);
    }
}
