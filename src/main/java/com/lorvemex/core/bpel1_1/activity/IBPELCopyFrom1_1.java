package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.IBPELEntity;
import com.lorvemex.core.bpel.activity.IBPELCopyFrom;

import java.util.List;

/**
 * BPEL 1.1 CopyFrom element.
 * @see IBPELCopyFrom
 *
 */
public interface IBPELCopyFrom1_1 extends IBPELCopyFrom, IBPELEntity {
    /**
     * @return <tt>true</tt> if the content of the from-element is opaque, otherwise <tt>false</tt> is returned.
     */
    boolean isOpaque();
    /**
     * @param opaqueStr if set to <tt>true</tt> the content of the from-element is set to opaque.
     */
    void setOpaque(boolean opaqueStr);

    /**
     * @return the expression of the CopyFrom element.
     */
    String getExpression();
    /**
     * @param exprStr the expression of the CopyFrom element.
     */
    void setExpression(String exprStr);

    /**
     * @return the XPath query expression of the CopyFrom element if set. 
     */
    String getQuery();
    /**
     * @param queryStr the XPath query expression of the CopyFrom element.
     */
    void setQuery(String queryStr);

    /**
     * @return the list of literals of the CopyFrom element.
     */
    List<String> getLiteral();
}
