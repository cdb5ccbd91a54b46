package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELActivity;
import com.lorvemex.core.bpel.activity.IBPELCompensate;
import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

/**
 * Element used as a container for an activity or a compensate instruction.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELActivityOrCompensateContainer extends IBPELExtensibleElements
{	
	/**
	 * Returns the compensate element for this container.
	 * 
	 * @return
	 */
	public IBPELCompensate getCompensate();
	
	/**
	 * Sets the compensate instruction associated with this container.
	 * 
	 * @param compensate
	 */
	public void setCompensate(IBPELCompensate compensate);
	
	/**
	 * Returns the activity associated with this container.
	 * 
	 * @return
	 */
	public IBPELActivity getActivity();
	
	/**
	 * Sets the activity associated with this container.
	 * 
	 * @param activity
	 */
	public void setActivity(IBPELActivity activity);
}
