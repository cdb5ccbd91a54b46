/*
 * Extends the generic copy with documentation and two settings. Each setting is set through a
 * Boolean object and read back as a primitive.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELCopy;

public interface IBPELCopy2_0 extends IBPELCopy, IBPEL2ExtensibleElements {
	// BPEL 2.0 adds these two properties.
	public boolean isKeepSrcElementName();
	public void setKeepSrcElementName(Boolean keepSrcElementName);

	public boolean isIgnoreMissingFromData();
	public void setIgnoreMissingFromData(Boolean ignoreMissingFromData);
}
