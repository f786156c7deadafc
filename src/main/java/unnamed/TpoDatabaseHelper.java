package unnamed;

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

    public TpoDatabaseHelper(Context context) {
        super(context, "tpowords.db", null, 2);
        databasePath = context.getDatabasePath("tpowords.db").getAbsolutePath();
        this.context = context;
        this.ensureDatabase();
    }

    private void ensureDatabase() {
        boolean exists = databaseExists();
        if (!exists) {
            // Opening and closing the helper creates the database file and its directory first.
            // The asset copy then overwrites that file with no connection held open.
            this.getReadableDatabase();
            this.close();
            try {
                copyDatabaseFromAssets();
                Log.e(TAG, "createDatabase database created");
            } catch (IOException E1) {
                // A failed copy is fatal: an Error is thrown instead of leaving an empty database.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    private boolean databaseExists() {
        File dbFile = new File(databasePath);
        return dbFile.exists();
    }

    private void copyDatabaseFromAssets() throws IOException {
        InputStream myInput = context.getAssets().open("tpowords.db");
        String outFileName = databasePath;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop. Each chunk writes only the bytes
        // actually read.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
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
        // When the version passed to super (now 2) is raised, the asset file is copied over the
        // existing database file again.
        if (newVersion > oldVersion) {
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
