// Stand-in for DBFlow's OpenHelper (com.raizlabs.android.dbflow): what opens a database's file.
package com.raizlabs.android.dbflow.structure.database;

public interface OpenHelper {
    DatabaseWrapper getDatabase();

    void closeDB();
}
