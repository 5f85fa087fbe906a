/*
 * Mixes 16 bytes read from /dev/urandom into a SecureRandom's seed and throws IOException on a
 * short read.
 */
package com.vs.browser.core.impl.util.random;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class RandomSeeder
{
  /**
   * A static buffer shared by every call and overwritten on each read.
   */
  private static byte[] seedBytes = new byte[16];

  public static void seed(SecureRandom rng) throws IOException {
      FileInputStream devRandomStream = null;
      try {
          devRandomStream = new FileInputStream("/dev/urandom");
          // Read random bytes for the seed.
          final int minimumSeedBytes = seedBytes.length;
          final int numBytesRead = devRandomStream.read(seedBytes);
          if (numBytesRead != minimumSeedBytes) {
              throw new IOException("Failed to get enough random data.");
          }
          // SecureRandom.setSeed adds to the existing seed rather than replacing it.
          rng.setSeed(seedBytes);
      } finally {
          if (devRandomStream != null) {
              try {
                  // A failure to close is ignored, so the outcome of seeding stands.
                  devRandomStream.close();
              } catch (IOException e) {
              }
          }
      }
  }

}
