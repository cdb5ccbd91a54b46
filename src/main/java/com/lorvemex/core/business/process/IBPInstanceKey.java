/*
 * Key for a process instance, made of one instance id string; IBPActivityInstance reaches it
 * through a dotted property path.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IBPInstanceKey extends IEntityKey {

    static final String PROPERTY_INSTANCE_ID = "instanceId";

    void setInstanceId(String bpInstanceId) throws PropertyValidationException;

    String getInstanceId();
}
