/*
 * Holds the record of one deployed artefact, mapped to XML through field-level JAXB annotations.
 * The record covers the artefact's identity, destination, deployer, timestamps, size, digests and
 * status. Setters store values as given, while the String getters turn an unset field into an
 * empty string. The signature is never stored: getSignature joins the name/value pairs from
 * getSignatureComponents, and getSignatureDigest hashes that text with MD5. The artefact id alone
 * forms the key, read by getKey and written by setKeyProperties.
 */
package com.lorvemex.core.deployment.artefact;

import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateInteger;
import com.lorvemex.core.validators.ValidateString;

import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * With FIELD access the marshaller reads and writes the fields themselves, so the getters'
 * empty-string and default substitutions do not apply to the XML; propOrder names each mapped
 * field, and id is absent because it is transient.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeploymentArtefact", namespace = "http://www.lorvemex.com/core", propOrder =
{
    "artefactId",
    "artefactName",
    "artefactSize",
    "sourceLastModified",
    "backupUrl",
    "sourceUri",
    "deploymentStatus",
    "deployerName",
    "deployerClusterNode",
    "destination",
    "fileDigest",
    "firstDeploymentTime",
    "lastDeploymentTime",
    "undeploymentTime",
    "lastUpdated"
})
@XmlRootElement(name = DeploymentArtefact.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class DeploymentArtefact
    implements IDeploymentArtefact, ITimestampedEntity
{
    private static final long serialVersionUID = 1L;
 
    // Used both as the XML root element name and as the local part of ENTITY_QNAME, which
    // getEntityQName returns for every instance.
    public static final String ENTITY_NAME = "deploymentArtefact";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    // Length limits referenced by the @ValidateString annotations on the setters below; the setter
    // bodies themselves never check lengths.
    public static final int MAX_ARTEFACT_ID_LENGTH = 44;
    public static final int MAX_ARTEFACT_NAME_LENGTH = 200;
    public static final int MAX_DESTINATION_LENGTH = 512;
    public static final int MAX_FILE_DIGEST_LENGTH = 40;
    public static final int MAX_SIGNATURE_LENGTH = 2000;
    public static final int MAX_SIGNATURE_DIGEST_LENGTH = 150;
    public static final int MAX_DEPLOYER_NAME_LENGTH = 128;
    public static final int MAX_DEPLOYER_CLUSTER_NODE_LENGTH = 20;
    public static final int MAX_DEPLOYMENT_STATUS_LENGTH = 128;
    
    // The required flags on these elements affect the XML mapping only; nothing in this class
    // rejects a null value.
    @XmlElement(required = true)
    private String artefactId = null;
    
    @XmlElement(required = true)
    private String artefactName = null;
    
    @XmlElement(required = true)
    private String destination = null;
    
    @XmlElement(required = true)
	private String deployerName = null;
	
    // Optional in XML, yet its setter carries @Required with a minimum length of zero, so an empty
    // value satisfies the length rule.
    @XmlElement(required = false)
	private String deployerClusterNode = null;
    
    // These fields have no explicit annotation but are still mapped as elements under FIELD
    // access; the boxed types keep an unset value as null, distinct from zero, and the getters
    // translate it.
    private Date firstDeploymentTime = null;
    private Date lastDeploymentTime = null;
    private Date undeploymentTime = null;
    private Integer artefactSize = null;
    private Long sourceLastModified = null;
    private String fileDigest = null;
    private String backupUrl = null;
    private String sourceUri = null;
    private String deploymentStatus = null;

    // Storage identifier kept out of the XML and out of the key; only setId and getId touch it.
    @XmlTransient
    private String id = null;
    private Date lastUpdated = null;

// Getters/Setters --------------------------------------------------------------------------

	@Override
	@Required
	@Key
	@ValidateString(maxLength=DeploymentArtefact.MAX_ARTEFACT_ID_LENGTH, minLength=1)
	public void setArtefactId(String artefactId) throws PropertyValidationException
	{
		// The body assigns without checks; the rules exist only as annotations on the method.
		this.artefactId = artefactId;
	}
	
	@Override
	public String getArtefactId()
	{
		// A never-set id reads as "" here, although getKey passes the raw null field.
		return artefactId == null ? "" : artefactId;
	}
	
	@Override
	@Required
	@ValidateString(maxLength=DeploymentArtefact.MAX_ARTEFACT_NAME_LENGTH, minLength=1)
	public void setArtefactName(String artefactName) throws PropertyValidationException
	{
		this.artefactName = artefactName;
	}
	
	@Override
	public String getArtefactName()
	{
		return artefactName == null ? "" : artefactName;
	}
	
	@Override
	@Required
	@ValidateString(maxLength=DeploymentArtefact.MAX_DESTINATION_LENGTH, minLength=1)
	public void setDestination(String destination) throws PropertyValidationException
	{
		this.destination = destination;
	}
	
	@Override
	public String getDestination()
	{
		return destination == null ? "": destination;
	}
        
    // The signature is derived from other properties; this setter only carries its validation rule.
    @ValidateString(maxLength=DeploymentArtefact.MAX_SIGNATURE_LENGTH)
    private void setSignature(String signature) throws PropertyValidationException
    {
    }

    // Each pair becomes name=value; followed by a semicolon, with a null value leaving just name=;
    // for example, name app.war and no destination give "artefactName=app.war;destination=;". The
    // values come from the raw fields, not the getters.
    @Override
    public String getSignature()
    {
        String[][] comps = getSignatureComponents();
        StringBuffer buf = new StringBuffer();
        for (int i =0; i < comps.length; ++i)
        {
            buf.append(comps[i][0]);
            buf.append('=');
            if (comps[i][1] != null)
            {
                buf.append(comps[i][1]);
            }
            buf.append(';');
        }
        return buf.toString();
    }

    @Override
    public String getSignatureDigest()
    {
        String signature = getSignature();
        if (signature == null)
        {
            signature = "";
        }
        // If MD5 is unavailable the exception is swallowed and this empty string is returned, so
        // callers cannot tell a missing algorithm from a real result.
        String digest = "";
        try
        {
            // Equal signatures give equal digests, so the digest changes only when the artefact
            // name or destination changes.
            digest = StringUtils.createDigest("MD5", signature);
        }
        catch (NoSuchAlgorithmException e)
        {
            // ignore - an empty digest is returned
        }
        return digest;
    }
    
    @Override
	@Required
	@ValidateString(maxLength=DeploymentArtefact.MAX_DEPLOYER_NAME_LENGTH, minLength=1)
	public void setDeployerName(String deployerName) throws PropertyValidationException
	{
		this.deployerName = deployerName;
	}
	
	@Override
	public String getDeployerName()
	{
		return deployerName == null ? "": deployerName;
	}
	
	@Override
	@Required
	@ValidateString(maxLength=DeploymentArtefact.MAX_DEPLOYER_CLUSTER_NODE_LENGTH, minLength=0)
	public void setDeployerClusterNode(String deployerClusterNode) throws PropertyValidationException
	{
		this.deployerClusterNode = deployerClusterNode;
	}
	
	@Override
	public String getDeployerClusterNode()
	{
		return deployerClusterNode == null ? "": deployerClusterNode;
	}
	
	@Override
	public void setFirstDeploymentTime(Date firstDeploymentTime) throws PropertyValidationException
	{
		this.firstDeploymentTime = firstDeploymentTime;
	}
	
	@Override
	public Date getFirstDeploymentTime()
	{
		return this.firstDeploymentTime;
	}
	
	@Override
	public void setLastDeploymentTime(Date lastDeploymentTime) throws PropertyValidationException
	{
		this.lastDeploymentTime = lastDeploymentTime;
	}
	
	@Override
	public Date getLastDeploymentTime()
	{
		return this.lastDeploymentTime;
	}
	
	@Override
	public void setUndeploymentTime(Date undeploymentTime) throws PropertyValidationException
	{
		this.undeploymentTime = undeploymentTime;
	}
	
	@Override
	public Date getUndeploymentTime()
	{
		return this.undeploymentTime;
	}
    
    // The primitive parameter cannot be null, so once set the size cannot be returned to the unset
    // state through this method.
    @Override
    @ValidateInteger(minValue = 0)
    public void setArtefactSize(int artefactSize) throws PropertyValidationException
    {
        this.artefactSize = artefactSize;
    }
    
    @Override
    public int getArtefactSize()
    {
        // An unset size reads as 0, the same as a recorded size of 0.
        return (artefactSize == null) ? 0 : artefactSize.intValue();
    }

    @Override
    public long getSourceLastModified()
    {
        if (sourceLastModified != null)
        {
            return sourceLastModified;
        }
        else
        {
            // The setter stores only positive values, so this returns either a positive time or -1
            // meaning never recorded.
            return -1L;
        }
    }

	@Override
	public void setSourceLastModified(long lastModified)
    {
        // Zero and negative values are dropped and any earlier value stays; set(500) followed by
        // set(0) still reads 500.
        if (lastModified > 0L)
        {
            sourceLastModified = lastModified;
        }
	}

    @Override
    @ValidateString(maxLength = DeploymentArtefact.MAX_FILE_DIGEST_LENGTH, minLength = 0)
    public void setFileDigest(String fileDigest)
            throws PropertyValidationException
    {
        this.fileDigest = fileDigest;
    }

    @Override
    public String getFileDigest()
    {
        return fileDigest == null ? "" : fileDigest;
    }

    @Override
    public void setBackupUrl(String backupUrl) throws PropertyValidationException
    {
        this.backupUrl = backupUrl;
    }

    @Override
    public String getBackupUrl()
    {
        return backupUrl == null ? "" : backupUrl;
    }

    @Override
    public void setSourceUri(String sourceUri) throws PropertyValidationException
    {
        this.sourceUri = sourceUri;
    }

    @Override
    public String getSourceUri()
    {
        return sourceUri == null ? "" : sourceUri;
    }
    
    @Override
    public String getDeploymentStatus()
    {
        return deploymentStatus == null ? "" : deploymentStatus;
    }

    @Override
    @ValidateString(maxLength=DeploymentArtefact.MAX_DEPLOYMENT_STATUS_LENGTH, minLength=0)
    public void setDeploymentStatus(String deploymentStatus) throws PropertyValidationException
    {
        this.deploymentStatus = deploymentStatus;
    }

    @Override
    public IDeploymentArtefactKey getKey()
    {
        // Built from the raw field, so an artefact with no id yields a key holding null rather
        // than "".
        return new DeploymentArtefactKey(artefactId);
    }
    
    /**
     * Sets the key-specific properties of this object from the given key object.
     * The fields are assigned directly, without going through the validated setters.
     * 
     * @param key a key object for this deployment artefact.
  	 */	
    @Override
	public void setKeyProperties(IDeploymentArtefactKey key)
    {
        // The key must be non-null, or this dereference throws a NullPointerException.
        this.artefactId = key.getArtefactId();
    }

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public void setLastUpdated(Date lastUpdated)
	{
		this.lastUpdated = lastUpdated;
	}

	@Override
	public Date getLastUpdated()
	{
		return this.lastUpdated;
	}
	
	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
       
        
    /**
     * Returns the parts that make up the signature, kept separate from the
     * digesting process.
     *
     * <p>
     * Each 'signatureComponent' gets an entry in the array, with element [0] = Name
     * and element [1] = value.
     *
     * @return an array of Name,Value pairs.
     */
    public String[][] getSignatureComponents()
    {
        // Only these two pairs feed the signature; adding or reordering pairs changes every
        // signature and digest. A new array is built on each call, so callers can alter it without
        // touching this object.
        String[][] components = new String [][] {
            {"artefactName", this.artefactName},
            {"destination", this.destination}
        };
        return components;
    }
}
