package com.vs.browser.core.impl.tab;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The saved state of one tab: its id, the time it was last shown, its url and its page stack.
 */
public class TabState {
    public String url;
    public long timestampMillis;
    public int tabId;
    public WebState webState;

    /**
     * The page stack as written by the tab, with the version of its layout.
     */
    public static class WebState {
        private final ByteBuffer buffer;
        private int version;

        public WebState(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    /**
     * Order: id, time, url, version, byte count, bytes. readFrom reads the same order, so both
     * must change together.
     */
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(tabId);
        out.writeLong(timestampMillis);
        // A null url is written as "" and reads back as "", not null.
        out.writeUTF(url == null ? "" : url);
        // array() is the whole backing array, whatever the buffer's position and limit.
        byte[] bytes = webState == null ? new byte[0] : webState.getBuffer().array();
        // A missing web state is written as version 0 with no bytes. It reads back as a WebState
        // over an empty buffer, not as null.
        out.writeInt(webState == null ? 0 : webState.version);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    public static TabState readFrom(DataInputStream in) throws IOException {
        TabState state = new TabState();
        state.tabId = in.readInt();
        state.timestampMillis = in.readLong();
        state.url = in.readUTF();
        int version = in.readInt();
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        state.webState = new WebState(ByteBuffer.wrap(bytes));
        state.webState.setVersion(version);
        return state;
    }
}
