package com.lorvemex.core.data;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

/**
 * Represents an entity delete request
 *
 */
public interface IEntityDeleteRequest extends IEntity
{

    
    /**
     * Set the entity key of the entity to be deleted
     * @param entityKey 
     * 
     * @throws PropertyValidationException
     */
    public abstract void setEntityKey(IEntityKey entityKey) throws PropertyValidationException;

    /**
     * Returns the entity key of the entity to be deleted
     * @return an entity key
     */
    public abstract IEntityKey getEntityKey();

    /**
     * Set the time that the entity was deleted
     * @param timeOfDelete
     * @throws PropertyValidationException 
     */
    public abstract void setTimeOfDelete(Date timeOfDelete)
            throws PropertyValidationException;

    /**
     *@return time of delete
     */
    public abstract Date getTimeOfDelete();

}
