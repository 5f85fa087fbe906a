/*
 * Robolectric test of picking an album image in QRCodeActivity. The image helper draws a white 400
 * by 500 PNG with a dark bar near the top and, when text is given, a ZXing-encoded QR code below
 * it, then saves it in the cache directory. pick clicks the album view, checks that a GET_CONTENT
 * request went out, and feeds the file's URI back as that request's result. An image without a
 * code must show the invalid-image toast and leave the activity open; one with a code must finish
 * it with RESULT_OK and a result that ActivityNavigator.parseScanResult reads back as the encoded
 * text.
 */
package com.vs.browser.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeActivityTest {

    /**
     * With text null only the bar is drawn, which gives an image that holds no code.
     */
    private static Uri image(Activity activity, String name, String text) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFFFFFFF);
        // other content beside the code, as in a screenshot
        for (int y = 20; y < 60; y++) {
            for (int x = 20; x < 380; x++) {
                photo.setPixel(x, y, 0xFF202020);
            }
        }
        if (text != null) {
            // With no hints, QRCodeWriter includes ZXing's default quiet zone in the 200 by 200
            // matrix, so the code keeps a white margin of its own.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    // The code lands at x 100 to 299 and y 250 to 449, inside the 400 by 500
                    // bitmap and clear of the bar at y 20 to 59.
                    photo.setPixel(100 + x, 250 + y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
        }
        File file = new File(activity.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the decoded pixels match what was drawn; the quality value is
        // ignored for PNG.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /**
     * Expects the album view to start a request for a result; receiveResult then hands that same
     * request back with the URI as data, as a picker would.
     */
    private static void pick(QRCodeActivity activity, Uri uri) {
        activity.findViewById(R.id.open_album).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void albumImageWithQrCodeIsReturnedAsScanResult() throws Exception {
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();

        // The blank image must only raise the toast; the activity must not finish.
        pick(activity, image(activity, "blank.png", null));
        assertEquals(activity.getString(R.string.qr_code_image_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        pick(activity, image(activity, "code.png", "https://example.com/scan"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // parseScanResult is given the request code and result code a caller of the scanner would
        // receive.
        assertEquals("https://example.com/scan",
                ActivityNavigator.parseScanResult(49374, Activity.RESULT_OK, result).getContent());
    }
}
