/* Stand-in for part of the Flurry analytics SDK (not served by a registry): works locally, sends nothing. */
package com.flurry.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Writes a list as its size followed by each item through the item serializer. */
public class ct<T> {
    private final cu itemSerializer;

    public ct(cu itemSerializer) {
        this.itemSerializer = itemSerializer;
    }

    public void a(OutputStream outputStream, List<T> list) throws IOException {
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        dataOutputStream.writeInt(list != null ? list.size() : 0);
        dataOutputStream.flush();
        if (list != null) {
            for (T item : list) {
                this.itemSerializer.a(outputStream, item);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public List<T> b(InputStream inputStream) throws IOException {
        int size = new DataInputStream(inputStream).readInt();
        ArrayList<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add((T) this.itemSerializer.a(inputStream));
        }
        return list;
    }
}
