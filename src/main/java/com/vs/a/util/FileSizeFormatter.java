package com.vs.a.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.View;

import com.vs.base.R;

import java.util.Locale;

/**
 * Utility to format file sizes in a more friendly manner.
 * <p>
 * Base 1000 is used (instead of 1024).
 */
public class FileSizeFormatter {

    /**
     * Simple class to hold a file size string and its unit, such as KB.
     */
    public static class FormattedSize {
        /** The formatted size in localized string. */
        public final String value;
        /** The localized units associated with {@link #value}, (ex. "kB"). */
        public final String unit;
        /** The rounded number of bytes, or 0 unless flag 2 was given. */
        public final long bytes;

        /**
         * bytes is 0 unless flag 2 was passed to formatSizeParts.
         */
        public FormattedSize(String value, String unit, long bytes) {
            this.value = value;
            this.unit = unit;
            this.bytes = bytes;
        }

    }

    /**
     * @param resources App resources for string extraction
     * @param size File size in bytes
     * @param flags Bit 1 uses fewer decimals for values of 1 and above; bit 2 fills in the
     *              rounded number of bytes
     * @return A {@link FormattedSize} object containing the string of the value and the string of
     *         the beginning units
     */
    public static FormattedSize formatSizeParts(Resources resources, long size, int flags) {
        final String suffix;
        long divisor;
        String valueString;

        // Long.MIN_VALUE stays negative when negated; the float division still works on it.
        final boolean negative = size < 0;
        float result = negative ? -size : size;
        int suffixResId;
        long multiplier = 1;
        // Units step up once the value passes 900, not 1000, so 950 bytes shows as "0.95" kB.
        if (result > 900) {
            suffixResId = R.string.kilobyteShort;
            multiplier = 1000;
            result /= 1000;
        } else {
            suffixResId = R.string.byteShort;
        }
        if (result > 900) {
            suffixResId = R.string.megabyteShort;
            multiplier *= 1000;
            result /= 1000;
        }
        if (result > 900) {
            suffixResId = R.string.gigabyteShort;
            multiplier *= 1000;
            result /= 1000;
        }
        if (result > 900) {
            suffixResId = R.string.terabyteShort;
            multiplier *= 1000;
            result /= 1000;
        }
        if (result > 900) {
            suffixResId = R.string.petabyteShort;
            multiplier *= 1000;
            result /= 1000;
        }
        // Plain bytes, or values of 100 and above, show no decimals.
        if (multiplier == 1 || result >= 100) {
            valueString = "%.0f";
            divisor = 1;
            suffix = resources.getString(suffixResId);
        } else if (result < 1.0f) {
            divisor = 100;
            valueString = "%.2f";
            suffix = resources.getString(suffixResId);
        } else if (result < 10.0f) {
            if ((flags & 1) != 0) {
                divisor = 10;
                valueString = "%.1f";
                suffix = resources.getString(suffixResId);
            } else {
                divisor = 100;
                valueString = "%.2f";
                suffix = resources.getString(suffixResId);
            }
        } else if ((flags & 1) != 0) {
            divisor = 1;
            valueString = "%.0f";
            suffix = resources.getString(suffixResId);
        } else {
            divisor = 100;
            valueString = "%.2f";
            suffix = resources.getString(suffixResId);
        }
        if (negative) {
            result = -result;
        }
        String value = String.format(valueString, result);
        // 1,234,567 with flag 2: 1.23 MB gives round(123.4567)=123, and 1,000,000*123/100 =
        // 1,230,000.
        long roundedBytes = (flags & 2) == 0 ? 0 : (multiplier * Math.round(result * divisor))
                / divisor;
        return new FormattedSize(value, suffix, roundedBytes);
    }

    /** Formats the file size with its localized unit. **/
    public static String formatFileSize(Context context, long number) {
        if (context == null) {
            return "";
        }
        // Flags 0 means two decimals below 100 and no byte count.
        final FormattedSize res = formatSizeParts(context.getResources(), number, 0);

        return wrapForLocale(context,
                context.getString(R.string.fileSizeSuffix, res.value, res.unit));
    }

    private static String wrapForLocale(Context context, String src) {
        Locale locale = context.getResources().getConfiguration().locale;
        // In right-to-left locales (API 18+) the text is wrapped so the digits and unit keep their
        // order.
        return Build.VERSION.SDK_INT >= 18 && TextUtils.getLayoutDirectionFromLocale(locale)
                == View.LAYOUT_DIRECTION_RTL ? BidiFormatter.getInstance(true).unicodeWrap(src) : src;
    }
}
