package com.lorvemex.core.bpel.packaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Class representing the backup configuration information. Jaxb annotated for
 * de-serialisation from configuration files.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "backupConfiguration", namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name = "backupConfiguration", namespace = "http://www.lorvemex.com/core" )
public class BackupConfiguration implements IBackupConfiguration
{

    /**
     * Backup settings read from configuration. Backup is disabled unless the enabled attribute is
     * set.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The name of the entity this entity represents
     */
    public static final String ENTITY_NAME = "backupConfiguration";

    /**
     * The qualified name of the entity this entity represents
     */
    public static final QName ENTITY_QNAME = new QName(
            "http://www.lorvemex.com/core",
            ENTITY_NAME,
            "core" );

    /**
     * Flag indicating whether backup configuration has been enabled.
     */
    @XmlAttribute
    private boolean enabled = false;

    /**
     * Method to indicate whether backup has been enabled
     */
    public boolean getEnabled()
    {
        // Stays false when the attribute is absent from the XML.
        return enabled;
    }

    /**
     * Method to set whether backup has been enabled
     */
    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    /**
     * Get the qualified name of the entity this entity represents.
     * 
     * @return Qualified name of the entity
     */
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

}
