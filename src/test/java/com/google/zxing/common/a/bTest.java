/*
 * Compares the corners from b.a() with those WhiteRectangleDetector finds on the same matrix. It
 * expects NotFoundException on a blank matrix and from the four-argument constructor with
 * arguments 10, 2 and 50.
 */
package com.google.zxing.common.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import org.junit.Test;

public class bTest {

    @Test
    public void findsCornersOfBlackSquareAndFailsOnWhite() throws Exception {
        BitMatrix m = new BitMatrix(100, 100);
        // setRegion(left 30, top 40, width 40, height 30) blackens x 30–69 and y 40–69; the bounds
        // checked below allow two pixels of slack around that box.
        m.setRegion(30, 40, 40, 30);
        ResultPoint[] p = new b(m).a();
        assertEquals(4, p.length);
        ResultPoint[] expected = new WhiteRectangleDetector(m).detect();
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], p[i]);
            assertTrue(p[i].getX() >= 28 && p[i].getX() <= 71 && p[i].getY() >= 38 && p[i].getY() <= 71);
        }
        try {
            new b(new BitMatrix(100, 100)).a();
            fail();
        } catch (NotFoundException expectedEmpty) {
        }
        try {
            new b(m, 10, 2, 50);
            fail();
        } catch (NotFoundException expectedOutside) {
        }
    }
}
