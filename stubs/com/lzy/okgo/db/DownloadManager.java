package com.lzy.okgo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The download table: one row per download (Progress), so the lists survive a restart.
 */
public class DownloadManager extends SQLiteOpenHelper {
    private static final String TABLE = "download";
    private static DownloadManager instance;

    private DownloadManager(Context context) {
        super(context, "okgo.db", null, 1);
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager(OkGo.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (tag TEXT PRIMARY KEY, url TEXT, folder TEXT, filePath TEXT,"
                + " fileName TEXT, fraction REAL, totalSize INTEGER, currentSize INTEGER, status INTEGER,"
                + " date INTEGER, headers TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized List<Progress> query(String[] columns, String selection, String[] selectionArgs,
                                             String groupBy, String having, String orderBy, String limit) {
        List<Progress> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(parse(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void replace(Progress progress) {
        ContentValues values = new ContentValues();
        values.put("tag", progress.tag);
        values.put("url", progress.url);
        values.put("folder", progress.folder);
        values.put("filePath", progress.filePath);
        values.put("fileName", progress.fileName);
        values.put("fraction", progress.fraction);
        values.put("totalSize", progress.totalSize);
        values.put("currentSize", progress.currentSize);
        values.put("status", progress.status);
        values.put("date", progress.date);
        values.put("headers", progress.request == null ? null : new JSONObject(progress.request.getHeaders()).toString());
        getWritableDatabase().replace(TABLE, null, values);
    }

    public synchronized void delete(String tag) {
        getWritableDatabase().delete(TABLE, "tag=?", new String[]{tag});
    }

    private static Progress parse(Cursor cursor) {
        Progress progress = new Progress();
        progress.tag = cursor.getString(cursor.getColumnIndex("tag"));
        progress.url = cursor.getString(cursor.getColumnIndex("url"));
        progress.folder = cursor.getString(cursor.getColumnIndex("folder"));
        progress.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
        progress.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
        progress.fraction = cursor.getFloat(cursor.getColumnIndex("fraction"));
        progress.totalSize = cursor.getLong(cursor.getColumnIndex("totalSize"));
        progress.currentSize = cursor.getLong(cursor.getColumnIndex("currentSize"));
        progress.status = cursor.getInt(cursor.getColumnIndex("status"));
        progress.date = cursor.getLong(cursor.getColumnIndex("date"));
        progress.request = new GetRequest(progress.url);
        String headers = cursor.getString(cursor.getColumnIndex("headers"));
        if (headers != null) {
            try {
                JSONObject json = new JSONObject(headers);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    progress.request.headers(key, json.getString(key));
                }
            } catch (Exception ignored) {
            }
        }
        return progress;
    }
}
