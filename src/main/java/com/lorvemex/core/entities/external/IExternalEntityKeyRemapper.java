package com.lorvemex.core.entities.external;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.UnknownServerException;

/**
 * Client facing interface for key remapping custom implementation.
 * 
 * {@link #remapEntityKey(IEntityKey)} enables {@link IEntityKey}s to be remapped if the entity is using a different key value in the external system and use a different key value inside Lorvemex.
 * <code>
 * remapEntityKey(Part(27)) should return Part(D27).
 * </code>
 * 
 * Where the Part(D27) may exist in Lorvemex and Part(27) may exist in the external system.
 * 
 * @param <K> {@link IEntityKey} type capable of being remapped
 */
public interface IExternalEntityKeyRemapper<K extends IEntityKey> {
  
  /**
   * Returns the key to use internally for an external key. The base implementation returns null
   * for null and the input itself when no remapping is found.
   */
  K remapEntityKey(K entityKey) throws DatabaseException, UnknownServerException;

}
