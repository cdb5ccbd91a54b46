package com.lorvemex.core.localisation;

import com.lorvemex.core.entities.BaseEntityComplexKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Implementation of a key for a {@link com.lorvemex.core.localisation.MessageResource}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageResourceKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = MessageResourceKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class MessageResourceKey
        extends BaseEntityComplexKey
        implements IMessageResourceKey {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "messageResourceKey";
    public static final QName ENTITY_QNAME = new QName(
            "http://www.lorvemex.com/core",
            MessageResourceKey.ENTITY_NAME,
            "core");
    /** The separator character put between components in the file name. */
    private static final char KEY_FILE_SEPARATOR_CHAR = '_';

    /**
     * Starts as an empty string, unlike MessageResource, where the field starts null and the
     * getter maps null to an empty string.
     */
    private String basename = "";
    @XmlElement(type = LocaleKey.class)
    private ILocaleKey localeKey = new LocaleKey();

    /**
     * Create an empty MessageResourceKey.
     *
     */
    public MessageResourceKey() {
        super();
    }

    /**
     * Create a MessageResourceKey with the supplied basename and a default
     * {@link ILocaleKey}.
     *
     * @param basename of type String.
     */
    public MessageResourceKey(final String basename) {
        super();
        this.basename = basename;
    }

    /**
     * Create a MessageResourceKey with the supplied values for basename and
     * localeKey.
     *
     * @param basename  basename of the entity to which this key refers.
     * @param localeKey The ILocaleKey of the entity to which this key refers.
     */
    public MessageResourceKey(final String basename, final ILocaleKey localeKey) {
        super();
        this.basename = basename;
        this.localeKey = localeKey;
    }

    @Override
    public QName getKeyedEntityQName() {

        return MessageResource.ENTITY_QNAME;
    }

    @Required
    @Key
    @ValidateString(maxLength = MessageResource.MAX_BASENAME_LENGTH, minLength = 0)
    public void setBasename(final String basename) throws PropertyValidationException {
        this.basename = basename;

        // Marks the key changed after the field is set, so anything derived from the old value can
        // be refreshed.
        markDirty();
    }

    @Override
    public String getBasename() {
        return this.basename;
    }

    @Required
    @Key
    public void setLocaleKey(final ILocaleKey localeKey) throws PropertyValidationException {
        this.localeKey = localeKey;
        // Marks the key dirty in the same way as setBasename.
        markDirty();
    }

    @Override
    public ILocaleKey getLocaleKey() {
        return this.localeKey;
    }

    /**
     * Returns the components that constitute this key: the basename followed
     * by the components of the locale key.
     * @return a String array containing the key-value pairs which make up this
     * entity key.
     */
    @Override
    public String[][] getComponents() {
        // The basename always comes first. For example, basename "Messages" with locale components
        // {{"language","en"}} gives {{"basename","Messages"},{"language","en"}}.
        String[][] myComponents = {{"basename", this.basename}};
        return StringUtils.concatenateStringArrays(myComponents, this.localeKey.getComponents());
    }

    @Override
    public char getKeyFileSeparatorChar() {
        // Joins key components in file names with an underscore.
        return KEY_FILE_SEPARATOR_CHAR;
    }

    @Override
    public QName getEntityQName() {

        return ENTITY_QNAME;
    }
}
