/*
 * Describes a process instance snapshot as a context id plus the list of activity instruction
 * context snapshots it holds.
 */
package com.lorvemex.core.webService.mgmt.bpel;

import com.lorvemex.core.entities.IEntity;

import java.util.List;

public interface IProcessInstanceStateInfo extends IEntity, IStateInfo
{
    List<IActivityInstructionContextInfo> getActivityInstructionContextInfos();
    void setActivityInstructionContextInfos(List<IActivityInstructionContextInfo> instructionContexts);     
    String getContextId();
    void setContextId(String contextId);    
}
