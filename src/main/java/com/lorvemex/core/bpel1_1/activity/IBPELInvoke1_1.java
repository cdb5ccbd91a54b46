package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELInvoke;
import com.lorvemex.core.bpel.process.IBPELActivityOrCompensateContainer;
import com.lorvemex.core.bpel.process.IBPELCatch;
import com.lorvemex.core.bpel.process.IBPELCompensationHandler;
import com.lorvemex.core.bpel.process.IBPELCorrelationsWithPattern;

import java.util.List;

/**
 * BPEL 1.1 Invoke activity.
 *
 */
public interface IBPELInvoke1_1 extends IBPELInvoke, IBPELLinkedActivity1_1 {

	/**
	 * Returns the correlations, with their pattern, for this Invoke activity. Invoke carries its
	 * own catch, catchAll and compensation handler elements, so faults raised by this activity can
	 * be handled inline without an enclosing scope.
	 */
	IBPELCorrelationsWithPattern getCorrelations();

	/**
	 * @param correlations correlations associated with the Invoke activity.
	 */
	void setCorrelations(IBPELCorrelationsWithPattern correlations);

	/**
     * @return the list of catched activities for Invoke activity.
     */
    List<IBPELCatch> getCatch();

    /**
     * @return the CatchAll element associated with the activity.
     */
    IBPELActivityOrCompensateContainer getCatchAll();
    
    /**
     * @param catchAll the CatchAll element associated with the activity.
     */
    void setCatchAll(IBPELActivityOrCompensateContainer catchAll);
    
    /**
     * @return the compensation handler element, associated with the activity.
     */
    IBPELCompensationHandler getCompensationHandler();
    
    /**
     * @param compensationHandler the compensation handler element, associated with the activity.
     */
    void setCompensationHandler(IBPELCompensationHandler compensationHandler);
	
}
