// Stand-in for DBFlow's FlowManager (com.raizlabs.android.dbflow, no registry serves it): holds the
// configured databases and finds each model's generated "<Model>_Table" adapter by its name.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static FlowConfig config;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    private FlowManager() {
    }

    public static void init(Context context) {
        init(FlowConfig.builder(context).build());
    }

    /**
     * A later config replaces the databases of an earlier one (a new Application gets fresh
     * connections); databases the config does not name are kept.
     */
    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
        adapters.clear();
        for (DatabaseConfig dc : flowConfig.getDatabaseConfigs()) {
            DatabaseDefinition old = databases.put(dc.getDatabaseClass(), new DatabaseDefinition(dc));
            if (old != null) {
                old.close();
            }
        }
    }

    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return config.getContext();
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            throw new IllegalStateException("Database " + databaseClass.getName() + " is not configured");
        }
        return definition;
    }

    /** The tables carry no database annotation here, so a table belongs to the one configured database. */
    private static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        if (databases.size() != 1) {
            throw new IllegalStateException("Cannot tell the database of " + table.getName()
                    + ": " + databases.size() + " databases are configured");
        }
        return databases.values().iterator().next();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(table);
        if (adapter == null) {
            DatabaseDefinition definition = getDatabaseForTable(table);
            try {
                // The adapter class is found by the model's class name plus "_Table" and built
                // with this database, unlike DBFlow, which takes adapters from its generated
                // database holder; a missing one throws IllegalArgumentException here, where
                // DBFlow throws InvalidDBConfiguration.
                Class<?> adapterClass = Class.forName(table.getName() + "_Table", true, table.getClassLoader());
                adapter = (ModelAdapter<T>) adapterClass.getConstructor(DatabaseDefinition.class).newInstance(definition);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No model adapter for " + table.getName(), e);
            }
            definition.addModelAdapter(adapter);
            adapters.put(table, adapter);
        }
        return adapter;
    }
}
