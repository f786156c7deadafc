package com.belsaza.tpoflashcards.data.words;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt database shipped in assets, copied to the app's database path when no file
 * exists there.
 */
public class TpoDatabaseHelper extends SQLiteOpenHelper {

    private static String TAG = "DataBaseHelper";
    private static String databasePath = "";
    private final Context context;
    private SQLiteDatabase database;
    /** Set by onUpgrade: the asset is copied again once the helper's connection is closed. */
    private boolean upgraded;

    public TpoDatabaseHelper(Context context) {
        super(context, "tpowords.db", null, 2);
        databasePath = context.getDatabasePath("tpowords.db").getAbsolutePath();
        this.context = context;
        this.ensureDatabase();
    }

    private void ensureDatabase() {
        boolean exists = databaseExists();
        // Opening and closing the helper creates the database file and its directory first, or
        // runs onUpgrade on an older one. The asset copy then overwrites that file with no
        // connection held open.
        this.getReadableDatabase();
        this.close();
        if (!exists || upgraded) {
            try {
                copyDatabaseFromAssets();
                Log.e(TAG, "createDatabase database created");
            } catch (IOException E1) {
                // A failed copy is fatal: the partly written file is deleted, so the next start
                // copies again, and an Error is thrown instead of leaving an empty or stale database.
                new File(databasePath).delete();
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    private boolean databaseExists() {
        File dbFile = new File(databasePath);
        return dbFile.exists();
    }

    private void copyDatabaseFromAssets() throws IOException {
        // Both streams are closed even when a read or write fails.
        try (InputStream myInput = context.getAssets().open("tpowords.db");
             OutputStream myOutput = new FileOutputStream(databasePath)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. Each chunk writes only the
            // bytes actually read.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }
    }

    @Override
    public synchronized void close() {

        if (database != null)
            database.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When the version passed to super (now 2) is raised, ensureDatabase copies the asset
        // file over the existing database file again, after this connection is closed.
        if (newVersion > oldVersion) {
            upgraded = true;
        }
    }
}
