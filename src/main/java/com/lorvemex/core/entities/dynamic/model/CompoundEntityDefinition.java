/*
 * Merges several entity definitions that describe the same entity into one read-only definition.
 * Each constructor and addDefinition put definitions into the definitions list and then call
 * validate, which rebuilds every derived field from scratch. validate rejects a definition whose
 * identity or flag values differ from the first one, then joins the ids, combines the versions and
 * unions the interface lists and properties. It also merges entity mappings and list metadata
 * through mergeMapping and mergeMetaData. Identity getters read from the first definition, merged
 * getters return the fields validate fills, and every setter throws, so addDefinition is the only
 * way to change the result.
 */
package com.lorvemex.core.entities.dynamic.model;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.persistence.mapping.ICollectionMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IIndex;
import com.lorvemex.core.persistence.mapping.IJoinMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ISubClassProperties;
import com.lorvemex.core.persistence.mapping.ISubEntityMapping;
import com.lorvemex.core.persistence.mapping.IUpgradeDetails;
import com.lorvemex.core.servers.IGroupByMetaData;
import com.lorvemex.core.servers.IListFilterMetaData;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.IOrderByMetaData;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.XMLUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * With field access, JAXB binds every non-static field not marked XmlTransient, so definitions,
 * definitionId and version take part in XML binding while the merged collections and mapping do
 * not.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompoundEntityDefinition", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = CompoundEntityDefinition.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class CompoundEntityDefinition implements ICompoundEntityDefinition, IEntityKeyDefinition {
        private static final long serialVersionUID = 1L;
        private static final Logger logger = Logger.getLogger(CompoundEntityDefinition.class);

        public static final String ENTITY_NAME = "compoundEntityDefinition";

        @SuppressWarnings("nls")
        public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

        /**
         * Contributing definitions in the order they were added. Index 0 is the reference that
         * validate compares the others against and that the identity getters delegate to. The list
         * is public, so an entry added to it directly is not reflected in the merged fields until
         * the next validate run.
         */
        @XmlElement(type = EntityDefinition.class)
        public List<IEntityDefinition> definitions = new ArrayList<IEntityDefinition>();

        /**
         * Built by validate as "Compound" followed by ":" and each definition id in list order;
         * for example, ids A and B give "Compound:A:B".
         */
        private String definitionId;
        /**
         * Running result of mergeVersions over all definitions, also written into the merged
         * mapping at the end of validate.
         */
        private IVersion version;
        @XmlTransient
        private List<String> extensionInterfaces;
        @XmlTransient
        private List<String> keyExtensionInterfaces;
        /**
         * Keyed by property name; when names collide, the property from the earliest definition is
         * kept.
         */
        @XmlTransient
        private Map<String, IEntityProperty> properties;
        /**
         * Null until a definition with a non-null mapping is reached; the first such mapping goes
         * through XMLUtils.xmlCopy and later ones are merged into the result.
         */
        @XmlTransient
        private IEntityMapping mapping;
        /**
         * Keyed as in each definition's own list metadata map; only definitions processed after
         * the merged mapping exists contribute entries.
         */
        @XmlTransient
        private Map<String, IListMetaData> listMetaData;

    /**
     * Runs validate on an empty list, leaving definitionId as "Compound", empty collections and a
     * null mapping; the identity getters index element 0 and so fail until a definition is added.
     */
    public CompoundEntityDefinition() {
        validate();
    }

    /**
     * The given definition becomes the reference that every later definition must match.
     */
    public CompoundEntityDefinition(IEntityDefinition master) {
        this.definitions.add(master);
        validate();
    }

    @Override
    public void addDefinition(IEntityDefinition def) {
        this.definitions.add(def);
        validate();
    }

    private void validate() {

        // Resetting all derived state first keeps repeated calls from piling up entries from
        // earlier merges.
        this.definitionId = "Compound";
        this.version = Version.getInstance();

        this.extensionInterfaces = new ArrayList<String>();
        this.keyExtensionInterfaces = new ArrayList<String>();
        this.properties = new HashMap<String, IEntityProperty>();
        this.mapping = null;
        this.listMetaData = new HashMap<String, IListMetaData>();
        // Each check compares against a getter that reads definitions.get(0), so the first
        // definition always passes and sets the values the rest must equal; QName and string
        // comparisons use the null-safe private equals.
        for (IEntityDefinition def : definitions) {
            if (!equals(def.getDefinedBaseEntityQName(), getDefinedBaseEntityQName())) {
                throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                        + "' has the wrong base entity qname: " + def.getDefinedBaseEntityQName() + " - Expected: " + getDefinedBaseEntityQName()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (!equals(def.getDefinedEntityKeyQName(), getDefinedEntityKeyQName())) {
                throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                        + "' has the wrong entity key qname: " + def.getDefinedEntityKeyQName() + " - Expected: " + getDefinedEntityKeyQName()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (!equals(def.getDefinedEntityQName(), getDefinedEntityQName())) {
                throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                        + "' has the wrong entity qname: " + def.getDefinedEntityQName() + " - Expected: " + getDefinedEntityQName()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (!equals(def.getExtensionImplementation(), getExtensionImplementation())) {
                throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                        + "' has the wrong extension implementation: " + def.getExtensionImplementation() + " - Expected: " + getExtensionImplementation()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (!equals(def.getMessageBaseName(), getMessageBaseName())) {
                throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                        + "' has the wrong message base name: " + def.getMessageBaseName() + " - Expected: " + getMessageBaseName()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // The boolean flags follow the same rule: each must equal the first definition's
            // value.
            if (def.isExportable() != isExportable()) {
                throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                        + "' has the wrong exportable state: " + def.isExportable() + " - Expected: " + isExportable()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (def.isExtension() != isExtension()) {
                throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                        + "' has the wrong extension state: " + def.isExtension() + " - Expected: " + isExtension()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (def.isImportable() != isImportable()) {
                throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                        + "' has the wrong importable state: " + def.isImportable() + " - Expected: " + isImportable()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (def.isKeyed() != isKeyed()) {
                throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                        + "' has the wrong keyed state: " + def.isKeyed() + " - Expected: " + isKeyed()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (def.isPurgeable() != isPurgeable()) {
                throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                        + "' has the wrong purgable state: " + def.isPurgeable() + " - Expected: " + isPurgeable()); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // Only the three checked exceptions are caught here; they are logged and the loop
            // moves on, so a definition whose merge fails part way keeps what it already
            // contributed, such as its id in definitionId. IllegalArgumentException from
            // mergeMapping or mergeMetaData and NumberFormatException from mergeVersions are not
            // caught.
            try {
                this.definitionId += ":" + def.getDefinitionId(); //$NON-NLS-1$
                // Folds each definition's version into the running result in list order, starting
                // from Version.getInstance().
                this.version = mergeVersions(this.version, def.getVersion());
                if (def.getExtensionInterfaces() != null) {
                    this.extensionInterfaces.addAll(def.getExtensionInterfaces());
                }
                if (def.getKeyExtensionInterfaces() != null) {
                    this.keyExtensionInterfaces.addAll(def.getKeyExtensionInterfaces());
                }

                // A duplicate name only logs a warning and the earlier property stays, so
                // contribution order decides which definition wins.
                for (IEntityProperty property : def.getProperties()) {
                    if (this.properties.containsKey(property.getName())) {
                        //discard duplicate properties, keeping the first one
                        logger.log(Logger.LOG_WARNING,
                                "Warning: Property " + property.getName() + " already exists in compound entity (Contributed by definition: " //$NON-NLS-1$ //$NON-NLS-2$
                                        + def.getDefinitionId() + ", " + def.getDefinedEntityQName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                    } else {
                        this.properties.put(property.getName(), property);
                    }
                }

                final IEntityMapping defMapping = def.getEntityMapping();
                if (defMapping != null) {
                    // The first mapping becomes the merge target; later ones must match its key,
                    // entity, primary key type, table name and update mode.
                    if (this.mapping == null) {
                        this.mapping = XMLUtils.xmlCopy(defMapping);
                    } else {
                        this.mergeMapping(this.mapping, defMapping, def);
                    }
                }

                // Constituent versions and list metadata are recorded only once a merged mapping
                // exists, so definitions processed before the first one with a mapping contribute
                // neither.
                if (this.mapping != null) {
                    // Keyed by definition id, so two definitions with the same id leave only the
                    // version of the later one.
                    this.mapping.getConstituentVersions().put(def.getDefinitionId(), def.getVersion());

                    final Map<String, IListMetaData> defMetaData = def.getListMetaData();
                    if (defMetaData != null) {
                        for (Map.Entry<String, IListMetaData> e : defMetaData.entrySet()) {
                            // The first metadata seen for a key is passed through XMLUtils.xmlCopy
                            // and stored; a later one with the same key is appended to it by
                            // mergeMetaData.
                            IListMetaData currentMetaData = this.listMetaData.get(e.getKey());
                            if (currentMetaData == null) {
                                currentMetaData = XMLUtils.xmlCopy(e.getValue());
                                this.listMetaData.put(e.getKey(), currentMetaData);
                            } else {
                                this.mergeMetaData(currentMetaData, e.getValue(), def);
                            }
                        }
                    }
                }
            } catch (XMLParseException e) {
                logger.log(Logger.LOG_ERROR, "Exception while merging entity defintiions", e); //$NON-NLS-1$
            } catch (XMLSerializationException e) {
                logger.log(Logger.LOG_ERROR, "Exception while merging entity defintiions", e); //$NON-NLS-1$
            } catch (PropertyValidationException e) {
                logger.log(Logger.LOG_ERROR, "Exception while merging entity defintiions", e); //$NON-NLS-1$
            }
        }

        // Runs after the loop so the mapping carries the version combined from all definitions; a
        // PropertyValidationException from setVersion is swallowed.
        try {
            if (this.mapping != null) {
                this.mapping.setVersion(this.version);
            }
        } catch (PropertyValidationException e) {
            //Ignored
        }
    }

    /**
     * Null-safe equality: two nulls are equal, null and non-null are not, otherwise the result is
     * left.equals(right).
     */
    private boolean equals(Object left, Object right) {
        if (left == null)
            return (right == null);
        return left.equals(right);
    }

    /**
     * Rejects the contributing mapping if any of five identifying attributes differs from the
     * merged one, then appends every collection mapping, index, join, property mapping, subclass
     * properties entry, sub-entity and upgrade detail from it. Entries are added without any
     * comparison against what master already holds.
     */
    private void mergeMapping(IEntityMapping master, IEntityMapping merge, IEntityDefinition def) throws XMLParseException, XMLSerializationException, PropertyValidationException {
        if (!equals(master.getMappedEntityKeyQName(), merge.getMappedEntityKeyQName())) {
            throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                    + "' has the wrong mapped entity key name: " + merge.getMappedEntityKeyQName() + " - Expected: " + master.getMappedEntityKeyQName()); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (!equals(master.getMappedEntityQName(), merge.getMappedEntityQName())) {
            throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                    + "' has the wrong mapped entity name: " + merge.getMappedEntityQName() + " - Expected: " + master.getMappedEntityQName()); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (!equals(master.getPrimaryKeyType(), merge.getPrimaryKeyType())) {
            throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                    + "' has the wrong primary key type: " + merge.getPrimaryKeyType() + " - Expected: " + master.getPrimaryKeyType()); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (!equals(master.getTableName(), merge.getTableName())) {
            throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                    + "' has the wrong table name: " + merge.getTableName() + " - Expected: " + master.getTableName()); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (!equals(master.getUpdateMode(), merge.getUpdateMode())) {
            throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                    + "' has the wrong update mode: " + merge.getUpdateMode() + " - Expected: " + master.getUpdateMode()); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Null or empty lists from the contributing mapping are skipped; the same pattern repeats
        // for each list below.
        final List<ICollectionMapping> mergeCollections = merge.getCollectionMappings();
        if (mergeCollections != null && !mergeCollections.isEmpty()) {
            for (ICollectionMapping mergeCol : mergeCollections) {
                master.addCollectionMapping(mergeCol);
            }
        }

        final List<IIndex> mergeIndexes = merge.getIndexes();
        if (mergeIndexes != null && !mergeIndexes.isEmpty()) {
            for (IIndex mergeIndex : mergeIndexes) {
                master.addIndex(mergeIndex);
            }
        }

        final List<IJoinMapping> mergeJoins = merge.getJoinMappingList();
        if (mergeJoins != null && !mergeJoins.isEmpty()) {
            for (IJoinMapping mergeJoin : mergeJoins) {
                master.addJoinMapping(mergeJoin);
            }
        }

        // Property mappings and upgrade details are appended to the lists returned by master's
        // getters, which requires those getters to return the mapping's own non-null lists.
        final List<IPropertyMapping> mergeProperties = merge.getPropertyMappings();
        if (mergeProperties != null && !mergeProperties.isEmpty()) {
            for (IPropertyMapping mergeProperty : mergeProperties) {
                master.getPropertyMappings().add(mergeProperty);
            }
        }

        final List<ISubClassProperties> mergeSubClassProps = merge.getSubClassPropertiesList();
        if (mergeSubClassProps != null && !mergeSubClassProps.isEmpty()) {
            for (ISubClassProperties mergeSubClassProp : mergeSubClassProps) {
                master.addSubClassProperties(mergeSubClassProp);
            }
        }

        final List<ISubEntityMapping> mergeSubEntities = merge.getSubEntities();
        if (mergeSubEntities != null && !mergeSubEntities.isEmpty()) {
            for (ISubEntityMapping mergeSubEntity : mergeSubEntities) {
                master.addSubEntity(mergeSubEntity);
            }
        }

        final List<IUpgradeDetails> mergeUpgradeDetails = merge.getUpgradeDetailsList();
        if (mergeUpgradeDetails != null && !mergeUpgradeDetails.isEmpty()) {
            for (IUpgradeDetails mergeUpgrade : mergeUpgradeDetails) {
                master.getUpgradeDetailsList().add(mergeUpgrade);
            }
        }
    }

    /**
     * Level property and list name must match, with null equal to null; filter, group-by and
     * order-by entries from merge are appended after master's existing ones, keeping their order.
     */
    private void mergeMetaData(IListMetaData master, IListMetaData merge, IEntityDefinition def) {
        if (!equals(master.getLevelProperty(), merge.getLevelProperty())) {
            throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                    + "' has the wrong level property: " + merge.getLevelProperty() + " - Expected: " + master.getLevelProperty()); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (!equals(master.getListName(), merge.getListName())) {
            throw new IllegalArgumentException("Definition '" + def.getDefinitionId() //$NON-NLS-1$
                    + "' has the wrong list name: " + merge.getListName() + " - Expected: " + master.getListName()); //$NON-NLS-1$ //$NON-NLS-2$
        }

        final List<IListFilterMetaData> mergeFilters = merge.getFilterMetaData();
        if (mergeFilters != null && !mergeFilters.isEmpty()) {
            master.getFilterMetaData().addAll(mergeFilters);
        }

        final List<IGroupByMetaData> mergeGroupBy = merge.getGroupByMetaData();
        if (mergeGroupBy != null && !mergeGroupBy.isEmpty()) {
            master.getGroupByMetaData().addAll(mergeGroupBy);
        }

        final List<IOrderByMetaData> orderByMetaDatas = merge.getOrderByMetaData();
        if (orderByMetaDatas != null && !orderByMetaDatas.isEmpty()) {
            master.getOrderByMetaData().addAll(orderByMetaDatas);
        }
    }

    /**
     * Splits both version strings on dots, adds the components they share position by position,
     * and then appends the remaining components of the longer one unchanged. Example: "1.2" and
     * "3.4.5" give 1+3=4 and 2+4=6, then 5, producing "4.6.5". A component that is not an integer
     * makes Integer.parseInt throw NumberFormatException.
     */
    private IVersion mergeVersions(IVersion left, IVersion right) {
        final String[] leftTokens = left.getVersionString().split("\\."); //$NON-NLS-1$
        final String[] rightTokens = right.getVersionString().split("\\."); //$NON-NLS-1$

        String newS = ""; //$NON-NLS-1$

        int i = 0;
        for (; i < leftTokens.length && i < rightTokens.length; i++) {
            int l = Integer.parseInt(leftTokens[i]);
            int r = Integer.parseInt(rightTokens[i]);

            newS += Integer.toString(l + r) + "."; //$NON-NLS-1$
        }

        // At most one of these two loops runs, because i already equals the shorter token count.
        for (; i < leftTokens.length; i++) {
            newS += leftTokens[i] + "."; //$NON-NLS-1$
        }

        for (; i < rightTokens.length; i++) {
            newS += rightTokens[i] + "."; //$NON-NLS-1$
        }

        // Removes the dot written after the last component.
        if (newS.endsWith(".")) { //$NON-NLS-1$
            newS = newS.substring(0, newS.length() - 1);
        }

        return Version.getInstance(newS);
    }

    /**
     * Identity getters from here on delegate to the first definition and throw
     * IndexOutOfBoundsException while the list is empty. validate makes the others agree only for
     * the attributes it compares; the id, key and isKeyQNameDefined of later definitions may
     * differ.
     */
    @Override
    public QName getDefinedBaseEntityQName() {
        return this.definitions.get(0).getDefinedBaseEntityQName();
    }

    @Override
    public QName getDefinedEntityKeyQName() {
        return this.definitions.get(0).getDefinedEntityKeyQName();
    }

    @Override
    public boolean isKeyQNameDefined() {
        return this.definitions.get(0).isKeyQNameDefined();
    }

    @Override
    public QName getKeyedEntityQName() {
        // Returns null when the first definition does not implement IEntityKeyDefinition.
        if (this.definitions.get(0) instanceof IEntityKeyDefinition) {
            return ((IEntityKeyDefinition) this.definitions.get(0)).getKeyedEntityQName();
        }
        return null;
    }

    @Override
    public QName getDefinedEntityQName() {
        return this.definitions.get(0).getDefinedEntityQName();
    }

    @Override
    public String getExtensionImplementation() {
        return this.definitions.get(0).getExtensionImplementation();
    }

    @Override
    public String getId() {
        return this.definitions.get(0).getId();
    }

    @Override
    public IEntityDefinitionKey getKey() {
        return this.definitions.get(0).getKey();
    }

    @Override
    public String getMessageBaseName() {
        return this.definitions.get(0).getMessageBaseName();
    }

    @Override
    public boolean isExportable() {
        return this.definitions.get(0).isExportable();
    }

    @Override
    public boolean isExtension() {
        return this.definitions.get(0).isExtension();
    }

    @Override
    public boolean isImportable() {
        return this.definitions.get(0).isImportable();
    }

    @Override
    public boolean isKeyed() {
        return this.definitions.get(0).isKeyed();
    }

    @Override
    public boolean isPurgeable() {
        return this.definitions.get(0).isPurgeable();
    }

    @Override
    public String getDefinitionId() {
        return definitionId;
    }

    /**
     * Null when no contributing definition had a mapping.
     */
    @Override
    public IEntityMapping getEntityMapping() {
        return mapping;
    }

    /**
     * Returns the internal list, so a caller changing it alters the merged state until validate
     * rebuilds it.
     */
    @Override
    public List<String> getExtensionInterfaces() {
        return extensionInterfaces;
    }

    @Override
    public List<String> getKeyExtensionInterfaces() {
        return keyExtensionInterfaces;
    }

    /**
     * Null when no definition supplied metadata under "listAll" or it arrived before the first
     * mapping.
     */
    public IListMetaData getListAllMetaData() {
        return getListMetaData().get("listAll"); //$NON-NLS-1$
    }

    @Override
    public Map<String, IListMetaData> getListMetaData() {
        return this.listMetaData;
    }

    /**
     * Values of a HashMap, so iteration order does not follow contribution order.
     */
    @Override
    public Collection<IEntityProperty> getProperties() {
        return this.properties.values();
    }

    public IEntityProperty getProperty(String name) {
        return this.properties.get(name);
    }

    @Override
    public IVersion getVersion() {
        return version;
    }

    /**
     * Returns the constant naming this compound type, not the entity the definitions describe,
     * which getDefinedEntityQName gives.
     */
    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

    /**
     * Every mutator throws because all state is derived from the contributing definitions;
     * addDefinition is the way to extend it.
     */
    @Override
    public void addProperty(IEntityProperty property) {
        throw new UnsupportedOperationException();
    }

    public void removeProperty(IEntityProperty property) {
        throw new UnsupportedOperationException();
    }

    public void setDefinedBaseEntityQName(QName definedBaseQName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDefinedEntityQName(QName definedEntityQName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setKeyedEntityQName(QName keyedEntityName) {
        throw new UnsupportedOperationException();
    }

    public void setDefinedEntityKeyQName(QName keyName) {
        throw new UnsupportedOperationException();
    }

    public void setEntityMapping(IEntityMapping entityMapping) {
        throw new UnsupportedOperationException();
    }

    public void setExportable(boolean exportable) {
        throw new UnsupportedOperationException();
    }

    public void setExtension(boolean extension) {
        throw new UnsupportedOperationException();
    }

    public void setExtensionImplementation(String extensionClassname) {
        throw new UnsupportedOperationException();
    }

    public void setExtensionInterface(String interfaceName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setId(String id) {
        throw new UnsupportedOperationException();
    }

    public void setImportable(boolean importable) {
        throw new UnsupportedOperationException();
    }

    public void setKeyed(boolean keyed) {
        throw new UnsupportedOperationException();
    }

    public void setKeyExtensionInterface(String interfaceName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setKeyProperties(IEntityDefinitionKey key) {
        throw new UnsupportedOperationException();
    }

    public void setListAllMetaData(IListMetaData listMetaData) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMessageBaseName(String messageBaseName) {
        throw new UnsupportedOperationException();
    }

    public void setPurgeable(boolean purgeable) {
        throw new UnsupportedOperationException();
    }

    public void setDefinitionId(String id) {
        throw new UnsupportedOperationException();
    }
}
