/*
 * Defines the readable and writable state of one activity instruction context: its scope context,
 * the next and last activity definitions each identified by QName, name and signature, entry, exit
 * and current state strings, and a context id. It extends IEntity and IStateInfo, so each snapshot
 * also reports an entity QName and a display id.
 */
package com.lorvemex.core.webService.mgmt.bpel;

import com.lorvemex.core.entities.IEntity;

import javax.xml.namespace.QName;

public interface IActivityInstructionContextInfo extends IEntity, IStateInfo
{

    IScopeContextStateInfo getScopeContextStateInfo();

    void setScopeContextStateInfo(IScopeContextStateInfo scopeContextStateInfo);

    QName getNextActivityDefQName();

    void setNextActivityDefQName(QName nextActivityDefQName);

    QName getLastActivityDefQName();

    void setLastActivityDefQName(QName lastActivityDefQName);

    String getNextActivityDefName();

    void setNextActivityDefName(String nextActivityDefName);

    String getLastActivityDefName();

    void setLastActivityDefName(String lastActivityDefName);

    String getNextActivityDefSignature();

    void setNextActivityDefSignature(String nextActivityDefSignature);

    String getLastActivityDefSignature();

    void setLastActivityDefSignature(String lastActivityDefSignature);

    String getExecutionExitState();

    void setExecutionExitState(String executionExitState);

    String getExecutionEntryState();

    void setExecutionEntryState(String executionEntryState);

    String getState();

    void setState(String state);

    String getContextId();

    void setContextId(String contextId);

}
