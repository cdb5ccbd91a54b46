/*
 * Composite key of a search index deployment made of definition id, runtime context and device
 * type, each serialized as an XML attribute. Each setter calls markDirty from the base class after
 * storing its value. getComponents exposes the three parts as name/value pairs. The key reports
 * the deployment's QName as its keyed entity and its own QName as its entity.
 */
package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.entities.BaseEntityComplexKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Search Index Deployment entity key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchIndexDeploymentKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "searchIndexDeploymentKey", namespace = "http://www.lorvemex.com/core")
public class SearchIndexDeploymentKey extends BaseEntityComplexKey implements ISearchIndexDeploymentKey {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "searchIndexDeploymentKey";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.deployment.searchIndex.SearchIndexDeploymentKey";

    /**
     * Serialized as an attribute named after this field, searchIndexDefinintionId, while the
     * accessors are named setSearchIndexDefinitionId and getSearchIndexDefinitionId.
     */
    @XmlAttribute
    private String searchIndexDefinintionId = null;

    @XmlAttribute
    private String runtimeContext = null;

    @XmlAttribute
    private String deviceType = null;

    public SearchIndexDeploymentKey() {
        super();
    }

    /**
     * Stores the values as given, nulls included, without validation and without calling
     * markDirty.
     */
    public SearchIndexDeploymentKey(String searchIndexDefinintionId,
            String runtimeContext,
            String deviceType) {
        super();
        this.searchIndexDefinintionId = searchIndexDefinintionId;
        this.runtimeContext = runtimeContext;
        this.deviceType = deviceType;
    }

    @Override
    public QName getKeyedEntityQName() {
        // Ties the key to the deployment entity; getEntityQName below returns the key's own QName
        // instead.
        return SearchIndexDeployment.ENTITY_QNAME;
    }

    /**
     * minLength 0 permits empty strings; maxLength reuses the entity's limit of 20.
     */
    @Key
    @ValidateString(minLength = 0, maxLength = SearchIndexDeployment.MAX_SEARCH_INDEX_DEFINITION_ID_LENGTH)
    public void setSearchIndexDefinitionId(String searchIndexDefinintionId) throws PropertyValidationException {
        this.searchIndexDefinintionId = searchIndexDefinintionId;
        // markDirty follows every change, so any setter call flags the key as modified even if the
        // value is the same.
        markDirty();
    }

    /**
     * Returns the stored value unchanged, so an unset id comes back as null, unlike the entity's
     * getter.
     */
    public String getSearchIndexDefinitionId() {
        return searchIndexDefinintionId;
    }

    @Key
    @ValidateString(minLength = 0, maxLength = SearchIndexDeployment.MAX_RUNTIME_CONTEXT_LENGTH)
    public void setRuntimeContext(String runtimeContext) throws PropertyValidationException {
        this.runtimeContext = runtimeContext;
        markDirty();
    }

    public String getRuntimeContext() {
        return this.runtimeContext;
    }

    @Key
    @ValidateString(minLength = 0, maxLength = SearchIndexDeployment.MAX_DEVICE_TYPE_LENGTH)
    public void setDeviceType(String deviceType) throws PropertyValidationException {
        this.deviceType = deviceType;
        markDirty();
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String[][] getComponents() {
        // Pairs follow field order and a new array is built on each call. For example, new
        // SearchIndexDeploymentKey("a", null, "b") gives
        // {{"searchIndexDefinintionId","a"},{"runtimeContext",null},{"deviceType","b"}}.
        String[][] components = {
            {
                "searchIndexDefinintionId", searchIndexDefinintionId
            },
            {
                "runtimeContext", runtimeContext
            },
            {
                "deviceType", deviceType
            }
        };
        return components;
    }

    @Override
    public QName getEntityQName() {
        // Returns the key's own QName, not the deployment's.
        return ENTITY_QNAME;
    }
}
