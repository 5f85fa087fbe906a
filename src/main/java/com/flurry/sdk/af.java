/*
 * Holds a record with key, timing, capacity, type, parameter map, retry settings and a list of ag
 * children, and converts it to and from a byte stream. The nested serializer writes the scalar
 * fields in a fixed order, then the child list on the same stream. Reading mirrors that order,
 * rebuilds the record through the constructor, puts back the fields the constructor sets, and
 * calls c so each child points back at its parent.
 */
package com.flurry.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class af extends cj {
    private static final String TAG = af.class.getName();
    public ai g;
    boolean m;
    String l;
    final int c;
    final int b;
    int i;
    int j;
    String k;
    final is d;
    final Map<String, String> e;
    final long a;
    long h;
    public ArrayList<ag> f;

    /**
     * h is set to 30000 only after a runs, so the tripling inside a acts on the default 0 and
     * every new record ends construction with h at 30000. capacity goes into both s and b.
     */
    public af(String key, long timestamp, String id, long createTime, int capacity, int count, is type, Map<String, String> params, int retries, int limit, String tag) {
        a(id);
        this.n = createTime;
        a();
        this.l = key;
        this.a = timestamp;
        this.s = capacity;
        this.b = capacity;
        this.c = count;
        this.d = type;
        this.e = params;
        this.i = retries;
        this.j = limit;
        this.k = tag;
        this.h = 30000L;
        this.f = new ArrayList<>();
    }

    /**
     * Repeated calls while p is not 1 grow h geometrically, e.g. 30000, 90000, 270000; when p is
     * 1, h stays unchanged.
     */
    @Override
    public final void a() {
        super.a();
        if (this.p != 1) {
            this.h *= 3L;
        }
    }

    /**
     * Neither the constructor nor the deserializer sets g, so it must be assigned before this is
     * called.
     */
    public final synchronized void b() {
        this.g.c();
    }

    /**
     * The deserializer calls this after reading f so every restored child's l refers to the
     * restored parent.
     */
    public final void c() {
        Iterator<ag> it = this.f.iterator();
        while (it.hasNext()) {
            it.next().l = this;
        }
    }

    /**
     * The write order in the first method is the stream format and must stay in step with the
     * reads in the second.
     */
    public static final class a implements cu {
        ct<ag> a = new ct<>(new ag.a());

        @Override
        public final void a(OutputStream outputStream, Object objectToWrite) throws IOException {
            af toSerialize = (af) objectToWrite;
            // A null stream or record writes nothing.
            if (outputStream != null && toSerialize != null) {
                DataOutputStream dataOutputStream = new DataOutputStream(outputStream) {

                };
                // Null strings are written as empty strings
                if (toSerialize.l != null) {
                    dataOutputStream.writeUTF(toSerialize.l);
                } else {
                    dataOutputStream.writeUTF("");
                }
                if (toSerialize.r != null) {
                    dataOutputStream.writeUTF(toSerialize.r);
                } else {
                    dataOutputStream.writeUTF("");
                }
                dataOutputStream.writeLong(toSerialize.n);
                dataOutputStream.writeInt(toSerialize.p);
                dataOutputStream.writeLong(toSerialize.a);
                dataOutputStream.writeInt(toSerialize.b);
                dataOutputStream.writeInt(toSerialize.c);
                dataOutputStream.writeInt(toSerialize.d.e);
                // A null map is written as count 0, and the reader turns count 0 into a null map,
                // so empty and null maps both come back as null.
                if (toSerialize.e != null) {
                    dataOutputStream.writeInt(toSerialize.e.size());
                    for (String paramKey : toSerialize.e.keySet()) {
                        dataOutputStream.writeUTF(paramKey);
                        dataOutputStream.writeUTF(toSerialize.e.get(paramKey));
                    }
                } else {
                    dataOutputStream.writeInt(0);
                }
                dataOutputStream.writeLong(toSerialize.h);
                dataOutputStream.writeInt(toSerialize.i);
                dataOutputStream.writeInt(toSerialize.j);
                if (toSerialize.k != null) {
                    dataOutputStream.writeUTF(toSerialize.k);
                } else {
                    dataOutputStream.writeUTF("");
                }
                dataOutputStream.writeBoolean(toSerialize.m);
                // Flushing here keeps the scalar fields ahead of the child list, which is written
                // straight to the underlying stream.
                dataOutputStream.flush();
                this.a.a(outputStream, toSerialize.f);
            }
        }

        @Override
        public final Object a(InputStream inputStream) throws IOException {
            af deserialized = null;
            if (inputStream != null) {
                DataInputStream dataInputStream = new DataInputStream(inputStream) {

                };
                String key = dataInputStream.readUTF();
                // An empty key or tag comes back as null, matching how the writer encodes null;
                // the second string has no such mapping, so a null r is passed back as an empty
                // id.
                if (key.equals("")) {
                    key = null;
                }
                String id = dataInputStream.readUTF();
                long createTime = dataInputStream.readLong();
                int status = dataInputStream.readInt();
                long timestamp = dataInputStream.readLong();
                int capacity = dataInputStream.readInt();
                int count = dataInputStream.readInt();
                is type = is.a(dataInputStream.readInt());
                Map<String, String> params = null;
                int size = dataInputStream.readInt();
                if (size != 0) {
                    params = new HashMap<>();
                    for (int index = 0; index < size; index++) {
                        params.put(dataInputStream.readUTF(), dataInputStream.readUTF());
                    }
                }
                long timeout = dataInputStream.readLong();
                int retries = dataInputStream.readInt();
                int limit = dataInputStream.readInt();
                String tag = dataInputStream.readUTF();
                if (tag.equals("")) {
                    tag = null;
                }
                boolean ready = dataInputStream.readBoolean();
                // The constructor sets h, so the stored h, m and p are assigned afterwards to
                // replace what it set.
                deserialized = new af(key, timestamp, id, createTime, capacity, count, type, params, retries, limit, tag);
                deserialized.h = timeout;
                deserialized.m = ready;
                deserialized.p = status;
                deserialized.f = (ArrayList) this.a.b(inputStream);
                deserialized.c();
            }
            return deserialized;
        }
    }
}
