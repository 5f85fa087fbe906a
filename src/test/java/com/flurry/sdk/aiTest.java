/*
 * Builds a report from one callback with one attempt and writes it with new ai.a().a(out, report).
 * It then reads the same bytes back with the single-argument a and checks each field. The read
 * side must also rebuild the back links: the callback's g must point at the read report and the
 * attempt's l at the read callback, so assertSame is used for those rather than equality.
 */
package com.flurry.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class aiTest {

    @Test
    public void reportRoundTripsThroughSerializers() throws Exception {
        af callback = new af("partner", 7L, "https://example.com/cb", 99L, 3, 2, is.POST,
                Collections.singletonMap("X-Key", "v"), 10, 20, null);
        callback.a();
        ag attempt = new ag();
        attempt.a = 1;
        attempt.e = 404;
        attempt.g = "not found";
        attempt.k = 1234L;
        callback.f.add(attempt);
        Map<Long, af> callbacks = new HashMap<>();
        callbacks.put(7L, callback);
        ai report = new ai("launch", true, 5L, 6L, it.EVENT, callbacks);
        // report.b() is asserted false before callback.b() runs and true after it, and it must be
        // true again on the read copy.
        assertTrue(!report.b());
        callback.b();
        assertTrue(report.b());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ai.a().a(out, report);
        ai read = (ai) new ai.a().a(new ByteArrayInputStream(out.toByteArray()));

        assertEquals("launch", read.d);
        assertEquals(it.EVENT, read.b);
        assertTrue(read.b());
        af back = read.a().get(0);
        assertSame(read, back.g);
        assertEquals("partner", back.l);
        assertEquals("https://example.com/cb", back.r);
        assertEquals(99L, back.n);
        assertEquals(2, back.p);
        assertEquals(90000L, back.h);
        assertEquals(is.POST, back.d);
        assertEquals("v", back.e.get("X-Key"));
        assertNull(back.k);
        ag attemptBack = back.f.get(0);
        assertSame(back, attemptBack.l);
        assertEquals(404, attemptBack.e);
        assertEquals("not found", attemptBack.g);
        assertEquals(1234L, attemptBack.k);
        // read.d() is decoded as ISO-8859-1 and must contain the attempt's message.
        assertTrue(new String(read.d(), "ISO-8859-1").contains("not found"));
    }
}
