/*
 * Holds the to-part mappings used by both invoke and reply activities in a single list.
 */
package com.lorvemex.core.bpel2_0.activity;

import java.util.List;

public interface IBPELToParts2_0 extends IBPEL2ExtensibleElements {
	public List<IBPELToPart2_0> getToPart();
}
