package com.lorvemex.core.utilities;

/**
  * <p>
  * Title: ITimedMapListener
  * </p>
  *
 * @param <K> Key characteristic
 * @param <T> Value characteristic
  */
public interface ITimedMapListener<K, T>
{
    /**
     * Method to notify subscribing classes of a value removal event.
     * 
     * @param removedKey the key of the value removed (awareness only)
     * @param removedValue the value removed, NOTE may be the last instance of the object if no 
     *      other references are held to the object
     */
    void notifyOnRemoval(K removedKey, T removedValue);
}
