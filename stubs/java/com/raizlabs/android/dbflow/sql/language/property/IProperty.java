// Stand-in for DBFlow's IProperty (com.raizlabs.android.dbflow): a column of a table.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The quoted column name as it goes into SQL. */
    String getQuery();
}
