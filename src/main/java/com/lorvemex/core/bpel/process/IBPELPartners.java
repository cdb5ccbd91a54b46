package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import java.util.List;

/**
 * Collection of Partner elements.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELPartners extends IBPELExtensibleElements
{
	// Tag
	
	public static final String PARTNES_TAG = "partners";
	
	// Methods
	
	/**
	 * Returns the collection of partener entities.
	 * 
	 * @return
	 */
	public List<IBPELPartner> getPartner();
}
