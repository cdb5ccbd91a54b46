/*
 * Maps activity type keys to relative XML file paths for file persistence. isValidEntityKey
 * accepts only IActivityTypeKey instances, and constructFilePath builds "ActivityType", the
 * platform separator, the id, then ".xml".
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.AbstractEntityKeyFilePathConstructor;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLException;

import java.io.File;

public class ActivityTypeKeyFilePathConstructor extends AbstractEntityKeyFilePathConstructor {

	
	protected boolean isValidEntityKey(IEntityKey key) {
		
		return (key instanceof IActivityTypeKey);
	}
	
	protected String constructFilePath(IEntityKey key) throws Exception {
		
		IActivityTypeKey source = (IActivityTypeKey)key;
		
        // A null key or an empty id fails with XMLException. The id "approve" gives
        // ActivityType/approve.xml with a "/" separator.
        if (source == null || !StringUtils.notEmpty(source.getActivityTypeId())) {
            throw new XMLException("Failed to create file path for activity type key " + source);
        }
        
		StringBuilder filePath = new StringBuilder("ActivityType");
		filePath.append(File.separator).append(source.getActivityTypeId());
		filePath.append(".xml");
		return filePath.toString();		
	}

	
	
}
