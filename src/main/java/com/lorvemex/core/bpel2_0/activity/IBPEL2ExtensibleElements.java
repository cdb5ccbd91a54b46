/*
 * Adds a list of documentation elements to the generic extensible-element contract, which many of
 * the 2.0 element types here build on.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import java.util.List;

public interface IBPEL2ExtensibleElements extends IBPELExtensibleElements {
	public List<IBPEL2Document> getDocument();
}
