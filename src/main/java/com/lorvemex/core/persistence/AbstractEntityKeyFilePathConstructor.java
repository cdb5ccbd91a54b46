package com.lorvemex.core.persistence;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.utilities.XMLException;

/**
 * Provide conditional construction of the file path from an instance of an {@link IEntityKey}.
 *
 * @see IFilePathConstructor
 */
public abstract class AbstractEntityKeyFilePathConstructor implements IFilePathConstructor<IEntityKey> {

    /**
     * @see IFilePathConstructor#getFilePath(Object)
     */
    @Override
    public final String getFilePath(IEntityKey entityKey) throws Exception {
        // The check runs first, so constructFilePath only ever sees keys that subclasses accept.
        if (this.isValidEntityKey(entityKey)) {
            return this.constructFilePath(entityKey);
        } else {
            // A rejected key is reported as an XMLException that includes the key's string form.
            throw new XMLException("Failed to create file path due to invalid entity key: " + entityKey);
        }
    }

    /**
     * Indicates whether the provided entity key is valid for processing by
     * this file path constructor.
     *
     * @param entityKey The entity key to be constructed into a file path.
     * @return true if the provided entity key is valid for processing
     * by this file path constructor, false otherwise.
     * @see IEntityKey
     */
    protected abstract boolean isValidEntityKey(IEntityKey entityKey);

    /**
     * Generate the file path from the entity key.
     *
     * @param entityKey The entity key to be constructed into a file path.
     * @return The constructed file path.
     * @throws Exception if any errors are encountered during file path
     * construction.
     * @see IEntityKey
     */
    protected abstract String constructFilePath(IEntityKey entityKey) throws Exception;
}
