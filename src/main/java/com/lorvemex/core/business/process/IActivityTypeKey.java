/*
 * Key that identifies an activity type by one string id, whose setter may reject a value with a
 * validation exception.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IActivityTypeKey extends IEntityKey {

    static final String PROPERTY_ACTIVITY_TYPE_ID = "activityTypeId";

    void setActivityTypeId(String activityTypeId) throws PropertyValidationException;

    String getActivityTypeId();
}
