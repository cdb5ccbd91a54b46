/*
 * Declares a message that is also an entity, identified by an application id and a transaction id
 * whose setters may throw PropertyValidationException, with a read-only transaction kind.
 */
package com.lorvemex.core.transaction;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.message.IMessage;

public interface ITransaction extends IMessage, IEntity
{
    public void setApplicationId(String inApplicationId) throws PropertyValidationException;
    public String getApplicationId();
    public void setTransactionId(String inTransactionId) throws PropertyValidationException;
    public String getTransactionId();
    public String getTransactionKind();
}
