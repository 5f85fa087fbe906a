/*
 * Returns a new array of the requested length, filled from /dev/urandom by a single read call.
 */
package com.vs.browser.core.impl.util.random;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

public class UrandomReader {
    public byte[] readBytes(final int numBytes)
        throws IOException, GeneralSecurityException
    {
        FileInputStream devRandomStream = null;
        try {
            devRandomStream = new FileInputStream("/dev/urandom");
            final byte[] ret = new byte[numBytes];
            // A single read must fill the whole buffer, and a short read raises
            // GeneralSecurityException. For numBytes 0 the read returns 0, so an empty array is
            // returned.
            if (ret.length != devRandomStream.read(ret)) {
                throw new GeneralSecurityException(
                    "Not enough random data available");
            }
            return ret;
        } finally {
            if (devRandomStream != null){
                devRandomStream.close();
            }
        }
    }
}
