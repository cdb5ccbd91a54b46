package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELActivity;
import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

/**
 * Element used as a container for an activity.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELActivityContainer extends IBPELExtensibleElements
{	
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
