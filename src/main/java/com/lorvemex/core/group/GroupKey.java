/*
 * Identifies a group by type id, group id and hierarchy id, optionally paired with a variant group
 * described by the same three parts. The setters mark the key dirty, while the constructors assign
 * fields directly. The variant setters store empty input as null, and the hierarchy and variant
 * getters turn null into an empty string. getComponents emits three or six name/value pairs
 * depending on whether a variant is present. getVariantGroupKey splits the variant half off as its
 * own GroupKey.
 */
package com.lorvemex.core.group;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://www.lorvemex.com/core", name = "GroupKey")
@XmlRootElement(name = GroupKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class GroupKey extends BaseEntityKey implements IGroupKey
{
    
    private static final long          serialVersionUID     = 1L;

    private static final String        GROUP_ENTITY_NAME    = "group";
    /**
     * The keyed group entity lives in the retail namespace, while this key's own QName uses the
     * core namespace.
     */
    private static final QName         GROUP_ENTITY_QNAME   = new QName(
                                                                "http://www.lorvemex.com/retail",
                                                                GROUP_ENTITY_NAME, "retail" );
    public static final String         ENTITY_NAME          = "groupKey";
    
    public static final QName          ENTITY_QNAME         = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );

    /**
     * Same string as GroupKeyDataTypes.GROUP_KEY_DATA_NAME, so both constants name one data type.
     */
    public static final String         ENTITY_DATA_TYPE_NAME    = "lorvemex.mfc.GroupKey";

    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME, IGroupKey.class.getName() );
        
    public static final int            MAX_GROUP_ID_LENGTH      = 20;
    
    public static final int            MAX_GROUP_TYPE_ID_LENGTH = 30;

    @XmlAttribute
    private String                    groupTypeId           = null;
    
    /**
     * The group id is excluded from field-access XML, while the other five parts are written as
     * attributes.
     */
    @XmlTransient
    private String                    groupId               = null;
    
    @XmlAttribute
    private String                    groupHierarchyId      = null;

    @XmlAttribute
    private String                    variantGroupTypeId    = null;

    @XmlAttribute
    private String                    variantGroupId        = null;

    @XmlAttribute
    private String                    variantGroupHierarchyId = null;

    // No Param Constructor
    public GroupKey()
    {
        super();
    }
    
    public GroupKey(String aGroupTypeId )
    {
        super();
        
        groupTypeId = aGroupTypeId;
    }

    public GroupKey(String aGroupTypeId, String aVariantGroupTypeId )
    {
        super();
        
        groupTypeId = aGroupTypeId;
        variantGroupTypeId = aVariantGroupTypeId;
    }

    /**
     * Variant fields stay null, so getComponents returns the three-pair form.
     */
    public GroupKey(String aGroupTypeId, String aGroupId, String aGroupHierarchyId )
    {
        super();
        
        groupTypeId = aGroupTypeId;
        
        groupId = aGroupId;

        groupHierarchyId = aGroupHierarchyId;
        
    }

    /**
     * The argument order puts the variant type before the variant id, matching the order of the
     * non-variant parts.
     */
    public GroupKey(String aGroupTypeId, String aGroupId, String aGroupHierarchyId, String aVariantGroupTypeId, String aVariantGroupId, String aVariantGroupHierarchyId )
    {
        super();
        
        groupTypeId = aGroupTypeId;
        
        groupId = aGroupId;

        groupHierarchyId = aGroupHierarchyId;
        
        variantGroupId = aVariantGroupId;
        variantGroupTypeId = aVariantGroupTypeId;
        variantGroupHierarchyId = aVariantGroupHierarchyId;
        
    }

    @Override
    public QName getKeyedEntityQName()
    {        
        return GROUP_ENTITY_QNAME;
    }

    /**
     * The validators declare the type id as required and 1 to 30 characters long; the hierarchy
     * and variant parts allow zero length.
     */
    @Required
    @Key
    @ValidateString(maxLength = MAX_GROUP_TYPE_ID_LENGTH, minLength = 1)
    public void setGroupTypeId(String aGroupTypeId) throws PropertyValidationException
    {
        groupTypeId = aGroupTypeId;
        
        markDirty();
    }

    public String getGroupTypeId()
    {
        // Returned as stored and possibly null, unlike the hierarchy and variant getters.
        return groupTypeId;
    }

    @Required
    @Key
    @ValidateString(maxLength = MAX_GROUP_ID_LENGTH, minLength = 1)
    public void setGroupId(String aGroupId) throws PropertyValidationException
    {
        groupId = aGroupId;
        
        markDirty();
    }

    public String getGroupId()
    {
        return groupId;
    }

    @Key
    @ValidateString(maxLength = MAX_GROUP_ID_LENGTH, minLength = 0)
    public void setGroupHierarchyId(String aGroupHierarchyId ) throws PropertyValidationException
    {
        groupHierarchyId = aGroupHierarchyId;
        
        markDirty();
    }

    public String getGroupHierarchyId()
    {
        // Null reads as an empty string; unlike the variant setters, setGroupHierarchyId keeps an
        // empty input as given.
        return (groupHierarchyId == null) ? "" : groupHierarchyId;
    }

    @Key
    @ValidateString(maxLength = MAX_GROUP_TYPE_ID_LENGTH, minLength = 0)
    public void setVariantGroupTypeId(String aVariantGroupTypeId ) throws PropertyValidationException
    {
        // Any input that StringUtils.isEmpty accepts is stored as null, so an empty value does not
        // switch getComponents to its variant form.
        variantGroupTypeId = StringUtils.isEmpty( aVariantGroupTypeId ) ? null : aVariantGroupTypeId;
        
        markDirty();
    }

    public String getVariantGroupTypeId()
    {
        return (variantGroupTypeId == null) ? "" : variantGroupTypeId;
    }

    @Key
    @ValidateString(maxLength = MAX_GROUP_ID_LENGTH, minLength = 0)
    public void setVariantGroupId(String aVariantGroupId ) throws PropertyValidationException
    {
        variantGroupId = StringUtils.isEmpty( aVariantGroupId ) ? null : aVariantGroupId;
        
        markDirty();
    }

    public String getVariantGroupId()
    {
        return (variantGroupId == null) ? "" : variantGroupId;
    }

    @Key
    @ValidateString(maxLength = MAX_GROUP_ID_LENGTH, minLength = 0)
    public void setVariantGroupHierarchyId(String aVariantGroupHierarchyId ) throws PropertyValidationException
    {
        variantGroupHierarchyId = StringUtils.isEmpty( aVariantGroupHierarchyId ) ? null : aVariantGroupHierarchyId;
        
        markDirty();
    }

    public String getVariantGroupHierarchyId()
    {
        return (variantGroupHierarchyId == null) ? "" : variantGroupHierarchyId;
    }

    public IGroupKey getVariantGroupKey()
    {
        // Uses the raw fields, so missing variant parts reach the new key as null; the result
        // carries no variant of its own.
        return new GroupKey( variantGroupTypeId, variantGroupId, variantGroupHierarchyId );
    }

    @Override
    public String[][] getComponents()
    {
        // Only a variant type id or a variant id selects the six-pair form. Example: a key whose
        // sole variant part is variantGroupHierarchyId yields three pairs, and that value is
        // dropped.
        if( StringUtils.notEmpty( variantGroupTypeId ) || StringUtils.notEmpty( variantGroupId ) )
        {
            String[][] components =
            { { "groupTypeId", groupTypeId },
              { "groupId", groupId },
              { "groupHierarchyId", groupHierarchyId },
              { "variantGroupTypeId", variantGroupTypeId },
              { "variantGroupId", variantGroupId },
              { "variantGroupHierarchyId", variantGroupHierarchyId } };
            return components;
        }
        else
        {
            String[][] components =
            { { "groupTypeId", groupTypeId },
              { "groupId", groupId },
              { "groupHierarchyId", groupHierarchyId } };
            return components;
        }
    }
    
    @Override
    protected String getPrimaryId()
    {
        return getGroupId();
    }
    
    @Override
    protected void setPrimaryId( String aPrimaryId ) throws PropertyValidationException
    {
        // Goes through setGroupId, so the key is also marked dirty.
        setGroupId( aPrimaryId );
    }

    @Override
    public boolean isEmpty()
    {
        // groupTypeId and variantGroupTypeId are not checked. Example: new GroupKey("T", "V")
        // reports itself as empty.
        if( !StringUtils.isEmpty( groupId ) )
        {
            return false;
        }
        if( !StringUtils.isEmpty( groupHierarchyId ) )
        {
            return false;
        }
        if( !StringUtils.isEmpty( variantGroupId ) )
        {
            return false;
        }
        if( !StringUtils.isEmpty( variantGroupHierarchyId ) )
        {
            return false;
        }
        
        return true;
    }

    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }
}
