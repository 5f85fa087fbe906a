/*
 * Checks that sizes use 1000-based units with two decimals. For example, 1234567 bytes / 1000000 =
 * 1.234567, which is shown as "1.23 MB". It also checks that 950 bytes is already shown in kB, as
 * "0.95 kB", rather than in bytes.
 */
package com.vs.a.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileSizeFormatterTest {

    @Test
    public void formatsWithUnitsStepsAndRounding() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("512 B", FileSizeFormatter.formatFileSize(context, 512));
        assertEquals("0.95 kB", FileSizeFormatter.formatFileSize(context, 950));
        assertEquals("1.23 MB", FileSizeFormatter.formatFileSize(context, 1234567));
        assertEquals("2.00 GB", FileSizeFormatter.formatFileSize(context, 2000000000L));

        // formatSizeParts splits the value from the unit, and bytes holds the rounded value
        // converted back: 1.2 × 1000000 = 1200000.
        FileSizeFormatter.FormattedSize parts =
                FileSizeFormatter.formatSizeParts(context.getResources(), 1234567, 3);
        assertEquals("1.2", parts.value);
        assertEquals("MB", parts.unit);
        assertEquals(1200000, parts.bytes);
    }
}
