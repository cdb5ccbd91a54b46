/*
 * Data record attached to one activity instance of a business process, keyed by its instance data
 * id. It holds a type string, the process data and a last-update time.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IBPActivityData extends IKeyedEntity<IBPActivityDataKey> {

    static final String PROPERTY_INSTANCE_DATA_ID = "instanceDataId";
    /**
     * Dotted path to the activity instance id nested inside the key set by
     * setBPActivityInstanceKey, not a field of this entity itself.
     */
    static final String PROPERTY_ACTIVITY_INSTANCE_ID = "bpActivityInstanceKey.activityInstanceId";

    void setInstanceDataId(String instanceId) throws PropertyValidationException;

    String getInstanceDataId();

    void setBPActivityInstanceKey(IBPActivityInstanceKey bpActivityInstanceKey) throws PropertyValidationException;

    IBPActivityInstanceKey getBPActivityInstanceKey();

    void setType(String type) throws PropertyValidationException;

    String getType();

    void setData(IBusinessProcessData data) throws PropertyValidationException;

    IBusinessProcessData getData();

    void setLastUpdated(Date lastUpated) throws PropertyValidationException;

    Date getLastUpdated();

}
