package com.lorvemex.core.data.transform;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.AbstractEntityKeyFilePathConstructor;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.StringUtils;

/**
 * The transform key file path constructor constructs a filename for the transform entity key.
 *
 */
public class TransformKeyFilePathConstructor extends AbstractEntityKeyFilePathConstructor
{
    private static final String ENTITY_FOLDER = "Transforms";

    /**
     * This returns true if the key is a transform key.
     * 
     * @param key -
     *            the key.
     * @return true if this is a key that this constructor can handle - false otherwise.
     */
    protected boolean isValidEntityKey( IEntityKey key )
    {
        return ( key instanceof ITransformKey );
    }

    /**
     * This constructs a filename from an entity key.
     * 
     * @param entityKey -
     *            the entity key.
     * @return the filename for the key.
     * @throws Exception -
     *             if there is a problem constructing a filename.
     */
    protected String constructFilePath( IEntityKey entityKey ) throws Exception
    {
        String filename = "";

        // construct filename from key if not already provided
        if( StringUtils.isEmpty( entityKey.getId() ) )
        {
            // Used only when the key carries no explicit id; the path is built from the key
            // components under the Transforms folder.
            filename = BaseFileUtils.constructFilename( entityKey, entityKey.getKeyFileSeparatorChar(), "",
                    ENTITY_FOLDER );

            // replace any colon in the filename
            filename = filename.replace( ':', '_' );
        }
        else
        {
            // An explicit id wins over the key components and is used as the path as given, apart
            // from the colon replacement.
            filename = entityKey.getId();

            // replace any colon in the filename
            filename = filename.replace( ':', '_' );
        }

        return filename;
    }
}
