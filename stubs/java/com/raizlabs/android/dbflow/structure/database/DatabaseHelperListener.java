// Stand-in for DBFlow's DatabaseHelperListener (com.raizlabs.android.dbflow): told when the file is made or upgraded.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseHelperListener {
    void onCreate(DatabaseWrapper database);

    void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion);
}
