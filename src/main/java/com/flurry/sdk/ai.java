package com.flurry.sdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Responsible for holding a single generated report.
 */
public final class ai
{
    private static final String TAG = aj.class.getName();

    public String d;
    private boolean labeled;
    int c;

    public long a;
    private long endTime;
    private long creationTime;

    it b;

    private int pageCount;
    private AtomicInteger completedCount;
    Map<Long, af> e;

    /**
     * Constructs the report for the given label and start time.
     */
    public ai(String label, boolean labeled, long startTime, long endTime, it type, Map<Long, af> bundles)
    {
        this.d = label;
        this.labeled = labeled;

        this.a = startTime;
        this.endTime = endTime;
        this.b = type;
        this.creationTime = System.currentTimeMillis();

        this.e = bundles;

        if (this.e != null)
        {
            for (Long stamp : this.e.keySet()) {
                // Each page points back to its owning report so that its completion can be counted
                // against this report.
                this.e.get(stamp).g = this;
            }

            // pageCount pages must finish. With no bundles it is 0, so b() reports
            // complete straight away.
            this.pageCount = this.e.size();
        }
        else
        {
            this.pageCount = 0;
        }

        this.completedCount = new AtomicInteger(0);
    }

    /**
     * Get all the pages associated with this report.
     *
     * @return The consumable list of pages.
     */
    public final List<af> a()
    {
        // This returns a new list, so callers can change it without touching the page map.
        return (this.e != null) ? new ArrayList(this.e.values()) : Collections.emptyList();
    }

    /**
     * Checks to see if the report is complete.
     *
     * @return True when the report is complete fully.
     */
    public synchronized final boolean b()
    {
        // This uses >= rather than ==, so extra completion calls beyond the page count still leave
        // the report complete.
        return (this.completedCount.intValue() >= this.pageCount);
    }

    /**
     * Handle the page reporting when a page has been completed.
     */
    public synchronized final void c()
    {
        this.completedCount.incrementAndGet();
    }

    /**
     * Writes out a serialized report so that it can be persisted.
     *
     * @return The byte array contents of the report.
     * @throws IOException If there's a problem during serialization.
     */
    public final byte[] d()
            throws IOException {

        DataOutputStream dos = null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            dos = new DataOutputStream(bos);

            // The field order here is the report's byte layout. writeShort keeps only the low 16
            // bits, so values above 65535 wrap.
            dos.writeShort(this.b.e);

            dos.writeLong(this.a);
            dos.writeLong(this.endTime);

            dos.writeBoolean(this.labeled);

            // The slot and label are written only for labeled reports. An unlabeled report has the
            // flag followed directly by the page count.
            if (this.labeled) {
                dos.writeShort(this.c);
                dos.writeUTF(this.d);
            }

            dos.writeShort(this.e != null ? this.e.size() : 0);

            if (this.e != null) {

                for (Map.Entry<Long, af> page : this.e.entrySet())
                {
                    af bundle = page.getValue();

                    dos.writeLong(page.getKey());

                    dos.writeUTF(bundle.r);

                    dos.writeShort(bundle.f.size());

                    for (ag item : bundle.f)
                    {

                        dos.writeShort(item.a);

                        dos.writeLong(item.b);
                        dos.writeLong(item.c);

                        dos.writeBoolean(item.d);

                        dos.writeShort(item.e);
                        dos.writeShort(item.f.e);

                        // A body is written only for statuses outside 200–399, for example 404 but
                        // not 200. When the body is null nothing is written, and no marker tells a
                        // reader that it was left out.
                        if ((item.e < 200) || (item.e >= 400))
                        {
                            if (item.g != null)
                            {
                                byte[] data = item.g.getBytes();

                                dos.writeShort(data.length);
                                dos.write(data);
                            }
                        }

                        dos.writeShort(item.h);
                        // The long is cast to int here, so values beyond the int range are
                        // truncated.
                        dos.writeInt((int)item.k);
                    }
                }
            }

            return bos.toByteArray();
        }
        catch(IOException e)
        {
            ca.a(Log.ERROR, TAG, "Error when generating report", e);
            throw e;
        }
        finally
        {
            // This closes the stream whether or not the write succeeded.
            dh.a(dos);
        }
    }

    /**
     * Converts a report to and from its persisted form.
     */
    public final static class a implements cu {
        ct<af> a = new ct(new af.a());

        /**
         * Reads a report back from its persisted form.
         *
         * @param in The inputstream from which to load the report object.
         * @return The loaded report, or null when there is no stream.
         * @throws IOException If there was a problem while reading the report.
         */
        @Override
        public final Object a(InputStream in)
                throws IOException {
            ai report = null;

            if (in != null) {

                DataInputStream din = new DataInputStream(in) {

                };

                // The read order must match the write order in a(OutputStream, Object) field for
                // field, or every later field is misread.
                long st    = din.readLong();
                long ct    = din.readLong();
                long et    = din.readLong();
                int type   = din.readInt();
                boolean l  = din.readBoolean();
                int ver    = din.readInt();
                String lbl = din.readUTF();
                int pc     = din.readInt();
                int cc     = din.readInt();

                // The report is built without pages, which sets pageCount to 0. The persisted counts
                // below then overwrite pageCount and completedCount.
                report = new ai(lbl, l, st, et, it.a(type), null);
                // This restores the original creation time instead of the time of loading.
                report.creationTime = ct;
                report.c = ver;
                report.pageCount = pc;
                report.completedCount = new AtomicInteger(cc);

                List<af> pages = this.a.b(in);

                if (pages != null) {
                    report.e = new HashMap<>();

                    for (af bundle: pages) {
                        bundle.g = report;
                        // Pages are keyed by their own a field, not by the keys that were in the
                        // original map.
                        report.e.put(bundle.a, bundle);
                    }
                }
            }

            return report;
        }

        /**
         * Saves a report to persistance.
         *
         * @param out The OutputStream to which to write the report object.
         * @param obj The object to serialize.
         * @throws IOException If there was a problem while writing the report.
         */
        @Override
        public final void a(OutputStream out, Object obj)
                throws IOException {
            ai report = (ai)obj;

            if ((out != null) && (report != null)) {
                DataOutputStream dos = new DataOutputStream(out) {

                };

                dos.writeLong(report.a);
                dos.writeLong(report.creationTime);
                dos.writeLong(report.endTime);
                dos.writeInt(report.b.e);
                dos.writeBoolean(report.labeled);
                dos.writeInt(report.c);

                if (report.d != null) {
                    dos.writeUTF(report.d);
                }
                else {
                    // A null label is stored as an empty string, so it reads back as "" rather
                    // than null.
                    dos.writeUTF("");
                }

                dos.writeInt(report.pageCount);
                dos.writeInt(report.completedCount.intValue());

                // Flushing first makes sure the header bytes reach out before the page list is
                // written to the same stream.
                dos.flush();

                // The page list is written through the page serializer straight after the header,
                // and reading expects the same order.
                this.a.a(out, report.a());
            }
        }
    }
}
