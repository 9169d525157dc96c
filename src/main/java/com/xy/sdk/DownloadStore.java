package com.xy.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DownloadStore {
    private static final String DB_NAME = Base64Decoder.decode("");
    private static final String[] COLUMNS = new String[]{"url", "id", "package", "version"};
    private SQLiteDatabase database;
    private DownloadStore.DownloadDbHelper helper;

    DownloadStore(Context context) {
        this.helper = new DownloadStore.DownloadDbHelper(context);
    }

    synchronized DownloadStore open() {
        this.database = this.helper.getWritableDatabase();
        return this;
    }

    synchronized void save(String url, long id, String packageName, int version) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("id", id);
        values.put("package", packageName);
        values.put("version", version);
        if (this.find(url) != null) {
            this.database.update("download", values, "url=?", new String[]{url});
        } else {
            this.database.insert("download", null, values);
        }

    }

    synchronized DownloadStore.DownloadRecord find(String url) {
        DownloadStore.DownloadRecord record = null;
        Cursor cursor = this.database.query("download", COLUMNS, "url=?", new String[]{url}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            record = new DownloadStore.DownloadRecord();
            record.id = cursor.getLong(cursor.getColumnIndex("id"));
            record.packageName = cursor.getString(cursor.getColumnIndex("package"));
            record.version = cursor.getInt(cursor.getColumnIndex("version"));
        }
        if (cursor != null) {
            cursor.close();
        }

        return record;
    }

    synchronized void remove(String url) {
        this.database.delete("download", "url=?", new String[]{url});
    }

    private static class DownloadDbHelper extends SQLiteOpenHelper {
        DownloadDbHelper(Context context) {
            super(context, DownloadStore.DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE download( url TEXT PRIMARY KEY, id BIGINT, package TEXT, version INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS download");
            this.onCreate(db);
        }
    }

    static class DownloadRecord {
        long id;
        int version;
        String packageName;
    }
}
