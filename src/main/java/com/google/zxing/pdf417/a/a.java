/*
 * Locates PDF417 barcodes in a binarized image by finding their start and stop guard patterns.
 * Rows are scanned five apart for the start pattern, and a hit is extended up and down to the
 * first and last rows that still hold it. The stop pattern is then searched from the start
 * pattern's top-right point, and each barcode becomes an array of eight points. In multiple mode
 * the scan continues beside and then below earlier barcodes. If nothing is found, the whole search
 * runs once more on a copy rotated by 180 degrees.
 */
package com.google.zxing.pdf417.a;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class a {
    // result indices for the points of the start pattern
    private static final int[] INDEXES_START_PATTERN = new int[]{0, 4, 1, 5};
    // result indices for the points of the stop pattern
    private static final int[] INDEXES_STOP_PATTERN = new int[]{6, 2, 7, 3};
    /**
     * Bar and space widths in modules, starting with black: 17 modules in the start pattern and 18
     * in the stop pattern.
     */
    private static final int[] START_PATTERN = new int[]{8, 1, 1, 1, 1, 1, 1, 3};
    private static final int[] STOP_PATTERN = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};

    // Average deviation of the counters from the scaled pattern, or infinity if it cannot match.
    private static float a(int[] counters, int[] pattern, float maxIndividualVariance) {
        int numCounters = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < numCounters; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        // Fewer pixels than modules cannot give each module at least one pixel.
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        // Example: 34 pixels against the 17-module start pattern give 2 pixels per module, so the
        // first bar should be 16 wide and may be off by at most 1.6 pixels.
        float unitBarWidth = ((float) total) / ((float) patternLength);
        maxIndividualVariance *= unitBarWidth;
        float totalVariance = 0.0f;
        for (int x = 0; x < numCounters; x++) {
            int counter = counters[x];
            float scaledPattern = ((float) pattern[x]) * unitBarWidth;
            float variance = counter > scaledPattern ? ((float) counter) - scaledPattern : scaledPattern - ((float) counter);
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        // The score is the summed deviation per pixel; the pattern finder accepts it only below
        // 0.42.
        return totalVariance / ((float) total);
    }

    public static PDF417DetectorResult a(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple) throws NotFoundException {
        BitMatrix bitMatrix = image.getBlackMatrix();
        List<ResultPoint[]> barcodeCoordinates = a(multiple, bitMatrix);
        if (barcodeCoordinates.isEmpty()) {
            // Retries once on a clone of the matrix turned by 180 degrees. The returned object
            // carries whichever matrix was searched last.
            bitMatrix = bitMatrix.clone();
            bitMatrix.rotate180();
            barcodeCoordinates = a(multiple, bitMatrix);
        }
        return new PDF417DetectorResult(bitMatrix, barcodeCoordinates);
    }

    private static List<ResultPoint[]> a(boolean multiple, BitMatrix bitMatrix) {
        List<ResultPoint[]> barcodeCoordinates = new ArrayList();
        boolean foundBarcodeInRow = false;
        int startColumn = 0;
        int startRow = 0;
        while (startRow < bitMatrix.getHeight()) {
            ResultPoint[] loc = a(bitMatrix, startRow, startColumn);
            // Neither the start pattern's top-left nor the stop pattern's bottom-right was found.
            // Since the row finder already searched every row below, the scan ends here unless an
            // earlier hit was found in this band.
            if (loc[0] == null && loc[3] == null) {
                if (!foundBarcodeInRow) {
                    break;
                }
                // continue below the lowest barcode found so far
                int startRow2;
                // The loop keeps a running maximum, so startRow ends at the lowest bottom point of
                // any barcode found. For example, bottoms at rows 120 and 300 give 300, and the
                // next scan starts at row 305.
                for (ResultPoint[] l : barcodeCoordinates) {
                    if (l[1] != null) {
                        startRow2 = (int) Math.max((float) startRow, l[1].getY());
                    } else {
                        startRow2 = startRow;
                    }
                    if (l[3] != null) {
                        startRow2 = Math.max(startRow2, (int) l[3].getY());
                    }
                    startRow = startRow2;
                }
                startColumn = 0;
                startRow += 5;
                foundBarcodeInRow = false;
            } else {
                barcodeCoordinates.add(loc);
                // In single mode the scan stops at the first barcode.
                if (!multiple) {
                    break;
                }
                // The next search in the same band starts at the stop pattern's top-right point,
                // or at the start pattern's top-right point if no stop pattern was found.
                if (loc[2] != null) {
                    startColumn = (int) loc[2].getX();
                    startRow = (int) loc[2].getY();
                } else {
                    startColumn = (int) loc[4].getX();
                    startRow = (int) loc[4].getY();
                }
                foundBarcodeInRow = true;
            }
        }
        return barcodeCoordinates;
    }

    private static void a(ResultPoint[] result, ResultPoint[] points, int[] indices) {
        // Null points leave their slots null, which is what the callers test.
        for (int i = 0; i < indices.length; i++) {
            result[indices[i]] = points[i];
        }
    }

    // Searches the row for the pattern; returns its start and end column, or null.
    private static int[] a(BitMatrix matrix, int column, int row, int width, boolean whiteFirst, int[] pattern, int[] counters) {
        // The caller owns the counters array and reuses it across rows, so it is cleared first.
        Arrays.fill(counters, 0, counters.length, 0);
        // step back a few pixels to the left while still on black
        int pixelDrift = 0;
        while (matrix.get(column, row) && column > 0 && pixelDrift++ < 3) {
            column--;
        }
        int patternLength = pattern.length;
        boolean isWhite = whiteFirst;
        int counterPosition = 0;
        int x = column;
        int patternStart = x;
        for (; x < width; x++) {
            // A pixel extends the current run when its colour matches the run being counted; with
            // isWhite false, a black pixel makes this true.
            if (matrix.get(x, row) ^ isWhite) {
                counters[counterPosition] = counters[counterPosition] + 1;
            } else {
                // When the last run ends, the window is tested. On a miss it slides by one bar and
                // one space: their widths move patternStart on, the other counters shift down two
                // places, and the new pixel starts the freed second-to-last counter.
                if (counterPosition == patternLength - 1) {
                    if (a(counters, pattern, 0.8f) < 0.42f) {
                        return new int[]{patternStart, x};
                    }
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, patternLength - 2);
                    counters[patternLength - 2] = 0;
                    counters[patternLength - 1] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                if (!isWhite) {
                    isWhite = true;
                } else {
                    isWhite = false;
                }
            }
        }
        // A pattern running up to the right edge is still accepted, ending at the last column.
        if (counterPosition == patternLength - 1 && a(counters, pattern, 0.8f) < 0.42f) {
            return new int[]{patternStart, x - 1};
        }
        return null;
    }

    private static ResultPoint[] a(BitMatrix matrix, int rowNumber, int startColumn) {
        int height = matrix.getHeight();
        int width = matrix.getWidth();
        ResultPoint[] result = new ResultPoint[8];
        a(result, a(matrix, height, width, rowNumber, startColumn, START_PATTERN), INDEXES_START_PATTERN);
        // The stop pattern search starts from the start pattern's top-right point when there is
        // one, otherwise from the original row and column.
        if (result[4] != null) {
            startColumn = (int) result[4].getX();
            rowNumber = (int) result[4].getY();
        }
        a(result, a(matrix, height, width, rowNumber, startColumn, STOP_PATTERN), INDEXES_STOP_PATTERN);
        return result;
    }

    // Finds the first and last rows in which the pattern appears, and its columns there.
    private static ResultPoint[] a(BitMatrix matrix, int height, int width, int startRow, int startColumn, int[] pattern) {
        // Slots 0 to 3 hold the top-left, top-right, bottom-left and bottom-right of the pattern.
        ResultPoint[] result = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        boolean found = false;
        while (startRow < height) {
            int[] loc = a(matrix, startColumn, startRow, width, false, pattern, counters);
            if (loc != null) {
                // move up as long as the pattern is still found in the row above
                while (startRow > 0) {
                    startRow--;
                    int[] aboveLoc = a(matrix, startColumn, startRow, width, false, pattern, counters);
                    if (aboveLoc == null) {
                        startRow++;
                        break;
                    }
                    loc = aboveLoc;
                }
                result[0] = new ResultPoint((float) loc[0], (float) startRow);
                result[1] = new ResultPoint((float) loc[1], (float) startRow);
                found = true;
                break;
            }
            // Rows are probed five apart until the first hit.
            startRow += 5;
        }
        int stopRow = startRow + 1;
        if (found) {
            int skippedRowCount = 0;
            int[] previousRowLoc = new int[]{(int) result[0].getX(), (int) result[1].getX()};
            for (; stopRow < height; stopRow++) {
                int[] loc = a(matrix, previousRowLoc[0], stopRow, width, false, pattern, counters);
                // a pattern close to the previous one continues the barcode; up to 25 missing rows are skipped
                if (loc != null && Math.abs(previousRowLoc[0] - loc[0]) < 5 && Math.abs(previousRowLoc[1] - loc[1]) < 5) {
                    skippedRowCount = 0;
                } else {
                    if (skippedRowCount > 25) {
                        break;
                    }
                    skippedRowCount++;
                    loc = previousRowLoc;
                }
                previousRowLoc = loc;
            }
            // Example: the last match is at row 100, and misses in rows 101 to 126 push
            // skippedRowCount to 26. Row 127 breaks the loop, and 127 minus 27 gives 100 again.
            stopRow -= skippedRowCount + 1;
            result[2] = new ResultPoint((float) previousRowLoc[0], (float) stopRow);
            result[3] = new ResultPoint((float) previousRowLoc[1], (float) stopRow);
        }
        // A pattern spanning fewer than 10 rows is dropped by clearing all four points.
        if (stopRow - startRow < 10) {
            for (int i = 0; i < 4; i++) {
                result[i] = null;
            }
        }
        return result;
    }
}
