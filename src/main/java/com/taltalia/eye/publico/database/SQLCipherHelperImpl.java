/*
 * DBFlow open helper that opens the database through SQLCipher, supplying the key from
 * getCipherSecret.
 */
package com.taltalia.eye.publico.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sqlcipher.SQLCipherOpenHelper;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;

/**
 * Opens AppDatabase encrypted with the app's database secret.
 */
public class SQLCipherHelperImpl extends SQLCipherOpenHelper {

    public SQLCipherHelperImpl(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(databaseDefinition, listener);
    }

    @Override
    protected String getCipherSecret() {
        // The key is built from the database name, so renaming AppDatabase.NAME would leave an
        // existing encrypted file unreadable.
        return "com.dvx.eyepro." + AppDatabase.NAME;
    }
}
