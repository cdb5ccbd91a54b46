package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELFlow;
import com.lorvemex.core.bpel.activity.IBPELLinks;

/**
 * BPEL 1.1 Flow activity.
 *
 */
public interface IBPELFlow1_1 extends IBPELFlow, IBPELActivity1_1 {

	/**
	 * Element name for the links container of a flow; names checked by checkLink are looked up
	 * there.
	 */
	String LINKS_ELEMENT = "links";
	
    /**
     * Check if there is a link with the given name.
     * 
     * @param name name of the link to be checked.
     * @return <tt>true</tt> if the link exist, otherwise <tt>false</tt>.
     */
    boolean checkLink(String name);

    /**
     * Returns the links container associated with the Flow activity.
     */
    IBPELLinks getLinks();

    /**
     * @param links the list of the links associated with the Flow activity.
     */
    void setLinks(IBPELLinks links);

}
