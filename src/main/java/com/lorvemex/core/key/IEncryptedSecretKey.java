package com.lorvemex.core.key;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.xml.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This should be used to box an encoded secret key as textual data which can be placed in a file
 * 
 */
@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface IEncryptedSecretKey extends IEntity
{
    /**
     * Set the algorithm associated with the key. The key must be specified as text so as to put it
     * on the file system.
     * @param algorithm the algorithm associated with the encrypted data.
     */
    public void setAlgorithm(String algorithm) throws PropertyValidationException;
    
    /**
     * Get the key algorithm.
     * @return the key algorithm
     */
    public String getAlgorithm();
    
    /**
     * Link the encrypted key to the master encryption key used to encrypt it.
     * @param id the id of the key used to encrypt the data.
     */
    public void setEncryptingKeyId(String id) throws PropertyValidationException;
    
    /**
     * Get the id of the encryption key used to encrypt the data.
     * @return the id of the master encryption key.
     */
    public String getEncryptingKeyId();
    
    /**
     * Set the encrypted data. When encode data is set it becomes the value used on encryption or
     * decryption. Setting the encoded data overwrites the raw key, allowing passback of encrypted
     * data when it does not need to be used in the unencrypted state for IO.
     * @param data the encrypted data for this record
     */
    public void setEncryptedKeyData(byte[] data) throws PropertyValidationException;
    
    /**
     * Get the encrypted data. The data is returned as a byte array, it is the raw encoded data,
     * targeting encryption in the context of files and XML.
     * @return the encrypted data.
     */
    public byte[] getEncryptedKeyData();
    
    /**
     * Set the raw key data to be encrypted to the transient value. The raw value is not part of 
     * IO allowing entities to implement the interface where the implementation does not need
     * unencrypted keys stored.  
     * note: the raw value must be in the form such that when encrypted using the algorithm will 
     * generate a key the correct length for use with the algorithm. If it is not, the encrypt
     * method will fail. 
     */
    public void setRawKeyData(byte[] data) throws PropertyValidationException;
    
    /**
     * Get the unencrypted key data.
     * @return the unencrypted data
     */
    public byte[] getRawKeyData();
}
