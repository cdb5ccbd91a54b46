/*
 * Models a 2.0 scope as an activity that owns its local declarations and handlers. The
 * declarations are partner links, message exchanges and correlation sets, and the handlers cover
 * faults, compensation, termination and events. Each of these is a single object read and replaced
 * through its own getter and setter pair. Two flags complete it: isolated, read back as a
 * primitive, and exit on standard fault, read back as a Boolean object. IBPELOnAlarmEvent2_0
 * refers to this type for its scope.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.process.IBPELCorrelationSets;
import com.lorvemex.core.bpel.process.IBPELPartnerLinks;
import com.lorvemex.core.bpel.process.IBPELScope;
import com.lorvemex.core.bpel2_0.process.IBPELEventHandlers2_0;
import com.lorvemex.core.bpel2_0.process.IBPELFaultHandlers2_0;
import com.lorvemex.core.bpel2_0.process.IBPELMessageExchanges2_0;

public interface IBPELScope2_0 extends IBPELScope, IBPELActivity2_0 {
	public IBPELPartnerLinks getPartnerLinks();
	public void setPartnerLinks(IBPELPartnerLinks partnerLinks);
	
	public IBPELMessageExchanges2_0 getMessageExchanges();
	public void setMessageExchanges(IBPELMessageExchanges2_0 messageExchanges);

	public IBPELCorrelationSets getCorrelationSets();
	public void setCorrelationSets(IBPELCorrelationSets correlationSets);

	public IBPELFaultHandlers2_0 getFaultHandlers();
	public void setFaultHandlers(IBPELFaultHandlers2_0 faultHandlers);
	
	public IBPELCompensationHandler2_0 getCompensationHandler();
	public void setCompensationHandler(IBPELCompensationHandler2_0 compensationHandler);
	
	public IBPELTerminationHandler2_0 getTerminationHandler();
	public void setTerminationHandler(IBPELTerminationHandler2_0 terminationHandler);
	
	public IBPELEventHandlers2_0 getEventHandlers();
	public void setEventHandlers(IBPELEventHandlers2_0 eventHandlers);

	public boolean isIsolated();
	public void setIsolated(Boolean isolated);
	
	public Boolean isExitOnStandardFault();
	public void setExitOnStandardFault(Boolean exitOnStandardFault);
}
