/*
 * Holds the four-part identity of a received sequence number, source, source application, topic
 * and sequence number, as an XML-serializable entity key. The setters record each change with
 * markDirty and carry annotations marking every part as a required key part, with length limits on
 * the strings. The getters for source application and topic turn null into an empty string. The
 * key reports both its own QName and that of the entity it identifies, and it exposes its source
 * as the primary id.
 */
package com.lorvemex.core.sequenceNumber.received;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Concrete implementation of IReceivedSequenceNumberKey.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://www.lorvemex.com/core", name = "ReceivedSequenceNumberKey")
@XmlRootElement(namespace = "http://www.lorvemex.com/core", name=ReceivedSequenceNumberKey.ENTITY_NAME)
public class ReceivedSequenceNumberKey extends BaseEntityKey implements IReceivedSequenceNumberKey
{
    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "receivedSequenceNumberKey";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    
	
    /** The source of the key. */
    private String source = "";

    /** The source application of the key. */
    private String sourceApplication = null;

    /** The topic of the key. */
    private String topic = "";

    /** The sequence number of the key. */
    private Long sequenceNumber = 0L;

    /**
     * Empty constructor - used when loading this object from the database or when constructing via a factory.
     */
    public ReceivedSequenceNumberKey()
    {
        // The fields keep their declared defaults: empty source and topic, null source
        // application, and sequence number 0.
        super();
    }

    /**
     * Convenience constructor to quickly create a sequence number key.
     */
    public ReceivedSequenceNumberKey(String source, String sourceApplication, String topic, Long sequenceNumber)
    {
        // Assigns the values directly, without calling the setters, so no markDirty call is made
        // here.
        super();

        this.source = source;
        this.sourceApplication = sourceApplication;
        this.topic = topic;
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public QName getKeyedEntityQName() {
        // Names the received sequence number entity this key identifies, not the key's own type,
        // which getEntityQName returns.
        return ReceivedSequenceNumber.ENTITY_QNAME;
    }

    @Override
    @Required
    @Key
    @ValidateString(minLength = 1, maxLength = ReceivedSequenceNumber.MAX_SOURCE_LENGTH)
    public void setSource(String source) throws PropertyValidationException
    {
        this.source = source;
        markDirty();
    }

    @Override
    public String getSource()
    {
        return source;
    }

    @Override
    @Required
    @Key
    @ValidateString(minLength = 1, maxLength = ReceivedSequenceNumber.MAX_SOURCE_APPLICATION_LENGTH)
    public void setSourceApplication(String sourceApplication) throws PropertyValidationException
    {
        this.sourceApplication = sourceApplication;
        markDirty();
    }

    @Override
    public String getSourceApplication()
    {
        // The field starts as null, so a fresh key reports an empty source application.
        return ((sourceApplication == null) ? "" : sourceApplication);
    }

    @Override
    @Required
    @Key
    @ValidateString(minLength = 1, maxLength = ReceivedSequenceNumber.MAX_TOPIC_LENGTH)
    public void setTopic(String topic) throws PropertyValidationException
    {
        this.topic = topic;
        markDirty();
    }

    @Override
    public String getTopic()
    {
        return ((topic == null) ? "" : topic);
    }

    @Override
    @Required
    @Key
    public void setSequenceNumber(long sequenceNumber) throws PropertyValidationException
    {
        this.sequenceNumber = sequenceNumber;
        markDirty();
    }

    @Override
    public long getSequenceNumber()
    {
        // The stored Long is unboxed to the primitive result.
        return sequenceNumber;
    }

    @Override
    public String[][] getComponents()
    {
        // Built from the raw fields, so a null source application stays null here even though its
        // getter returns an empty string.
        String[][] components = {
                {"source", source},
                {"sourceApplication", sourceApplication},
                {"topic", topic},
                {"sequenceNumber", String.valueOf(sequenceNumber) }
        };

        return components;
    }

    protected String getPrimaryId() {
        // The source serves as the primary id, so setting the primary id goes through setSource
        // and marks the key dirty.
        return this.getSource();
    }

    protected void setPrimaryId(String primaryId) throws PropertyValidationException {
        this.setSource(primaryId);
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
    
    

}
