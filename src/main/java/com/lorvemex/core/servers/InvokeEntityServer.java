package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * No namespace is given here, so the names take the package default set in package-info. FIELD
 * access binds serverEntityQName, methodName and arguments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvokeEntityServer")
@XmlRootElement(name = "invokeEntityServer")
public class InvokeEntityServer implements IEntity
{   
    /**
     *  The entity version.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     *  The entity name.
     */
    public static final String ENTITY_NAME = "invokeEntityServer";
    
    /**
     *  The entity QName.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "invokeEntityServer", "core");

    // Properties
        
    /**
     * The qname for the target entity server.
     */
    private QName serverEntityQName;
    
    /**
     * Used to hold the property value for methodName or null if not set.
     */
    private String methodName;
    
    /**
     * Used to hold the property value for arguments or null if not set.
     */
    private InvokeEntityServerArguments arguments;

    /**
     * Gets the method name
     * 
     * @return The method name
     */
    public String getMethodName()
    {
        return methodName;
    }

    /**
     * Sets method name.
     * 
     * @param value The method name
     */
    public void setMethodName(String value)
    {
        methodName = value;
    }

    /**
     * Sets server entity qname.
     * 
     * @param serverEntityQName The server entity qname.
     */
    public void setServerEntityQName(QName serverEntityQName)
    {
        // JAXB writes a QName as a prefixed name, so a namespace declaration is needed for its
        // prefix.
        this.serverEntityQName = serverEntityQName;
    }

    /**
     * Gets the server entity qname
     * 
     * @return The server entity qname
     */
    public QName getServerEntityQName()
    {
        return serverEntityQName;
    }
    
    /**
     * Gets the arguments
     * 
     * @return The arguments
     */
    public InvokeEntityServerArguments getArguments()
    {
        return arguments;
    }
    
    /**
     * Sets arguments
     * 
     * @param arguments The arguments
     */
    public void setArguments(InvokeEntityServerArguments arguments)
    {
        this.arguments = arguments;
    }
    
    // IEntity Implementation
    
    /**
     * Gets the entity qname.
     * 
     * @return The entity qname.
     */
    @Override
    public QName getEntityQName()
    {
        // Always the fixed constant, whatever the instance state. Its local part equals
        // ENTITY_NAME.
        return ENTITY_QNAME;
    }

}
