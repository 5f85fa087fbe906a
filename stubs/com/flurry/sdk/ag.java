/* Stand-in for part of the Flurry analytics SDK (not served by a registry): works locally, sends nothing. */
package com.flurry.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** One attempt at a callback request and its outcome. */
public class ag {
    int a;
    long b;
    long c;
    boolean d;
    int e;
    State f = State.PENDING;
    String g;
    int h;
    long k;
    af l;

    /** State of the attempt's HTTP request. */
    public enum State {
        PENDING(0), COMPLETE(1), TIMEOUT(2), INVALID_URL(3);

        public final int e;

        State(int code) {
            this.e = code;
        }

        static State a(int code) {
            for (State state : values()) {
                if (state.e == code) {
                    return state;
                }
            }
            return PENDING;
        }
    }

    /** Writes and reads an attempt; the parent link is set by the parent's reader. */
    public static final class a implements cu {
        @Override
        public final void a(OutputStream outputStream, Object object) throws IOException {
            ag attempt = (ag) object;
            DataOutputStream out = new DataOutputStream(outputStream);
            out.writeInt(attempt.a);
            out.writeLong(attempt.b);
            out.writeLong(attempt.c);
            out.writeBoolean(attempt.d);
            out.writeInt(attempt.e);
            out.writeInt(attempt.f.e);
            out.writeBoolean(attempt.g != null);
            if (attempt.g != null) {
                out.writeUTF(attempt.g);
            }
            out.writeInt(attempt.h);
            out.writeLong(attempt.k);
            out.flush();
        }

        @Override
        public final Object a(InputStream inputStream) throws IOException {
            DataInputStream in = new DataInputStream(inputStream);
            ag attempt = new ag();
            attempt.a = in.readInt();
            attempt.b = in.readLong();
            attempt.c = in.readLong();
            attempt.d = in.readBoolean();
            attempt.e = in.readInt();
            attempt.f = State.a(in.readInt());
            attempt.g = in.readBoolean() ? in.readUTF() : null;
            attempt.h = in.readInt();
            attempt.k = in.readLong();
            return attempt;
        }
    }
}
