/*
 * Pairs each group-related data name with the Java type name of its value, as
 * ApplicationProcessDataType constants built once at class load. Whole keys (group, variant group,
 * region) are typed as IGroupKey, and the individual id parts as String. GROUP_KEY_DATA_NAME holds
 * the same string as GroupKey.ENTITY_DATA_TYPE_NAME.
 */
package com.lorvemex.core.group;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class GroupKeyDataTypes
{
    
    public static final String GROUP_KEY_DATA_NAME = "lorvemex.mfc.GroupKey";
    
    /**
     * Built from the same name and type as GroupKey.ENTITY_DATA_TYPE, but as a separate instance.
     */
    public static final IApplicationProcessDataType GROUP_KEY_DATA = new ApplicationProcessDataType( GROUP_KEY_DATA_NAME, IGroupKey.class.getName() );
    
    public static final String GROUP_TYPE_ID_DATA_NAME = "lorvemex.mfc.GroupTypeId";
    
    public static final IApplicationProcessDataType GROUP_TYPE_ID_DATA = new ApplicationProcessDataType( GROUP_TYPE_ID_DATA_NAME,
        String.class.getName() );
    
    public static final String GROUP_ID_DATA_NAME = "lorvemex.mfc.GroupId";
    
    public static final IApplicationProcessDataType GROUP_ID_DATA = new ApplicationProcessDataType( GROUP_ID_DATA_NAME, String.class.getName() );
    
    public static final String GROUP_HIERARCHY_ID_DATA_NAME = "lorvemex.mfc.GroupHierarchyId";
    
    public static final IApplicationProcessDataType GROUP_HIERARCHY_ID_DATA = new ApplicationProcessDataType( GROUP_HIERARCHY_ID_DATA_NAME,
        String.class.getName() );
    
    public static final String VARIANT_GROUP_KEY_DATA_NAME = "lorvemex.mfc.VariantGroupKey";
    
    /**
     * The variant key is typed as a whole IGroupKey, the same interface that
     * GroupKey.getVariantGroupKey returns.
     */
    public static final IApplicationProcessDataType VARIANT_GROUP_KEY_DATA = new ApplicationProcessDataType( VARIANT_GROUP_KEY_DATA_NAME,
        IGroupKey.class.getName() );
    
    public static final String VARIANT_GROUP_TYPE_ID_DATA_NAME = "lorvemex.mfc.VariantGroupTypeId";
    
    /**
     * Each variant part has its own String-typed entry alongside the whole variant key above.
     */
    public static final IApplicationProcessDataType VARIANT_GROUP_TYPE_ID_DATA = new ApplicationProcessDataType( VARIANT_GROUP_TYPE_ID_DATA_NAME,
        String.class.getName() );
    
    public static final String VARIANT_GROUP_ID_DATA_NAME = "lorvemex.mfc.VariantGroupId";
    
    public static final IApplicationProcessDataType VARIANT_GROUP_ID_DATA = new ApplicationProcessDataType( VARIANT_GROUP_ID_DATA_NAME,
        String.class.getName() );
    
    public static final String VARIANT_GROUP_HIERARCHY_ID_DATA_NAME = "lorvemex.mfc.VariantGroupHierarchyId";
    
    public static final IApplicationProcessDataType VARIANT_GROUP_HIERARCHY_ID_DATA = new ApplicationProcessDataType(
        VARIANT_GROUP_HIERARCHY_ID_DATA_NAME, String.class.getName() );
    
    public static final String REGION_KEY_DATA_NAME = "lorvemex.mfc.RegionKey";
    
    /**
     * Region keys reuse the IGroupKey type rather than a type of their own.
     */
    public static final IApplicationProcessDataType REGION_KEY_DATA = new ApplicationProcessDataType( REGION_KEY_DATA_NAME,
        IGroupKey.class.getName() );

}
