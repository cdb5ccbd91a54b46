package com.lorvemex.core.executor.config;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A holder object that defines the context class and corresponding execution result
 * handler class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContextHandlerMapping", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ContextHandlerMapping.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ContextHandlerMapping
{
    /**
     * Entity Name.
     */
    public static final String ENTITY_NAME = "executionContextHandler";

    /**
     * Name of the context class.
     */
    @XmlAttribute(name = "contextClass")
    private String contextClass = "";

    /**
     * Fully qualified class name of the context handler class
     */
    @XmlAttribute(name = "handlerClass")
    private String handlerClass = "";

    /**
     * Default constructor.
     */
    public ContextHandlerMapping()
    {
    }

    /**
     * Constructor with context class and corresponding execution result handler
     * class names.
     * 
     * @param contextClass
     *            Context class.
     * @param handlerClass
     *            Context handler class name.
     */
    public ContextHandlerMapping(String contextClass, String handlerClass)
    {
        // Either name may be null; no check is made here.
        this.contextClass = contextClass;
        this.handlerClass = handlerClass;
    }

    /**
     * Returns the class name of the context class.
     * 
     * @return Returns the context class.
     */
    public String getContextClass()
    {
        return contextClass;
    }

    /**
     * Sets the class name of the context class.
     * 
     * @param contextClass
     *            The context class to set.
     */
    public void setContextClass(String contextClass)
    {
        this.contextClass = contextClass;
    }

    /**
     * Returns the fully qualified class name of the context handler class.
     * 
     * @return Returns the context handler.
     */
    public String getHandlerClass()
    {
        return handlerClass;
    }

    /**
     * Sets the fully qualified class name of the context handler class.
     * 
     * @param handlerClass
     *            The handlerClass to set.
     */
    public void setHandlerClass(String handlerClass)
    {
        this.handlerClass = handlerClass;
    }

    /**
     * Returns the mappings as an array.
     * 
     * @param activityExeResultHandlers
     *            - hash map of the mappings.
     * @return array of ContextHandlerMapping.
     */
    public static ContextHandlerMapping[] getAsArray(Map<String, String> activityExeResultHandlers)
    {
        // The array is sized from the map first, so the map must not change while it is being
        // copied.
        ContextHandlerMapping[] retVal = new ContextHandlerMapping[activityExeResultHandlers.size()];
        int count = 0;

        // The order follows the map's key order; for a HashMap that order is not defined.
        for (String key : activityExeResultHandlers.keySet())
        {
            String value = activityExeResultHandlers.get(key);

            // Each key is a context class name and its value the handler class name.
            ContextHandlerMapping mapping = new ContextHandlerMapping(key, value);

            retVal[count++] = mapping;
        }

        return retVal;
    }
}
