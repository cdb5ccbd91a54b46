package com.lorvemex.core.database.list;

/**
 * Defines the underlying properties for all list objects that are persisted
 */
public interface IBaseDataList {

    /**
     * Kept for older callers; new code should use getPropertyNames.
     */
    @Deprecated
    String[] getColumnNames();

    String[] getPropertyNames();

    String getIndentationLevelProperty();

    /**
     * Names the property whose value gives an entry's indentation level.
     */
    void setIndentationLevelProperty(String indentationLevelProperty);

    String getIndentationHint();

    void setIndentationHint(String indentationHint);
}
