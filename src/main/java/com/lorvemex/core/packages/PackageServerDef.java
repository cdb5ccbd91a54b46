package com.lorvemex.core.packages;

import com.lorvemex.core.servers.IServer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The entity definition for package server files
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageServer", namespace = "http://www.lorvemex.com/core")
public class PackageServerDef implements IPackageServerDef
    {
    private static final long serialVersionUID = 1L;

    /**
     * The server type is read from an XML attribute and converted to the IServer.ServerType enum.
     */
    @XmlAttribute
    private IServer.ServerType type;

    /**
     * Bound to the XML attribute "class", because "class" cannot be used as a Java field name.
     */
    @XmlAttribute(name = "class")
    private String className;

    /**
     * The boolean flags use Boolean so that an attribute left out of the XML stays null, and each
     * getter maps null to its own default.
     */
    @XmlAttribute
    private Boolean purgeable;

    @XmlAttribute(name = "listOnlyServer")
    private Boolean listOnlyServer;

    @XmlAttribute
    private Boolean exportable;

    @XmlAttribute
    private Boolean importable;

    @XmlAttribute
    private String exportType;

    @XmlElement(name="packageServerEntitiesDef", type=PackageServerEntitiesDef.class)
    private IPackageServerEntitiesDef packageServerEntitiesDef;

    /**
     * @return Returns the type.
     */
    public IServer.ServerType getType()
        {
        return type;
        }

    /**
     * @param type The type to set.
     */
    public void setType(IServer.ServerType type)
        {
        this.type = type;
        }

    /**
     * @return Returns the className.
     */
    public String getClassName()
        {
        return className;
        }

    /**
     * @param className The className to set.
     */
    public void setClassName(String className)
        {
        this.className = className;
        }

    /**
     * @return Returns the purgeable, false if not set.
     */
    public boolean getPurgeable()
        {
        // When the attribute is absent the server is not purgeable.
        return purgeable == null ? false : purgeable.booleanValue();
        }
    
    /**
     * @param purgeable The purgeable to set.
     */
    public void setPurgeable(boolean purgeable)
        {
        this.purgeable = purgeable;
        }

    public boolean getIsListOnlyServer() 
        {
        // Treated as false when the attribute is absent.
        return listOnlyServer == null ? false : listOnlyServer;
        }

    public void setIsListOnlyServer(boolean listOnlyServer) 
        {
        // False is stored as null so the attribute is left out when marshalled; true is written
        // explicitly.
        this.listOnlyServer = listOnlyServer ? listOnlyServer : null;
        }
    
    /**
     * @return Returns the exportable.
     */
    public boolean getExportable()
        {
    	// When the attribute is absent the server is exportable, unlike purgeable, which defaults
    	// to false.
    	return exportable == null ? true : exportable.booleanValue();
        }

    /**
     * @param exportable The exportable to set.
     */
    public void setExportable(boolean exportable)
        {
        // An explicit false is kept and marshalled, unlike setIsListOnlyServer, which drops false.
        this.exportable = exportable;
        }

    /**
     * @return Returns the importable.
     */
    public boolean getImportable()
        {
    	// Importable also defaults to true when the attribute is absent.
    	return importable == null ? true : importable.booleanValue();
        }

    /**
     * @param importable The importable to set.
     */
    public void setImportable(boolean importable)
        {
        this.importable = importable;
        }

    public String getExportType() 
        {
    	// There is no default here; this returns null when the attribute is missing.
    	return exportType;
        }

    public void setExportType(String exportType) 
        {
        this.exportType = exportType;
        }
    
    /**
     * @return Returns the packageServerEntitiesDef.
     */
    public IPackageServerEntitiesDef getPackageServerEntitiesDef()
        {
    	return packageServerEntitiesDef;
        }

    /**
     * @param packageServerEntitiesDef The packageServerEntitiesDef to set.
     */
    public void setPackageServerEntitiesDef(IPackageServerEntitiesDef packageServerEntitiesDef)
        {
    	this.packageServerEntitiesDef = packageServerEntitiesDef;
        }
    }
