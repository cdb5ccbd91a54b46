/*
 * Holds one handler's settings as read from XML: its class name, name, execution order, delay,
 * retry values, abort flag and optional deployment modes, plus the inherited properties. compareTo
 * orders handlers by execution order alone, so a list of them can be sorted into run order. equals
 * ignores that order and compares the class name, then the inherited state. With field access,
 * JAXB writes these fields directly and does not call the setters.
 */
package com.lorvemex.core.config;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents configuration for a handler
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "handler", namespace = "http://www.lorvemex.com/core", propOrder = { "delay", "executionOrder", "handlerClassName", "name",
        "retryCount", "retryInterval", "abortOnFailure", "deploymentModes" })
@XmlRootElement(name = "handler", namespace = "http://www.lorvemex.com/core")
public class HandlerConfig extends PropertyMap implements IHandlerConfig
{
    private static final long serialVersionUID = 2L;

    // Zero by default, which the getter's documentation treats as no delay.
    private long delay;
    // Defaults to 1, so handlers that leave it unset all compare equal and keep their list order
    // under a stable sort such as Collections.sort.
    private int executionOrder = 1;
    private String handlerClassName;
    // Read from an XML attribute that must be present. DeploymentConfig looks up handlers by
    // comparing this value.
    @XmlAttribute(required = true)
    private String name;
    private int retryCount;
    private long retryInterval;
    private boolean abortOnFailure = true;
    // Each mode is a repeated deploymentMode element. Null stands for no modes configured.
    @XmlElement(name = "deploymentMode")
    private Set<String> deploymentModes;

    /**
     * Delay the time between handlers (optional, defaults to no delay)
     * 
     * @return the delayBetweenHandlers
     */
   
    public long getDelay()
    {
        return delay;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.config.IHandlerConfig#getExecutionOrder()
     */
    @Override
    public int getExecutionOrder()
    {
        return executionOrder;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.config.IHandlerConfig#getHandlerClassName()
     */
    @Override
    public String getHandlerClassName()
    {
        return handlerClassName;
    }

    public String getName()
    {
        return name;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public long getRetryInterval()
    {
        return retryInterval;
    }

    public void setDelay(long delay)
    {
        this.delay = delay;
    }

    public void setExecutionOrder(int executionOrder)
    {
        this.executionOrder = executionOrder;
    }

    public void setHandlerClassName(String handlerClassName)
    {
        this.handlerClassName = handlerClassName;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public void setRetryInterval(long retryInterval)
    {
        this.retryInterval = retryInterval;
    }

    public boolean getAbortOnFailure()
    {
        return abortOnFailure;
    }

    public void setAbortOnFailure(boolean abortOnFailure)
    {
        this.abortOnFailure = abortOnFailure;
    }

    // A null field is reported as an immutable empty set, so callers need no null check but cannot
    // add modes through it. A non-null field is returned as the live set.
    public Set<String> getDeploymentModes()
    {
        if (deploymentModes == null)
        {
            return Collections.emptySet();
        }
        return deploymentModes;
    }

    // A null or empty argument clears the field to null. Otherwise the modes are copied into a
    // TreeSet, so later changes to the caller's set do not reach here and iteration is sorted; for
    // example, {"prod","dev"} reads back as dev, prod. A natural-order TreeSet rejects a null
    // element with NullPointerException.
    public void setDeploymentModes(Set<String> deploymentModes)
    {
        if (deploymentModes == null || deploymentModes.isEmpty())
        {
            this.deploymentModes = null;
        }
        else
        {
            this.deploymentModes = new TreeSet<String>();
            this.deploymentModes.addAll(deploymentModes);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(IHandlerConfig obj)
    {
        // Integer.compareTo avoids the overflow that subtracting the orders could cause. For
        // example, orders 2 and 1 give a positive result, so the handler with order 1 sorts first.
        return (new Integer(this.getExecutionOrder()).compareTo(new Integer(obj.getExecutionOrder())));
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // Anything that does not implement IHandlerConfig, including null, is unequal. Otherwise a
        // differing class name gives false, and a matching one defers to the inherited comparison.
        if (obj instanceof IHandlerConfig)
        {
            IHandlerConfig other = (IHandlerConfig) obj;
            // we don't check the execution order for equals which means
            // that two handlers that are identical in config but in different
            // places will be treated as equal
            if (!isNullOrEqual(this.handlerClassName, other.getHandlerClassName()))
            {
                return false;
            }
            else
            {
                return (super.equals(obj));
            }
        }
        // not our type of object
        return false;
    }

}
