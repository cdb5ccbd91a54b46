/*
 * Key for an activity deadline, made of one deadline id string; its property name matches the one
 * on IBPActivityDeadline.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IBPActivityDeadlineKey extends IEntityKey {

	static final String PROPERTY_DEADLINE_ID = "deadlineId";
	
	void setDeadlineId(String deadlineId) throws PropertyValidationException;

    String getDeadlineId();

}
