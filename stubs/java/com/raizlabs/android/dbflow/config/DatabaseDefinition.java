// Stand-in for DBFlow's DatabaseDefinition (com.raizlabs.android.dbflow): one database, named by the
// NAME and VERSION constants of its database class, opened through the configured open helper.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseDefinition implements DatabaseHelperListener {
    private final DatabaseConfig config;
    private final String databaseName;
    private final int databaseVersion;
    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();
    private OpenHelper openHelper;

    DatabaseDefinition(DatabaseConfig config) {
        this.config = config;
        Class<?> cls = config.getDatabaseClass();
        databaseName = String.valueOf(constant(cls, "NAME", cls.getSimpleName()));
        databaseVersion = ((Number) constant(cls, "VERSION", 1)).intValue();
    }

    private static Object constant(Class<?> cls, String field, Object fallback) {
        try {
            return cls.getField(field).get(null);
        } catch (ReflectiveOperationException e) {
            return fallback;
        }
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getDatabaseFileName() {
        return databaseName + ".db";
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public synchronized OpenHelper getHelper() {
        if (openHelper == null) {
            DatabaseConfig.OpenHelperCreator creator = config.getOpenHelperCreator();
            if (creator == null) {
                throw new IllegalStateException("No open helper configured for " + databaseName);
            }
            openHelper = creator.createHelper(this, this);
        }
        return openHelper;
    }

    public DatabaseWrapper getWritableDatabase() {
        return getHelper().getDatabase();
    }

    synchronized void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.add(adapter);
        // A table is created on the open database when its adapter is first asked for, unlike
        // DBFlow, where the generated database lists all its adapters and the helper's onCreate
        // creates their tables when the file is made.
        getWritableDatabase().execSQL(adapter.getCreationQuery());
    }

    synchronized void close() {
        if (openHelper != null) {
            openHelper.closeDB();
            openHelper = null;
        }
    }

    @Override
    public synchronized void onCreate(DatabaseWrapper database) {
        for (ModelAdapter<?> adapter : modelAdapters) {
            database.execSQL(adapter.getCreationQuery());
        }
    }

    /** No migrations exist; tables added since the old version are created. */
    @Override
    public void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion) {
        onCreate(database);
    }
}
