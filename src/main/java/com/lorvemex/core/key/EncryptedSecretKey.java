/*
 * Holds an encrypted secret key together with the algorithm and the id of the key that encrypted
 * it, bound to XML through its fields. The algorithm and the encrypting key id become attributes,
 * and the encrypted bytes become the element's text. The decrypted bytes sit in a transient field,
 * which field-access binding and default Java serialization both skip. The setters store their
 * values as given, including null, without validation.
 */
package com.lorvemex.core.key;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "EncryptedSecretKey",
    namespace = "http://www.lorvemex.com/core",
    propOrder = {"algorithm", "encryptingKeyId", "encryptedKeyData" }
)
@XmlRootElement(name = EncryptedSecretKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class EncryptedSecretKey implements IEncryptedSecretKey
{
	private static final long serialVersionUID = 1L;

	/**
     * The name of the encrypted key entity.
     */
    public static final String ENTITY_NAME = "encryptedSecretKey";

    /**
     * The qualified name of this type of entity when returned as an element within an entity collection.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", EncryptedSecretKey.ENTITY_NAME, "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.key.EncryptedSecretKey";
    // Ties the data type name to the interface name, and every instance reports this same shared
    // object.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
        EncryptedSecretKey.ENTITY_DATA_TYPE_NAME, IEncryptedSecretKey.class.getName()
    );

    @XmlAttribute
    private String algorithm = null;

    @XmlAttribute
    private String encryptingKeyId = null;

    // JAXB writes a byte array as base64 text, so this value is the base64 content of the element.
    @XmlValue
    private byte [] encryptedKeyData = null;

    // Only ever set in memory, through setRawKeyData; an unmarshalled instance starts with null
    // here.
    private transient byte [] rawKeyData = null;

    @Override
    public void setAlgorithm(String algorithm) throws PropertyValidationException
    {
        this.algorithm = algorithm;
    }

    public String getAlgorithm()
    {
        // An unset or null algorithm reads as an empty string, so callers cannot tell unset apart
        // from empty.
        return this.algorithm == null ? "" : this.algorithm;
    }

    @Override
    public void setEncryptingKeyId(String encryptingKeyId) throws PropertyValidationException
    {
        this.encryptingKeyId = encryptingKeyId;
    }

    public String getEncryptingKeyId()
    {
        return this.encryptingKeyId == null ? "" : this.encryptingKeyId;
    }

    @Override
    public void setEncryptedKeyData(byte [] encryptedKeyData) throws PropertyValidationException
    {
        this.encryptedKeyData = encryptedKeyData;
    }

    // Unlike the string getters, this returns null when unset, and it returns the stored array
    // itself, so changes made through it alter this object.
    public byte [] getEncryptedKeyData()
    {
        return this.encryptedKeyData;
    }

    @Override
    public void setRawKeyData(byte [] rawKeyData) throws PropertyValidationException
    {
        this.rawKeyData = rawKeyData;
    }

    @Override
    public byte [] getRawKeyData()
    {
        return this.rawKeyData;
    }

    public IApplicationProcessDataType getEntityDataType()
    {
        return EncryptedSecretKey.ENTITY_DATA_TYPE;
    }

    public QName getEntityQName()
    {
        return EncryptedSecretKey.ENTITY_QNAME;
    }
}
