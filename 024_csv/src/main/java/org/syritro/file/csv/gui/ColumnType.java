package org.syritro.file.csv.gui;

/*
 * Types of columns to be supported in a data set
 */
public enum ColumnType {
    /**
     * Which values are offered for a given import mode is decided by ColumnTypeListModel; NONE
     * appears only when allowed.
     */
    NONE, HEAD, TAIL, NODE, EDGE, SUBSET
}
