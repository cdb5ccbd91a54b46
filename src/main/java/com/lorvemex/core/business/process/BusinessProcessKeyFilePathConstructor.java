/*
 * Turns a business process key into a relative XML file path: isValidEntityKey accepts only
 * IBusinessProcessKey instances, and constructFilePath joins the folder "BusinessProcess", the
 * platform separator and the process id plus ".xml". For example, id "order42" becomes
 * BusinessProcess/order42.xml where the separator is a slash.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.AbstractEntityKeyFilePathConstructor;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLException;

import java.io.File;

public class BusinessProcessKeyFilePathConstructor
    extends AbstractEntityKeyFilePathConstructor {

    // --------------------------------------------------------------------------------
    //                                                                   Abstract Methods
    // --------------------------------------------------------------------------------

    protected boolean isValidEntityKey(IEntityKey entityKey) {
        return entityKey instanceof IBusinessProcessKey;
    }

	protected String constructFilePath(IEntityKey entityKey) throws Exception {
		// The cast expects a key that passed isValidEntityKey; a null key casts without error and
		// falls to the exception branch.
		IBusinessProcessKey processKey = (IBusinessProcessKey)entityKey;
		String filepath = null;
		if ( processKey != null &&
			 StringUtils.notEmpty( processKey.getProcessId() ) ) {
		    
			filepath = "BusinessProcess" + File.separator + processKey.getProcessId() + ".xml";
		} else {
			// Reached for a null key or an id that StringUtils.notEmpty rejects; the message
			// embeds the key's string form.
			throw new XMLException( "Failed to create file path for business process key " + processKey );
		}
		
		return filepath;
	}
	
}
