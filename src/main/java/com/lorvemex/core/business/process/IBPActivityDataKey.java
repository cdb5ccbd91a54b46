/*
 * Key for activity data, made of one instance data id string; its property name equals the one
 * declared on IBPActivityData.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IBPActivityDataKey extends IEntityKey {

    static final String PROPERTY_INSTANCE_DATA_ID = "instanceDataId";

    void setInstanceDataId(String instanceDataId) throws PropertyValidationException;

    String getInstanceDataId();
}
