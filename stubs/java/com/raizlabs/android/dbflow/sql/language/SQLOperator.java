// Stand-in for DBFlow's SQLOperator (com.raizlabs.android.dbflow): one condition of a WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    /** Appends the condition with "?" for each value and adds the values, in order, to args. */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
