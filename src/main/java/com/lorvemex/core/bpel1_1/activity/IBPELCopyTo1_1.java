package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELCopyTo;

/**
 * BPEL 1.1 CopyTo element.
 * @see IBPELCopyTo
 *
 */
public interface IBPELCopyTo1_1 extends IBPELCopyTo {
    
    /**
     * @return the XPath query expression of the CopyTo element if set. 
     */
    String getQuery();
    /**
     * @param queryStr the XPath query expression of the CopyTo element.
     */
    void setQuery(String queryStr);
}
