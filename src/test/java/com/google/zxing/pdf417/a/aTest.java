/*
 * Checks a.a against the library's PDF417 Detector on a code made by PDF417Writer. It runs once
 * upright, once rotated half a turn, and once on a blank image where no code should be found.
 */
package com.google.zxing.pdf417.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import org.junit.Test;

public class aTest {

    /**
     * Copies the bit matrix into opaque black and white ARGB pixels. With upsideDown each pixel
     * comes from (w-1-x, h-1-y), a 180-degree turn, so the detector must also find a code that is
     * upside down.
     */
    private static BinaryBitmap image(BitMatrix m, boolean upsideDown) {
        int w = m.getWidth(), h = m.getHeight();
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean black = upsideDown ? m.get(w - 1 - x, h - 1 - y) : m.get(x, y);
                px[y * w + x] = black ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
    }

    @Test
    public void findsStartAndStopPatternsOfWrittenCode() throws Exception {
        BitMatrix code = new PDF417Writer().encode("https://example.com/screenshot", BarcodeFormat.PDF_417, 400, 200);
        for (boolean upsideDown : new boolean[]{false, true}) {
            BinaryBitmap img = image(code, upsideDown);
            PDF417DetectorResult result = a.a(img, null, false);
            assertEquals(1, result.getPoints().size());
            ResultPoint[] p = result.getPoints().get(0);
            // Each slot is checked on its own so that a failure message names the empty slot.
            for (int i : new int[]{0, 1, 4, 5, 2, 3, 6, 7}) {
                assertNotNull("slot " + i, p[i]);
            }
            // start pattern on the left, stop pattern on the right, top rows above bottom rows
            assertTrue(p[0].getX() < p[4].getX() && p[4].getX() < p[6].getX() && p[6].getX() < p[2].getX());
            // The second point must lie at least 10 pixels below the first, so the two corners
            // cannot be on the same row.
            assertTrue(p[0].getY() + 10 <= p[1].getY());
            // Every point must equal the library detector's point, in the same order.
            assertArrayEquals(Detector.detect(img, null, false).getPoints().get(0), p);
        }
        // An all-white 300 by 100 image must yield an empty point list rather than an exception.
        assertTrue(a.a(image(new BitMatrix(300, 100), false), null, false).getPoints().isEmpty());
    }
}
