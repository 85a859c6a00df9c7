// Stand-in for DBFlow's QueryBuilder (com.raizlabs.android.dbflow): SQL name quoting.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    public static boolean isQuoted(String name) {
        return name.equals("*") || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"));
    }

    /** Wraps a column or table name in backticks unless it already is (or is "*"). */
    public static String quoteIfNeeded(String name) {
        if (name != null && !isQuoted(name)) {
            return "`" + name.replace(".", "`.`") + "`";
        }
        return name;
    }
}
