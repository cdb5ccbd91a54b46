package com.lorvemex.core.image;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;

/**
 * This class is a proxy image manager for persistent images. It holds a single shared manager,
 * which is created by class name, and delegates all calls to it.
 */ 
public class ImageEntityManager implements IImageEntityManager 
{
	
    // Class attributes
    private static IImageEntityManager imageManager = null;
    
    /**
     * One logger is shared by all uses of the proxy.
     */
    private static Logger logger = Logger.getLogger( ImageEntityManager.class.getName() );

    /**
     * Private constructor to prevent instantiation.
     */
    private ImageEntityManager()
    {
        super();
    } // constructor


    /**************
     * PUBLIC METHODS  
     **************/

    /**
     * Gets the shared image manager, creating it if necessary.
     * @return the shared image manager, or a dummy manager if the real one could not be created.
     */
    public static IImageEntityManager getInstance() 
    {
        // The shared manager is created lazily without synchronisation, so concurrent first calls
        // may each create one.
        if (imageManager == null) 
        {
            try {
    
                // Creation is by class name, so any failure, including a missing class, is caught
                // as a Throwable and replaced by the fallback.
                imageManager = (IImageEntityManager)ClassFactory.createInstance( "com.lorvemex.mfc.image.ImageEntityManager" );
            
	        } catch (Throwable t)
	        {
	        	logger.log( Logger.LOG_ERROR, "Failed to create Image Manager: " + t );
	        	// After a failure the dummy stays installed, and every later lookup throws
	        	// DatabaseException without retrying creation.
	        	imageManager = new DummyImageManager();
	        }
        }
        
        return imageManager;
        
    } // getInstance


    /**
     * Returns an image identified by a key.
     * @param imageKey The key to identify the file.
     * @return the image entity.
     * @exception NoSuchRecordException If no such image exists.
     * @exception DatabaseException If there is a problem accessing the image.
     */
    public IImage getImage( IImageKey imageKey ) throws NoSuchRecordException, DatabaseException
    {
        return getImage( imageKey, false );
    } // getImage


    /**
     * Returns an image identified by a key.
     * @param imageKey The key to identify the file.
     * @param cached set true to use a cached image if possible.
     * @return the image entity.
     * @exception NoSuchRecordException If no such image exists.
     * @exception DatabaseException If there is a problem accessing the image.
     */
    public IImage getImage( IImageKey imageKey, boolean cached ) throws NoSuchRecordException, DatabaseException
    {
        // If init not called previously, create the instance
        if (imageManager == null)
        {
            getInstance();
        }

        // Each instance delegates to the shared static manager, not to itself.
        return imageManager.getImage( imageKey, cached );
    } // getImage


    /**
     * Returns an image identified by a key.
     * @param imageKey The key to identify the file.
     * @param cached set true to use a cached image if possible.
     * @return the image entity.
     * @exception NoSuchRecordException If no such image exists.
     * @exception DatabaseException If there is a problem accessing the image.
     */
    public static IImage getImageS( IImageKey imageKey, boolean cached ) throws NoSuchRecordException, DatabaseException
    {
        // If init not called previously, create the instance
        if (imageManager == null)
        {
            getInstance();
        }

        return imageManager.getImage( imageKey, cached );
    } // getImageS


    
    /**************
     * FALLBACK MANAGER USED WHEN THE REAL MANAGER CANNOT BE CREATED; EVERY LOAD FAILS
     **************/
    
    private static class DummyImageManager implements IImageEntityManager
    {

		public IImage getImage(IImageKey imageKey) 
			throws NoSuchRecordException, DatabaseException
		{
			return getImage(imageKey, false);
		}

		public IImage getImage(IImageKey imageKey, boolean cached)
			throws NoSuchRecordException, DatabaseException
		{
			// Every request fails, whatever the key or cache flag.
			throw new DatabaseException("FailedToLoad", "Failed to load item.");
		}
    	
    } // class DummyImageManager
    
} // class ImageEntityManager
