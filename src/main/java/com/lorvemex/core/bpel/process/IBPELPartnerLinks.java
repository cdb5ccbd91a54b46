package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import java.util.List;

/**
 * Colelction of pareter links.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELPartnerLinks extends IBPELExtensibleElements
{
	/**
	 * Reurns the collection of partener links.
	 * 
	 * @return
	 */
	public List<IBPELPartnerLink> getPartnerLink();
}
