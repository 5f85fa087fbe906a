/*
 * Finds four corner points around a blob of black pixels in a BitMatrix. a() grows a rectangle
 * outwards from a small start box until every border line is white after having hit black. It then
 * walks diagonal segments inwards from each corner to the first black pixel, and finally shifts
 * the four hits by one pixel. The image and start box are fixed in the constructor, and every
 * failure, including the rectangle reaching the image edge, ends in NotFoundException.
 */
package com.google.zxing.common.a;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class b {
    private final BitMatrix image;
    private final int downInit;
    private final int height;
    private final int leftInit;
    private final int rightInit;
    private final int upInit;
    private final int width;

    public b(BitMatrix image) throws NotFoundException {
        // Uses a 10-pixel start box centred at half of getWidth() and half of getHeight().
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    /**
     * halfsize rounds down. In a 100 by 80 image, the default 10-pixel box spans columns 45 to 55
     * and rows 35 to 45. The whole box must lie inside the image or construction throws.
     */
    public b(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
        this.image = image;
        this.height = image.getHeight();
        this.width = image.getWidth();
        int halfsize = initSize / 2;
        this.leftInit = x - halfsize;
        this.rightInit = x + halfsize;
        this.upInit = y - halfsize;
        this.downInit = y + halfsize;
        if (this.upInit < 0 || this.leftInit < 0 || this.downInit >= this.height || this.rightInit >= this.width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    // Returns the first black point on the segment from (aX, aY) to (bX, bY), or null if there is none.
    private ResultPoint a(float aX, float aY, float bX, float bY) {
        // The segment is sampled at about one point per pixel, from the first end up to one step
        // short of the second. With dist 0 the loop does not run and the method returns null. For
        // example, (20,58) to (22,60) has length 2.83, rounded to 3, so three points a third of
        // the way apart on each axis are tested.
        int dist = MathUtils.round(MathUtils.distance(aX, aY, bX, bY));
        float xStep = (bX - aX) / ((float) dist);
        float yStep = (bY - aY) / ((float) dist);
        for (int i = 0; i < dist; i++) {
            int x = MathUtils.round((((float) i) * xStep) + aX);
            int y = MathUtils.round((((float) i) * yStep) + aY);
            if (this.image.get(x, y)) {
                return new ResultPoint((float) x, (float) y);
            }
        }
        return null;
    }

    // Checks a horizontal (row y) or vertical (column y) line from fromX to toX for a black pixel.
    private boolean a(int fromX, int toX, int y, boolean horizontal) {
        // Both ends are included, and in the vertical case y names the column.
        int x;
        if (horizontal) {
            x = fromX;
            while (x <= toX) {
                if (this.image.get(x, y)) {
                    return true;
                }
                x++;
            }
        } else {
            for (x = fromX; x <= toX; x++) {
                if (this.image.get(y, x)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Moves the four corner points one pixel outwards, depending on the side the first point lies on.
    private ResultPoint[] a(ResultPoint zSlopeCenter, ResultPoint zSlopeBegin, ResultPoint zSlopeEnd, ResultPoint leftMiddle) {
        // a() passes the bottom-right, bottom-left, top-right and top-left hits, and they come
        // back as top-left, bottom-left, top-right, bottom-right. When the first point lies at or
        // right of the middle, every point moves one pixel into the box, so a top-left hit at
        // (10,10) becomes (11,11).
        float c0X = zSlopeCenter.getX();
        float c0Y = zSlopeCenter.getY();
        float c1X = zSlopeBegin.getX();
        float c1Y = zSlopeBegin.getY();
        float c2X = zSlopeEnd.getX();
        float c2Y = zSlopeEnd.getY();
        float c3X = leftMiddle.getX();
        float c3Y = leftMiddle.getY();
        // Which one-pixel shifts apply depends only on whether the first point lies left of half
        // of width.
        if (c0X < ((float) this.width) / 2.0f) {
            // Left of the middle, top-left moves left and down, bottom-left right and down,
            // top-right left and up, and bottom-right right and up.
            return new ResultPoint[]{new ResultPoint(c3X - 1.0f, c3Y + 1.0f), new ResultPoint(c1X + 1.0f, c1Y + 1.0f), new ResultPoint(c2X - 1.0f, c2Y - 1.0f), new ResultPoint(c0X + 1.0f, c0Y - 1.0f)};
        }
        return new ResultPoint[]{new ResultPoint(c3X + 1.0f, c3Y + 1.0f), new ResultPoint(c1X + 1.0f, c1Y - 1.0f), new ResultPoint(c2X - 1.0f, c2Y + 1.0f), new ResultPoint(c0X - 1.0f, c0Y - 1.0f)};
    }

    // Grows a rectangle from the start position until all its borders are white, then looks for a black point near each corner.
    public ResultPoint[] a() throws NotFoundException {
        // The working bounds start at the constructor box, and each pass tries the right, bottom,
        // left and top sides in that order.
        int left = this.leftInit;
        int right = this.rightInit;
        int top = this.upInit;
        int bottom = this.downInit;
        boolean sizeExceeded = false;
        boolean aBlackPointFoundOnBorder = true;
        boolean atLeastOneBlackPointFoundOnBorder = false;
        boolean atLeastOneBlackPointFoundOnRight = false;
        boolean atLeastOneBlackPointFoundOnBottom = false;
        boolean atLeastOneBlackPointFoundOnLeft = false;
        boolean atLeastOneBlackPointFoundOnTop = false;
        while (aBlackPointFoundOnBorder) {
            aBlackPointFoundOnBorder = false;
            boolean rightBorderNotWhite = true;
            // A side keeps moving outwards while its border line holds black, and also while it
            // has never touched black. It therefore first travels to reach the blob, then past it,
            // and stops at the first white line after black.
            while ((rightBorderNotWhite || !atLeastOneBlackPointFoundOnRight) && right < this.width) {
                rightBorderNotWhite = a(top, bottom, right, false);
                if (rightBorderNotWhite) {
                    right++;
                    // Any black border repeats the outer loop, because growing one side can put
                    // black on the others.
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnRight = true;
                } else if (!atLeastOneBlackPointFoundOnRight) {
                    right++;
                }
            }
            // Reaching the image edge on any side aborts the search.
            if (right >= this.width) {
                sizeExceeded = true;
                break;
            }
            boolean bottomBorderNotWhite = true;
            while ((bottomBorderNotWhite || !atLeastOneBlackPointFoundOnBottom) && bottom < this.height) {
                bottomBorderNotWhite = a(left, right, bottom, true);
                if (bottomBorderNotWhite) {
                    bottom++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnBottom = true;
                } else if (!atLeastOneBlackPointFoundOnBottom) {
                    bottom++;
                }
            }
            if (bottom >= this.height) {
                sizeExceeded = true;
                break;
            }
            boolean leftBorderNotWhite = true;
            while ((leftBorderNotWhite || !atLeastOneBlackPointFoundOnLeft) && left >= 0) {
                leftBorderNotWhite = a(top, bottom, left, false);
                if (leftBorderNotWhite) {
                    left--;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnLeft = true;
                } else if (!atLeastOneBlackPointFoundOnLeft) {
                    left--;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }
            boolean topBorderNotWhite = true;
            while ((topBorderNotWhite || !atLeastOneBlackPointFoundOnTop) && top >= 0) {
                topBorderNotWhite = a(left, right, top, true);
                if (topBorderNotWhite) {
                    top--;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnTop = true;
                } else if (!atLeastOneBlackPointFoundOnTop) {
                    top--;
                }
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            } else if (aBlackPointFoundOnBorder) {
                // The found flag is recorded only after a full pass over all four sides.
                atLeastOneBlackPointFoundOnBorder = true;
            }
        }
        if (sizeExceeded || !atLeastOneBlackPointFoundOnBorder) {
            throw NotFoundException.getNotFoundInstance();
        }
        // maxSize is the box width, and it bounds all four diagonal searches even when the box is
        // taller than wide.
        int maxSize = right - left;
        ResultPoint z = null;
        for (int i = 1; i < maxSize; i++) {
            // Each try is a diagonal cutting the bottom-left corner at distance i. At i = 1 it
            // tests only the pixel just above the corner, and larger i sweep inwards until a black
            // pixel is hit.
            z = a((float) left, (float) (bottom - i), (float) (left + i), (float) bottom);
            if (z != null) {
                break;
            }
        }
        if (z == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        // The other three corners are swept the same way, each diagonal moving inwards from its
        // own corner.
        ResultPoint t = null;
        for (int i2 = 1; i2 < maxSize; i2++) {
            t = a((float) left, (float) (top + i2), (float) (left + i2), (float) top);
            if (t != null) {
                break;
            }
        }
        if (t == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint x = null;
        for (int i3 = 1; i3 < maxSize; i3++) {
            x = a((float) right, (float) (top + i3), (float) (right - i3), (float) top);
            if (x != null) {
                break;
            }
        }
        if (x == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint y = null;
        for (int i4 = 1; i4 < maxSize; i4++) {
            y = a((float) right, (float) (bottom - i4), (float) (right - i4), (float) bottom);
            if (y != null) {
                break;
            }
        }
        if (y != null) {
            // The bottom-right hit goes first because the corner adjuster branches on that point's
            // position.
            return a(y, z, x, t);
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
