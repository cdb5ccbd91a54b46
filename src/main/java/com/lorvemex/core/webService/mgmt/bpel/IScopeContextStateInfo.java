/*
 * Describes a scope context snapshot: a context id, a link to its parent scope, and a map of named
 * variable values changed through put, remove and clear operations.
 */
package com.lorvemex.core.webService.mgmt.bpel;

import com.lorvemex.core.entities.IEntity;

import java.util.Map;

public interface IScopeContextStateInfo extends IEntity, IStateInfo
{
    Map<String,Object> getVariables();
    void putVariable(String variableName, Object variableInstance);
    void removeVariable(String variableName);    
    void clearVariables();
    String getContextId();
    void setContextId(String contextId);    
    void setParentContext(IScopeContextStateInfo parentScopeContextStateInfo);
    IScopeContextStateInfo getParentContext();          
}
