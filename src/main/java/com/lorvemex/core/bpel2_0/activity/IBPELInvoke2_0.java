/*
 * Models an invoke activity by combining the generic invoke, the 2.0 activity and the
 * linked-activity contracts. It adds correlations with pattern, inline fault handling and a
 * compensation handler container. It also adds to-parts and from-parts holders that map message
 * parts to and from variable names.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELInvoke;
import com.lorvemex.core.bpel2_0.process.IBPELCorrelationsWithPattern2_0;

import java.util.List;

public interface IBPELInvoke2_0 extends IBPELInvoke, IBPELActivity2_0, IBPELLinkedActivity2_0 {
	public IBPELCorrelationsWithPattern2_0 getCorrelations();
	public void setCorrelations(IBPELCorrelationsWithPattern2_0 correlations);

	/**
	 * Catches are exposed only as a list with no setter, while the catch-all and the compensation
	 * handler are single containers that can be replaced.
	 */
	public List<IBPELCatch2_0> getCatch();
	
	public IBPELActivityContainer2_0 getCatchAll();
	public void setCatchAll(IBPELActivityContainer2_0 catchAll);

	public IBPELActivityContainer2_0 getCompensationHandler();
	public void setCompensationHandler(IBPELActivityContainer2_0 compensationHandler);

	public IBPELToParts2_0 getToParts();
	public void setToParts(IBPELToParts2_0 parts);
	public IBPELFromParts2_0 getFromParts();
	public void setFromParts(IBPELFromParts2_0 parts);
}
