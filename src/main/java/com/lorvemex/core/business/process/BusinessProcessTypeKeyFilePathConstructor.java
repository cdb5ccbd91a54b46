/*
 * Maps a business process type key to a relative XML file path under a BusinessProcessType folder.
 * isValidEntityKey accepts only IBusinessProcessTypeKey instances and rejects null, and
 * constructFilePath builds the file name from the process type id.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.AbstractEntityKeyFilePathConstructor;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLException;

import java.io.File;

/**
 * File path constructor class. Used to construct file path for the entity key specified by {@link BusinessProcessTypeKey}.
 */
public class BusinessProcessTypeKeyFilePathConstructor extends AbstractEntityKeyFilePathConstructor
{

    protected boolean isValidEntityKey(final IEntityKey key)
    {
        return key instanceof IBusinessProcessTypeKey;
    }

    protected String constructFilePath(final IEntityKey key) throws Exception
    {
        final IBusinessProcessTypeKey source = (IBusinessProcessTypeKey) key;

        if (source != null && StringUtils.notEmpty(source.getProcessTypeId()))
        {
            // For id "ORDER" with "/" as the separator this gives "BusinessProcessType/ORDER.xml";
            // the id is inserted unescaped.
            return "BusinessProcessType" + File.separator + source.getProcessTypeId() + ".xml";
        }
        // A null key, or an id that StringUtils.notEmpty rejects, ends here with an XMLException
        // naming the key.
        throw new XMLException("Failed to create file path for business process type key " + source);
    }
}
