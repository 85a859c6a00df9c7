// Stand-in for DBFlow's SQLCipher open helper (dbflow-sqlcipher). SQLCipher's native library cannot
// load on this JVM, so the file opens through android.database.sqlite, unencrypted.
package com.raizlabs.android.dbflow.sqlcipher;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

public abstract class SQLCipherOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final DatabaseHelperListener listener;
    private DatabaseWrapper database;

    public SQLCipherOpenHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), databaseDefinition.getDatabaseFileName(), null,
                databaseDefinition.getDatabaseVersion());
        this.listener = listener;
    }

    /** The key SQLCipher would open the file with; android.database.sqlite has no cipher to give it to. */
    protected abstract String getCipherSecret();

    @Override
    public synchronized DatabaseWrapper getDatabase() {
        if (database == null || !database.getDatabase().isOpen()) {
            database = new DatabaseWrapper(getWritableDatabase());
        }
        return database;
    }

    @Override
    public synchronized void closeDB() {
        close();
        database = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (listener != null) {
            listener.onCreate(new DatabaseWrapper(db));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (listener != null) {
            listener.onUpgrade(new DatabaseWrapper(db), oldVersion, newVersion);
        }
    }
}
