/*
 * Key for an activity instance, made of one activity instance id string; IBPActivityData reaches
 * this id through a dotted property path.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IBPActivityInstanceKey extends IEntityKey {

    static final String PROPERTY_ACTIVITY_INSTANCE_ID = "activityInstanceId";

    void setActivityInstanceId(String activityInstanceId) throws PropertyValidationException;

    String getActivityInstanceId();
}
