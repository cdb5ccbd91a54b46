/*
 * Keeps the from-part mappings in a single list alongside documentation.
 */
package com.lorvemex.core.bpel2_0.activity;

import java.util.List;

public interface IBPELFromParts2_0 extends IBPEL2ExtensibleElements {
	public List<IBPELFromPart2_0> getFromPart();
}
