package com.lansadex.openkernel.impl.db;

/**
 * Represents a column in a DB query.
 *
 */

public class QueryColumn {

    final int index;
    final int colType;
    final Object colValue;

    QueryColumn(int index, int columnType, Object columnValue) {
        super();
        // stored index is one-based
        this.index = ++index;
        this.colType = columnType;
        this.colValue = columnValue;
    }

    /**
     * Get the index of the column.
     * @return int
     */
    public int GetIndex() {
        return index;
    }

    /**
     * Get the column type.
     * @return int
     */
    public int GetColType() {
        return colType;
    }

    /**
     * Get the column value.
     * @return Object
     */
    public Object GetValue() {
        return colValue;
    }
}
