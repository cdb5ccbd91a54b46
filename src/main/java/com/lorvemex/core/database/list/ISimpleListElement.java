/*
 * List entry with a generic key, a description, selection flags, a String-to-Object data map and
 * indentation settings; IKeyedListElement narrows the key to IEntityKey.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.IXMLSerializable;

import java.util.Map;

/**
 * Defines the contracts for a list element
 *
 */
public interface ISimpleListElement<K> extends IXMLSerializable {

    K getKey();

    String getDescription();

    boolean getSelected();

    void setSelected(boolean selected);

    boolean getSelectable();

    void setSelectable(boolean selectable);

    Map<String, Object> getData();

    int getIndentationLevel();

    String getIndentationHint();
}
