/*
 * Holds a JAXB-bindable snapshot of a scope context: a context id, an optional parent context and
 * a map of named variables. The parent is marshalled as a nested element of the same type, so
 * writing a context also writes its ancestors. The variable map is kept out of field binding and
 * instead goes through the private getWrappedVariables and setWrappedVariables pair, which
 * converts it to and from a WrappedMap under a variables element.
 */
package com.lorvemex.core.webService.mgmt.bpel;

import com.lorvemex.core.jaxb.WrappedMap;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Simple implementation
 *
 * Lightweight JAXB-serializable copy of the state of a scope context.
 * 
 * Holds the parent context, but no list of child scope contexts.
 * 
 * The variables are marshalled through a wrapped map.
 *  
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scopeContextStateInfo")
@XmlRootElement(name = "scopeContextStateInfo", namespace = "http://www.lorvemex.com/core")
public class ScopeContextStateInfo implements IScopeContextStateInfo
{
    
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "scopeContextStateInfo";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
            "core"); 
    
    /**
     * Default constructor
     */
    public ScopeContextStateInfo()
    {        
    }


    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    } 
    
    
    @Override
    public String getDisplayId()
    {
        return contextId;
    }
    
    
    /**
     * Nested as a full ScopeContextStateInfo element; a null parent is omitted from the XML, which
     * ends the chain.
     */
    @XmlElement(type=ScopeContextStateInfo.class)
    private IScopeContextStateInfo parentContext;

    
    @Override
    public IScopeContextStateInfo getParentContext()
    {
        return this.parentContext;
    }    
    

    @Override
    public void setParentContext(IScopeContextStateInfo parentContext)
    {
        this.parentContext = parentContext;
    }          
    

    /**
     * Starts as an empty HashMap, so variable order is not kept and null names or values are
     * accepted.
     */
    @XmlTransient
    private Map<String,Object> variables = new HashMap<>(); 

    
    @Override
    public Map<String,Object> getVariables()
    {
        // Returns the live map, so changes made through it are seen by putVariable, removeVariable
        // and clearVariables, and the other way round.
        return this.variables;
    }    
    
    
    @Override
    public void putVariable(String variableName, Object variableInstance)
    {
        // Replaces any value already stored under the same name.
        variables.put(variableName,variableInstance);
    }    
    
    
    @Override
    public void removeVariable(String variableName)
    {
        variables.remove(variableName);
    }         
    
    
    @Override
    public void clearVariables()
    {
        variables.clear();
    }                 
    

    @XmlElement
    private String contextId;    
    
    @Override
    public String getContextId()
    {
        return contextId;
    }


    @Override
    public void setContextId(String contextId)
    {
        this.contextId = contextId;
    } 
    
    
    /**
     * Used by JAXB when marshalling; builds a new WrappedMap around the current variables on each
     * call.
     */
    @XmlElement(name = "variables")
    private WrappedMap getWrappedVariables()
    {
        return new WrappedMap(variables);
    }
    
    
    private void setWrappedVariables(WrappedMap wrappedMap)
    {
        // Used by JAXB when unmarshalling; replaces the whole map with the one the WrappedMap
        // holds, dropping any earlier variables, and the cast does not check key or value types at
        // run time.
        this.variables = (Map<String, Object>)wrappedMap.getMap();
    }        
    
}
