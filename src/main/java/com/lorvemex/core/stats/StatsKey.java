package com.lorvemex.core.stats;

import com.lorvemex.core.entities.BaseEntityComplexKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Stats Key: Contains applicationId (unique name for the application) and startDate (timestamp)
 */
@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "StatsKey",
          namespace = "http://www.lorvemex.com/core")
@XmlRootElement (name = StatsKey.ENTITY_NAME,
                 namespace = "http://www.lorvemex.com/core")
public class StatsKey extends BaseEntityComplexKey implements IStatsKey
{
    private static final long  serialVersionUID = 1L;
    // Key for stats files, made of the application id and a start date, both marshalled as XML
    // attributes.
    public static final String ENTITY_NAME           = "statsKey";
    public static final QName ENTITY_QNAME          = new QName( "http://www.lorvemex.com/core", StatsKey.ENTITY_NAME,
                                                                 "core" );
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.StatsKey";

    /**
     * Application name - part of unique key
     */
    @XmlAttribute
    private String             applicationId    = null;

    /**
     * Timestamp - part of unique key
     */
    @XmlAttribute
    private Date               startDate        = null;


    /**
     * Constructor 1
     */
    public StatsKey()
    {
        super();
    }


    /**
     * Constructor 2
     * 
     * @param applicationId
     * @param startDate
     */
    public StatsKey( final String applicationId, final Date startDate )
    {
        // Fields are set directly, so the setters' validation and markDirty are not run here.
        super();
        this.applicationId = applicationId;
        this.startDate = startDate;
    }


    /*
     * IStatsKey: Returns the QName of the keyed entity (Stats).
     */
    @Override
    public QName getKeyedEntityQName()
    {
        return Stats.ENTITY_QNAME;
    }


    /**
     * IStatsKey: Set the applicationId to use when identifying a unique stats entry. Required for stats
     * key.
     * 
     * @param applicationId
     */
    @Key
    @ValidateString (minLength = 1,
                     maxLength = Stats.MAX_APPLICATION_ID_LENGTH)
    public void setApplicationId( final String applicationId ) throws PropertyValidationException
    {
        this.applicationId = applicationId;
        // Marks the key changed after each set.
        markDirty();
    }


    /**
     * IStatsKey: Get the applicationId used to identify the stats entry
     * 
     * @return applicationId
     */
    @Override
    public String getApplicationId()
    {
        return this.applicationId;
    }


    /**
     * IStatsKey: Set the startDate (timestamp) to use when identifying a stats entry. Required for stats
     * key.
     * 
     * @param startDate
     */
    @Key
    public void setStartDate( final Date startDate ) throws PropertyValidationException
    {
        this.startDate = startDate;
        markDirty();
    }


    /**
     * IStatsKey: Get the startDate used to identify the stats entry
     * 
     * @return startDate
     */
    @Override
    public Date getStartDate()
    {
        return this.startDate;
    }


    /**
     * IStatsKey returns the keys components as an array of string arrays. Each inner array contains the
     * field name as the first item, and the field value as the second item.
     * 
     * @return getComponents
     */
    @Override
    public String[][] getComponents()
    {
        // Each row pairs a field name with its value; a null application id stays null here, and
        // the date is formatted as year, month, day, hour, minute, second.
        String[][] components = {
            { "applicationId", applicationId },
            { "startDate", DateUtils.formatYYYYMMDDhhmmss( startDate ) } };

        return components;
    }


    @Override
    public QName getEntityQName()
    {
        return StatsKey.ENTITY_QNAME;
    }
}
