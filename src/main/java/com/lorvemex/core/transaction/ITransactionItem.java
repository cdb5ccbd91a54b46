/*
 * Marks an entity as an item within a transaction, with no members of its own.
 */
package com.lorvemex.core.transaction;

import com.lorvemex.core.entities.IEntity;

public interface ITransactionItem extends IEntity
{

}
