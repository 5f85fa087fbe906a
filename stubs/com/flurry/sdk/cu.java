/* Stand-in for part of the Flurry analytics SDK (not served by a registry): works locally, sends nothing. */
package com.flurry.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Writes an object to a stream and reads it back. */
public interface cu {
    void a(OutputStream outputStream, Object object) throws IOException;

    Object a(InputStream inputStream) throws IOException;
}
