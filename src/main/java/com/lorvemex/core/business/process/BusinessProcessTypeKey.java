/*
 * Single-field key for a business process type, holding only processTypeId, which starts as "".
 * getComponents reports the id as one name/value pair, and getKeyedEntityQName points to
 * BusinessProcessType. getPrimaryId and setPrimaryId route through the same getter and setter, so
 * setting the id by either path calls markDirty.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessProcessTypeKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = BusinessProcessTypeKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BusinessProcessTypeKey extends BaseEntityKey implements IBusinessProcessTypeKey
{
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "businessProcessTypeKey";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
        BusinessProcessTypeKey.ENTITY_NAME, "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BusinessProcessTypeKey";
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,
        BusinessProcessTypeKey.class.getName());

    @XmlTransient
    private String processTypeId = "";

    /**
     * Constructor for BusinessProcessTypeKey.
     */
    public BusinessProcessTypeKey()
    {
    }

    /**
     * Constructor for BusinessProcessTypeKey.
     */
    public BusinessProcessTypeKey(String processTypeId)
    {
        this.processTypeId = processTypeId;
    }

    @Override
    public QName getKeyedEntityQName()
    {
        return BusinessProcessType.ENTITY_QNAME;
    }

    /**
     * maxLength here is the literal 100, the same value as
     * BusinessProcessType.MAX_PROCESS_TYPE_ID_LENGTH but not tied to that constant.
     */
    @Override
    @Key
    @ValidateString(maxLength = 100, minLength = 0)
    public void setProcessTypeId(String processTypeId) throws PropertyValidationException
    {
        this.processTypeId = processTypeId;
        this.markDirty();
    }

    @Override
    public String getProcessTypeId()
    {
        return this.processTypeId;
    }

    @Override
    public String[][] getComponents()
    {
        // Always exactly one pair: for id "ORDER" this is {{"processTypeId","ORDER"}}, and a null
        // id gives {{"processTypeId",null}}.
        String[][] components =
            {
                {
                    "processTypeId", this.processTypeId
                }
            };
        return components;
    }

    protected String getPrimaryId()
    {
        return this.getProcessTypeId();
    }

    protected void setPrimaryId(String primaryId) throws PropertyValidationException
    {
        this.setProcessTypeId(primaryId);
    }

    @Override
    public QName getEntityQName()
    {
        return BusinessProcessTypeKey.ENTITY_QNAME;
    }

}
