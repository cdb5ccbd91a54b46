/*
 * JAXB-mapped entity recording which search index definition is deployed for a runtime context and
 * device type, along with a version and a last-updated date. The three string properties form the
 * key: getKey builds a SearchIndexDeploymentKey from the raw fields and setKeyProperties copies
 * them back. The getters of those three fields turn null into an empty string. The id field is
 * left out of XML and is set on its own through setId.
 */
package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.VersionAdapter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * propOrder fixes the element order in the serialized XML; id is not listed because it is marked
 * XmlTransient.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchIndexDeployment", namespace = "http://www.lorvemex.com/core", propOrder = {
    "searchIndexDefinitionId", "runtimeContext", "deviceType", "version", "lastUpdated"
})
@XmlRootElement(name = "searchIndexDeployment", namespace = "http://www.lorvemex.com/core")
public class SearchIndexDeployment implements ISearchIndexDeployment, ITimestampedEntity {

    private static final Logger logger = Logger.getLogger(SearchIndexDeployment.class);
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "searchIndexDeployment";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.deployment.searchIndex.SearchIndexDeployment";
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, ISearchIndexDeployment.class.getName());

    // These limits are also referenced by SearchIndexDeploymentKey's validation annotations, so
    // changing one here changes both classes.
    public static final int MAX_SEARCH_INDEX_DEFINITION_ID_LENGTH = 20;
    public static final int MAX_RUNTIME_CONTEXT_LENGTH = 20;
    public static final int MAX_DEVICE_TYPE_LENGTH = 20;

	private String searchIndexDefinitionId = null;
	private String runtimeContext = null;
    private String deviceType = null;

    // Starts as Version.getInstance(), so a new entity carries a version before any setter runs;
    // the adapter converts it to and from its XML form.
    @XmlJavaTypeAdapter(VersionAdapter.class)
    private IVersion version = com.lorvemex.core.Version.getInstance();

    private Date lastUpdated = null;

    // Excluded from XML; only setId populates it.
    @XmlTransient
    private String id = null;

    public SearchIndexDeployment() {
    }
    
    // The annotations declare this a key property with a maximum length of 20; the setter body
    // itself stores the value without checking it.
    @Override
    @Key
    @ValidateString(maxLength = MAX_SEARCH_INDEX_DEFINITION_ID_LENGTH)
    public void setSearchIndexDefinitionId(String searchIndexDefinintionId) throws PropertyValidationException {
        this.searchIndexDefinitionId = searchIndexDefinintionId;
    }
    
    public String getSearchIndexDefinitionId() {
        // A null field reads as an empty string here, while getKey still passes null.
        return searchIndexDefinitionId == null ? "" : this.searchIndexDefinitionId;
    }

    @Override
    @Key
    @ValidateString(maxLength = MAX_RUNTIME_CONTEXT_LENGTH)
    public void setRuntimeContext(String runtimeContext) throws PropertyValidationException {
        this.runtimeContext = runtimeContext;
    }
    
    public String getRuntimeContext() {
        return runtimeContext == null ? "" : this.runtimeContext;
    }

    @Override
    @Key
    @ValidateString(maxLength = MAX_DEVICE_TYPE_LENGTH)
    public void setDeviceType(String deviceType) throws PropertyValidationException {
        this.deviceType = deviceType;
    }
    
    public String getDeviceType() {
        return deviceType == null ? "" : this.deviceType;
    }
    
    // Accepts null, which replaces the default version, and getVersion then returns null.
    public void setVersion(IVersion version) throws PropertyValidationException {
        this.version = version;
    }

    public IVersion getVersion() {
        return this.version;
    }

    public void setLastUpdated(Date lastUpdated) throws PropertyValidationException {
        this.lastUpdated = lastUpdated;
    }

    public Date getLastUpdated() {
        return this.lastUpdated;
    }

    @Override
    public ISearchIndexDeploymentKey getKey() {
        // Uses the raw fields, not the getters, so unset parts stay null in the key. For example,
        // with only deviceType set to "x", the key holds (null, null, "x").
        return new SearchIndexDeploymentKey(searchIndexDefinitionId, runtimeContext, deviceType);
    }

    @Override
    public void setKeyProperties(ISearchIndexDeploymentKey key) {
        // Overwrites all three key fields, including with nulls the key holds; version,
        // lastUpdated and id are left unchanged.
        searchIndexDefinitionId = key.getSearchIndexDefinitionId();
        runtimeContext = key.getRuntimeContext();
        deviceType = key.getDeviceType();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
