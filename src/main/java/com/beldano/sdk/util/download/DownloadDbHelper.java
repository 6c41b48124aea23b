package com.beldano.sdk.util.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beldano.sdk.bean.ProgressBean;

/**
 * Download progress, one row per file name, so an interrupted download can resume.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "aw_download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_progress";

    private static final String FILE_NAME = "file_name";
    private static final String URL = "url";
    private static final String PATH = "path";
    private static final String PROGRESS = "progress";
    private static final String SIZE = "size";
    private static final String IS_RUNNING = "is_running";
    private static final String FINISHED = "finished";
    private static final String TYPE = "type";

    public DownloadDbHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + FILE_NAME + " TEXT PRIMARY KEY, "
                + URL + " TEXT, "
                + PATH + " TEXT, "
                + PROGRESS + " INTEGER, "
                + SIZE + " INTEGER, "
                + IS_RUNNING + " INTEGER, "
                + FINISHED + " INTEGER, "
                + TYPE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * @return the stored progress of the file, or null when none is stored
     */
    public synchronized ProgressBean findProgressByFileName(String fileName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE, null, FILE_NAME + " = ?", new String[]{fileName}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ProgressBean bean = new ProgressBean();
            bean.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(FILE_NAME)));
            bean.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(URL)));
            bean.setPath(cursor.getString(cursor.getColumnIndexOrThrow(PATH)));
            bean.setProgress(cursor.getLong(cursor.getColumnIndexOrThrow(PROGRESS)));
            bean.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(SIZE)));
            bean.setIsRunning(cursor.getInt(cursor.getColumnIndexOrThrow(IS_RUNNING)));
            bean.setFinished(cursor.getInt(cursor.getColumnIndexOrThrow(FINISHED)));
            bean.setType(cursor.getInt(cursor.getColumnIndexOrThrow(TYPE)));
            return bean;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the progress under its file name, replacing any row of the same name.
     */
    public synchronized void insertOrReplace(ProgressBean bean) {
        ContentValues values = new ContentValues();
        values.put(FILE_NAME, bean.getFileName());
        values.put(URL, bean.getUrl());
        values.put(PATH, bean.getPath());
        values.put(PROGRESS, bean.getProgress());
        values.put(SIZE, bean.getSize());
        values.put(IS_RUNNING, bean.getIsRunning());
        values.put(FINISHED, bean.getFinished());
        values.put(TYPE, bean.getType());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
