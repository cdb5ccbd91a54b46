/*
 * Holds a JAXB-bindable snapshot of one activity instruction context as plain fields, each
 * marshalled as its own XML element because field access is used. The scope context is stored
 * through its interface but bound to ScopeContextStateInfo, so its XML nests that type's content,
 * including its parent chain and variables. The next and last activity definitions are each
 * carried three ways, by QName, name and signature, with nothing here keeping them consistent.
 * Setters store values as given without validation, and null fields are left out of the marshalled
 * XML.
 */
package com.lorvemex.core.webService.mgmt.bpel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Simple implementation
 *
 * Lightweight JAXB-serializable copy of the state of an activity instruction
 * context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "activityInstructionContextInfo")
@XmlRootElement(name = "activityInstructionContextInfo")
public class ActivityInstructionContextInfo implements IActivityInstructionContextInfo
{

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "activityInstructionContextInfo";
    /**
     * The namespace and prefix match the package schema, and getEntityQName hands back this same
     * shared instance for every object.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
            "core");

    
    /**
     * Default constructor
     */
    public ActivityInstructionContextInfo()
    {        
    }


    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }


    /**
     * The display id is the context id, so it stays null until setContextId is called.
     */
    @Override
    public String getDisplayId()
    {
        return contextId;
    }     

    
    /**
     * JAXB cannot instantiate an interface, so type names the concrete class it creates for this
     * element when unmarshalling.
     */
    @XmlElement(type=ScopeContextStateInfo.class)
    private IScopeContextStateInfo scopeContextStateInfo;      
    
    @Override
    public IScopeContextStateInfo getScopeContextStateInfo()
    {
        return scopeContextStateInfo;
    }
    
    @Override
    public void setScopeContextStateInfo(IScopeContextStateInfo scopeContextStateInfo)
    {
        this.scopeContextStateInfo = scopeContextStateInfo;
    }    
    
    
    /**
     * A QName marshals as prefixed text, with a namespace declaration for that prefix added to the
     * XML.
     */
    @XmlElement
    private QName nextActivityDefQName;
    
    @Override
    public QName getNextActivityDefQName()
    {
        return nextActivityDefQName;
    }


    @Override
    public void setNextActivityDefQName(QName nextActivityDefQName)
    {
        this.nextActivityDefQName = nextActivityDefQName;
    }

    
    @XmlElement
    private QName lastActivityDefQName;    
    
    @Override
    public QName getLastActivityDefQName()
    {
        return lastActivityDefQName;
    }


    @Override
    public void setLastActivityDefQName(QName lastActivityDefQName)
    {
        this.lastActivityDefQName = lastActivityDefQName;
    }
    
    
    @XmlElement
    private String nextActivityDefName;

    @Override
    public String getNextActivityDefName()
    {
        return nextActivityDefName;
    }


    @Override
    public void setNextActivityDefName(String nextActivityDefName)
    {
        this.nextActivityDefName = nextActivityDefName;
    }

    
    @XmlElement
    private String lastActivityDefName;    
    
    @Override
    public String getLastActivityDefName()
    {
        return lastActivityDefName;
    }


    @Override
    public void setLastActivityDefName(String lastActivityDefName)
    {
        this.lastActivityDefName = lastActivityDefName;
    }

   
    @XmlElement
    private String nextActivityDefSignature;

    @Override
    public String getNextActivityDefSignature()
    {
        return nextActivityDefSignature;
    }


    @Override
    public void setNextActivityDefSignature(String nextActivityDefSignature)
    {
        this.nextActivityDefSignature = nextActivityDefSignature;
    }

    
    @XmlElement
    private String lastActivityDefSignature;    
    
    @Override
    public String getLastActivityDefSignature()
    {
        return lastActivityDefSignature;
    }


    @Override
    public void setLastActivityDefSignature(String lastActivityDefSignature)
    {
        this.lastActivityDefSignature = lastActivityDefSignature;
    }    

    
    @XmlElement
    private String executionExitState;    

    @Override
    public String getExecutionExitState()
    {
        return executionExitState;
    }


    @Override
    public void setExecutionExitState(String executionExitState)
    {
        this.executionExitState = executionExitState;
    }
    

    @XmlElement
    private String executionEntryState;    
    
    @Override
    public String getExecutionEntryState()
    {
        return executionEntryState;
    }


    @Override
    public void setExecutionEntryState(String executionEntryState)
    {
        this.executionEntryState = executionEntryState;
    }    

    
    @XmlElement
    private String state;        
    
    @Override
    public String getState()
    {
        return state;
    }

    
    @Override
    public void setState(String state)
    {
        this.state = state;
    }
    

    /**
     * Backs both getContextId and getDisplayId; no uniqueness or format is enforced here.
     */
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
    
}
