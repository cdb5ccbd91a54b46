/*
 * The links wrapper element, holding each declared link in a list.
 */
package com.lorvemex.core.bpel.activity;

import java.util.List;

public interface IBPELLinks extends IBPELExtensibleElements {
	
	public static final String LINKS_TAG = "links";
	public List<IBPELLink> getLink();

	
}
