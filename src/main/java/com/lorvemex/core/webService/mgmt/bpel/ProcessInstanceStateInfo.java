/*
 * Holds a JAXB-bindable snapshot of a process instance: a context id plus an ordered list of
 * activity instruction context snapshots. Its root element names the core namespace directly, and
 * the context id doubles as the display id.
 */
package com.lorvemex.core.webService.mgmt.bpel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Simple implementation
 *
 * Lightweight JAXB-serializable copy of the state of a process instance,
 * holding its activity instruction contexts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "processInstanceStateInfo")
@XmlRootElement(name = "processInstanceStateInfo", namespace = "http://www.lorvemex.com/core")
public class ProcessInstanceStateInfo implements IProcessInstanceStateInfo
{

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "processInstanceStateInfo";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
            "core"); 
    
    /**
     * Default constructor
     */
    public ProcessInstanceStateInfo()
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
     * Each entry is written as a repeated activityInstructionContext element in list order, and
     * unmarshalling creates ActivityInstructionContextInfo objects; the list starts empty, so a
     * fresh object returns a non-null list.
     */
    @XmlElement(name = "activityInstructionContext", type=ActivityInstructionContextInfo.class)
    private List<IActivityInstructionContextInfo> activityInstructionContextInfos = new ArrayList<>();    
    
    @Override
    public List<IActivityInstructionContextInfo> getActivityInstructionContextInfos()
    {
        // Returns the live list, so adding to or removing from it changes this snapshot.
        return this.activityInstructionContextInfos;
    }


    @Override
    public void setActivityInstructionContextInfos(List<IActivityInstructionContextInfo> instructionContexts)
    {
        // Stores the caller's list itself, so later changes through either reference are shared;
        // passing null makes the getter return null.
        this.activityInstructionContextInfos = instructionContexts;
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
        
}
