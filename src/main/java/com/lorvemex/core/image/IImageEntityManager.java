package com.lorvemex.core.image;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;

/**
 * This interface defines the image manager required to interface to the library for image storage
 * and retrieval.
 */ 
public interface IImageEntityManager 
{
	
    /**
     * Returns an image identified by a key.
     * @param imageKey The key to identify the file.
     * @return the image entity.
     * @exception NoSuchRecordException If no such image exists.
     * @exception DatabaseException If there is a problem accessing the image.
     */
    public IImage getImage( IImageKey imageKey ) throws NoSuchRecordException, DatabaseException;


    /**
     * Returns an image identified by a key.
     * @param imageKey The key to identify the file.
     * @param cached set true to use a cached image if possible.
     * @return the image entity.
     * @exception NoSuchRecordException If no such image exists.
     * @exception DatabaseException If there is a problem accessing the image.
     */
    public IImage getImage( IImageKey imageKey, boolean cached ) throws NoSuchRecordException, DatabaseException;


} // IImageEntityManager
