package com.lorvemex.core.packages;

import com.lorvemex.core.servers.IServer;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A reference to a server
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageServerRef", namespace = "http://www.lorvemex.com/core")
public class PackageServerRef implements IPackageServerRef, Serializable
    {
    private static final long serialVersionUID = 1L;

    @XmlAttribute
    private String                serverName;

    @XmlAttribute
    private String                namespace;

    /**
     * The Java field is serverType, but the XML attribute is named "type".
     */
    @XmlAttribute(name = "type")
    private IServer.ServerType    serverType;

    /**
     * @return Returns the serverName.
     */
    public String getServerName()
        {
        return serverName;
        }

    /**
     * @param serverName The serverName to set.
     */
    public void setServerName(String serverName)
        {
        this.serverName = serverName;
        }

    /**
     * Returns the namespace of the server
     */
    public String getServerNamespace()
        {
        // Reads the field bound to the "namespace" attribute; the accessor names differ from the
        // field name.
        return namespace;
        }

    /**
     * Sets the namespace of the server
     * 
     * @param namespace The namespace
     */
    public void setServerNamespace(String namespace)
        {
        // A value written through this setter is marshalled as the "namespace" attribute.
        this.namespace = namespace;
        }

    /**
     * @return Returns the serverType.
     */
    public IServer.ServerType getServerType()
        {
        return serverType;
        }

    /**
     * @param serverType The serverType to set.
     */
    public void setServerType(IServer.ServerType serverType)
        {
        this.serverType = serverType;
        }
    }
