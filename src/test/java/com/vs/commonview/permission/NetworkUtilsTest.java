/*
 * Robolectric test of NetworkUtils' permission helpers. With only storage granted, a check that
 * includes the camera must report a denial, storage alone must not, and the denied list must hold
 * just the camera permission. isAllGranted must be true for a single granted result and false once
 * a denied result is in the array.
 */
package com.vs.commonview.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkUtilsTest {

    @Test
    public void reportsOnlyDeniedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        String camera = Manifest.permission.CAMERA;
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Only storage is granted, so the camera stays denied in the shadow application.
        shadowOf(app).grantPermissions(storage);

        assertTrue(NetworkUtils.isAnyPermissionDenied(app, storage, camera));
        assertFalse(NetworkUtils.isAnyPermissionDenied(app, storage));
        // Storage comes first among the arguments, yet the list must hold only the camera, so
        // granted entries are left out.
        assertEquals(Collections.singletonList(camera), NetworkUtils.getDeniedPermissions(app, storage, camera));

        assertTrue(NetworkUtils.isAllGranted(new int[]{PackageManager.PERMISSION_GRANTED}));
        assertFalse(NetworkUtils.isAllGranted(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
    }
}
