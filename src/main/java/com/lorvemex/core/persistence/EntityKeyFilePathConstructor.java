package com.lorvemex.core.persistence;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.StringUtils;

/**
 * Provide unconditional construction of the file path from an instance of an
 * {@link IEntityKey}.
 *
 * @see AbstractEntityKeyFilePathConstructor
 * @see IFilePathConstructor
 */
public class EntityKeyFilePathConstructor extends AbstractEntityKeyFilePathConstructor {

    /**
     * This implementation does not require any validation of the
     * entity key and therefore unconditionally returns true.
     *
     * @see
     * AbstractEntityKeyFilePathConstructor#isValidEntityKey(IEntityKey)
     */
    @Override
    protected boolean isValidEntityKey(IEntityKey entityKey) {
        /*
         * this implementation does not actually require any validation of the
         * entity key.
         */
        return true;
    }

    /**
     * This implementation extracts the id from the provided entity key and
     * replaces any colon (:) characters with underscore (_) characters in order
     * to generate a safe-for-file-system use file path.
     * <br><br>
     * In the event that the entity id is null or empty, an alternative file
     * path is constructed from the entity key and returned instead.
     *
     * @see
     * AbstractEntityKeyFilePathConstructor#constructFilePath(IEntityKey)
     */
    @Override
    protected String constructFilePath(IEntityKey entityKey) throws Exception {

        // An empty id falls back to a filename built from the whole key.
        if (StringUtils.isEmpty(entityKey.getId())) {

            // Colons become underscores in either branch, so an id such as "a:b" gives the path
            // "a_b".
            return BaseFileUtils.constructFilename(entityKey)
                    .replace(':', '_');
        } else {
            return entityKey.getId()
                    .replace(':', '_');
        }
    }
}
