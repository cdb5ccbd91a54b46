package com.lorvemex.core.entities;

import com.lorvemex.core.xml.AnyTypeAdapter;
import com.lorvemex.core.xml.LorvemexAnnotationReaderClassInfo;

import java.io.Serializable;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Defines behaviour for all entity keys<br/><br/>
 */
@LorvemexAnnotationReaderClassInfo( typeAdapter = @XmlJavaTypeAdapter( value = AnyTypeAdapter.class ) )
@SuppressWarnings("nls")
public interface IEntityKey
    extends IEntity, Serializable, ICloneable, IXMLSerializable
{
    /**
     *  Used to ensure all keys references within this schema 
     *  have consistent naming 
     *
     */
    public static final String KEY = "Key"; 

    /**
     * Sets the unique identifier used to distinguish this entity<br/><br/>
     *
     * @param id
     *            The new id value.
     *
     */
    public abstract void setId(
        final String id);

    /**
     * Gets the unique identifier used to distinguish this entity<br/><br/>
     *
     * @return The key's ID
     */
    public abstract String getId();

    /**
     * Gets the fully qualified name of the entity that this key applies to.
     *
     * @return The applicable entity's QName
     */
    public abstract QName getKeyedEntityQName();

    /**
     * Get a two dimensional array that describes the components of this key. The returned array will contain zero or more
     * elements. Each element will itself be an array consisting of two elements. The first element being the vernacular
     * name of the key component. The second element being the value of the key component. e.g for a non composite key this
     * method will return an array containing a single element. This element will itself contain 2 elements. The first
     * representing the key field name (e.g. the string "key") and the second element being the id.<br/><br/>
     *
     * @return array of 0 or more String arrays where each String array consists of 2 Strings - the first representing the
     *         vernacular name of the key component and the 2nd string representing the key component value. Key components
     *         will be returned in the order in which they appear in the file (or reverse order in the case in postfix).
     */
    public abstract String[][] getComponents();

    /**
     * Returns a file separator that should be used to separate components of the key.<br/><br/>
     *
     * @return the char to use to separate components of the key.
     */
    public abstract char getKeyFileSeparatorChar();

    /**
     * Indicates whether the key is empty. Some species of key (e.g. composite keys) will require their elements to have
     * values set to be considered non empty.<br/><br/>
     *
     * @return true if the key is empty otherwise false.
     */
    public abstract boolean isEmpty();
}
