package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.IEntityKey;

/**
 * A list element keyed by an entity key
 */
public interface IKeyedListElement<K extends IEntityKey> extends ISimpleListElement<K> {
}
