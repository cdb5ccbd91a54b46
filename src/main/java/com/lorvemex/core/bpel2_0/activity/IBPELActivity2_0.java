/*
 * Combines the generic activity and documentation contracts, and gives each 2.0 activity a targets
 * holder and a sources holder, each read and replaced as a whole object.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELActivity;
import com.lorvemex.core.bpel2_0.process.IBPELTargets2_0;

public interface IBPELActivity2_0 extends IBPELActivity, IBPEL2ExtensibleElements {
	public IBPELTargets2_0 getTargets();
	public void setTargets(IBPELTargets2_0 targets);

	public IBPELSources2_0 getSources();
	public void setSources(IBPELSources2_0 sources);
}
