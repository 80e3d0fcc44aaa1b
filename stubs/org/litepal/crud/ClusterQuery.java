/*
 * Stands in for LitePal's org.litepal.crud.ClusterQuery: a chained query
 * (select / where / order, then find) over the table of one model class.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    String[] columns;
    String[] conditions;
    String orderBy;

    /** Loads only these columns (and the id); other fields keep their initial values. */
    public ClusterQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    /** conditions[0] is an SQL condition with ? placeholders, the rest are its arguments. */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** An SQL ORDER BY clause, e.g. "showIndex asc, id asc". */
    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, columns, conditions, orderBy);
    }
}
