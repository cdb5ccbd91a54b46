/*
 * Holds the list of link sources that IBPELActivity2_0 exposes through getSources.
 */
package com.lorvemex.core.bpel2_0.activity;

import java.util.List;

public interface IBPELSources2_0 extends IBPEL2ExtensibleElements {
	public List<IBPELSource2_0> getSource();
}
