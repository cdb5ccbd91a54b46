/*
 * Definition of a business process, keyed by process id, with a name, a description, a process
 * type key, and separate privileges for starting, participating in and administering it. It also
 * holds metadata, editor UI settings, a last-update time, and two flags, deprecated and force out
 * of use.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.editors.IUIEditorSettings;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IBusinessProcess extends IKeyedEntity<IBusinessProcessKey> {

    static final String PROPERTY_PROCESS_ID = "processId";

    void setProcessId(String processId) throws PropertyValidationException;

    String getProcessId();

    void setName(String name) throws PropertyValidationException;

    String getName();

    void setDescription(String description) throws PropertyValidationException;

    String getDescription();

    /**
     * Holds only the type's key; IBusinessProcessClient.getTypeForBusinessProcess returns the full
     * type for a process id.
     */
    void setProcessType(IBusinessProcessTypeKey processTypeKey) throws PropertyValidationException;

    IBusinessProcessTypeKey getProcessType();

    void setStartPrivilege(String startPrivilege) throws PropertyValidationException;

    String getStartPrivilege();

    void setParticipatePrivilege(String participatePrivilege) throws PropertyValidationException;

    String getParticipatePrivilege();

    void setAdministerPrivilege(String administerPrivilege) throws PropertyValidationException;

    String getAdministerPrivilege();

    void setLastUpdated(Date lastUpdated) throws PropertyValidationException;

    Date getLastUpdated();

    /**
     * The deprecated setter, unlike the force-out-of-use setter, declares no validation exception.
     */
    boolean getDeprecated();

    void setDeprecated(boolean deprecated);

    void setMetaData(IBusinessProcessMetaData metaData) throws PropertyValidationException;

    IBusinessProcessMetaData getMetaData();

    void setUISettings(IUIEditorSettings uiSettings) throws PropertyValidationException;

    IUIEditorSettings getUISettings();

    void setForceOutOfUse(boolean forceOutOfUse) throws PropertyValidationException;
    
    boolean getForceOutOfUse();
}
