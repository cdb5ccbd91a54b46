/*
 * Holds the metadata of one dynamic entity type and converts it to and from XML with JAXB.
 * Properties live in an insertion-ordered map keyed by property name. The inner PropertyCollection
 * is a live view over that map, used both by callers of getProperties and by JAXB when reading and
 * writing the properties element. List metadata is kept in a second map keyed by list name, which
 * JAXB sees as an array plus a listAll element that is only read in. Several flags are nullable
 * Boolean fields, so an unset value is left out of the XML and a default applies on read, while
 * keyed is worked out from the properties the first time isKeyed runs.
 */
package com.lorvemex.core.entities.dynamic.model;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.ListMetaData;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLNamespaces;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityDefinition", namespace = "http://www.lorvemex.com/core",
         propOrder = {"definedEntityName", "definedEntityQName",
                      "definedEntityKeyQName", "definedBaseQName",
                      "messageBaseName", "entityMapping",
                      "purgeable", "exportable", "importable",
                      "extension", "extensionImplementation", "extensionInterfaces",
                      "keyExtensionInterfaces", "keyedEntityQName", "definitionId",
                      "JAXBListAllMetaData", "JAXBListMetaData", "JAXBProperties"})
@XmlRootElement(name = "entityDefinition", namespace = "http://www.lorvemex.com/core")
public class EntityDefinition
       implements IEntityDefinition, IEntityKeyDefinition {

       private static final long serialVersionUID = 1L;
       public static final String ENTITY_NAME = "entityDefinition";
       // Returned by getEntityQName, by the key's getKeyedEntityQName and by the classpath and
       // resource-reader servers, and used by EntityDefinitionServer.getServer to look up the
       // deployed server, so all of them refer to the same type name.
       public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
       // Map key under which the listAll metadata is stored; it is also the list name given to the
       // default ListMetaData that getListAllMetaData creates.
       public static final String LIST_ALL_METHOD = "listAll";

       // Insertion order is kept, so iteration and the marshalled property list follow the order
       // in which properties were added; putting a property under an existing name replaces the
       // old one in its original position.
       @XmlTransient private Map<String, IEntityProperty> propertyMap
              = new LinkedHashMap<String, IEntityProperty>();
       private String definedEntityName;
       private QName definedEntityQName;
       private QName definedEntityKeyQName;
       private QName definedBaseQName;
       private String messageBaseName = null;
       @XmlElement(type = EntityMapping.class) private IEntityMapping entityMapping;
       // Keyed by list name; JAXB skips the field and reaches the data through the
       // JAXBListMetaData and JAXBListAllMetaData accessors.
       @XmlTransient private Map<String, IListMetaData> listMetaData = new HashMap<String, IListMetaData>();
       @XmlTransient private String id = null;
       // Null until isKeyed works it out or setKeyed sets it; because it is transient, it is
       // worked out again from the key fields after unmarshalling.
       @XmlTransient private Boolean keyed = null;
       // Null means unset: JAXB leaves null fields out of the XML, and the is-methods then fall
       // back to their defaults, which are purgeable false and exportable and importable true.
       private Boolean purgeable = null;
       private Boolean exportable = null;
       private Boolean importable = null;
       // Starts as FALSE rather than null, so isExtension, which unboxes it, has a value on a new
       // instance.
       private Boolean extension = Boolean.FALSE;
       private String extensionImplementation = null;
       @XmlElement(name = "extensionInterface")
       private List<String> extensionInterfaces = new ArrayList<String>();
       @XmlElement(name = "keyExtensionInterface")
       private List<String> keyExtensionInterfaces = new ArrayList<String>();
       private QName keyedEntityQName = null;
       // Each new instance gets a value from StringUtils.getReverseVMID(); unmarshalling or
       // setDefinitionId replaces it.
       private String definitionId = StringUtils.getReverseVMID();

       //
       //  We want to make sure that this is mapped into the right database table
       //  if we can. So if we've not already picked up a table, let's use the
       //  entity name to generate one.

       public void setDefinedEntityQName(QName definedEntityQName) {
              this.definedEntityQName = definedEntityQName;
              // Fills in only values the mapping lacks, and only when a mapping is already
              // attached, so setEntityMapping must come first for these defaults to apply. The
              // table name is taken from the definedEntityName field as it stands at this call,
              // not from the QName. A PropertyValidationException from either setter is caught and
              // dropped, and the QName field stays assigned.
              if ((entityMapping != null) && (entityMapping.getTableName() == null)) {
                     try {
                            entityMapping.setTableName(definedEntityName);
                     } catch (PropertyValidationException e) {
                     }
              }
              // The mapping receives the argument as given, not the remapped name that
              // getDefinedEntityQName returns.
              if ((entityMapping != null) && (entityMapping.getMappedEntityQName() == null)) {
                     try {
                            entityMapping.setMappedEntityQName(definedEntityQName);
                     } catch (PropertyValidationException e) {
                     }
              }
       }

       public String getDefinitionId() {
              return definitionId;
       }

       public void setDefinitionId(String id) {
              definitionId = id;
       }

       @XmlTransient
       public QName getDefinedEntityQName() {
                     // When only a plain name is set, this builds a QName with no namespace (name
                     // order gives QName order) and caches it in the field so later calls reuse
                     // it. It bypasses setDefinedEntityQName, so no mapping defaults are filled in
                     // here.
                     if (definedEntityQName == null && definedEntityName != null) {
                            definedEntityQName = new QName(definedEntityName);
                     }
        // Every read passes through XMLNamespaces.getRemappedName, so callers see the remapped
        // name while the field keeps the stored one.
        return XMLNamespaces.getRemappedName(definedEntityQName);
       }

       public void setDefinedBaseEntityQName(QName definedBaseQName) {
              this.definedBaseQName = definedBaseQName;
       }

       public QName getDefinedBaseEntityQName() {
              return XMLNamespaces.getRemappedName(definedBaseQName);
       }

       // Tells whether a key QName was set explicitly, as opposed to the default that
       // getDefinedEntityKeyQName derives.
       public boolean isKeyQNameDefined() {
              return definedEntityKeyQName != null;
       }

       public QName getDefinedEntityKeyQName() {
              // An unkeyed definition has no key name, even when one was set explicitly.
              if (!isKeyed()) {
                     return null;
              }
              // An explicitly set key name is returned as stored, without remapping.
              if (definedEntityKeyQName != null) {
                     return definedEntityKeyQName;
              }
              // The entity QName comes from the getter, so it is already remapped before the
              // suffix is added; for example {urn:example}order yields {urn:example}orderKey,
              // which is then remapped again.
              QName definedEntityQName = getDefinedEntityQName();
              //  Default key name is the entity name with a "Key" suffix.
              return XMLNamespaces.getRemappedName(new QName(definedEntityQName.getNamespaceURI(),
                                                             definedEntityQName.getLocalPart() + "Key"));
       }

       public void setDefinedEntityKeyQName(QName keyName) {
              definedEntityKeyQName = keyName;
       }

       public IEntityProperty getProperty(String name) {
              return propertyMap.get(name);
       }

       public void addProperty(IEntityProperty property) {
              // Keyed by getName(), so a property with the same name replaces the earlier one; if
              // isKeyed has already resolved keyed, that value is not recomputed here.
              propertyMap.put(property.getName(), property);
       }

       public void removeProperty(IEntityProperty property) {
              // Removes whatever property is stored under this name, even when it is a different
              // object.
              propertyMap.remove(property.getName());
       }

       public Collection<IEntityProperty> getProperties() {
              // Each call returns a new live view, and changes made through it write straight into
              // propertyMap.
              return new PropertyCollection();
       }

       // Adds and removes go by property name, while contains and containsAll compare whole
       // property objects against the map values using their equals.
       private class PropertyCollection implements Collection<IEntityProperty> {

              public boolean add(IEntityProperty property) {
                     // Always reports a change, even when it only replaced a property under the
                     // same name.
                     propertyMap.put(property.getName(), property);
                     return true;
              }

              public boolean addAll(Collection<? extends IEntityProperty> collection) {
                     for (IEntityProperty property : collection) {
                            propertyMap.put(property.getName(), property);
                     }
                     return true;
              }

              public void clear() {
                     propertyMap.clear();
              }

              public boolean contains(Object obj) {
                     return propertyMap.containsValue(obj);
              }

              public boolean containsAll(Collection<?> collection) {
                     for (Object o : collection) {
                            if (!propertyMap.containsValue(o)) {
                                   return false;
                            }
                     }
                     return true;
              }

              public boolean isEmpty() {
                     return propertyMap.isEmpty();
              }

              public Iterator<IEntityProperty> iterator() {
                     return propertyMap.values().iterator();
              }

              /**
               * Matches by name only, so any property with that name is removed; objects that are
               * not properties are ignored and give false.
               */
              public boolean remove(Object obj) {
                     if (obj instanceof IEntityProperty) {
                            String key = ((IEntityProperty)obj).getName();
                            if (propertyMap.containsKey(key)) {
                                   propertyMap.remove(key);
                                   return true;
                            }
                            return false;
                     }
                     return false;
              }

              public boolean removeAll(Collection<?> collection) {
                     boolean removed = false;
                     for (Object o : collection) {
                            // Accumulates with |= so the result is true if any single removal
                            // succeeded.
                            removed |= remove(o);
                     }
                     return removed;
              }

              public boolean retainAll(Collection<?> collection) {
                     boolean removed = false;
                     // Removing through the values iterator also deletes the map entry; membership
                     // is tested with the argument collection's own contains.
                     Iterator<IEntityProperty> iter = propertyMap.values().iterator();
                     while (iter.hasNext()) {
                            IEntityProperty prop = iter.next();
                            if (!collection.contains(prop)) {
                                   iter.remove();
                                   removed = true;
                            }
                     }
                     return removed;
              }

              public int size() {
                     return propertyMap.size();
              }

              public Object[] toArray() {
                     return propertyMap.values().toArray();
              }

              public <T> T[] toArray(T[] array) {
                     return propertyMap.values().toArray(array);
              }
       }

       public IVersion getVersion() {
              // Uses the attached mapping's version when there is one; otherwise it falls back to
              // Version.getInstance().
              if (entityMapping != null) {
                     return entityMapping.getVersion();
              }
              return Version.getInstance();
       }

       public void setMessageBaseName(String messageBaseName) {
              this.messageBaseName = messageBaseName;
       }

       public String getMessageBaseName() {
              return messageBaseName;
       }

       public void setEntityMapping(IEntityMapping entityMapping) {
              this.entityMapping = entityMapping;
       }

       public IEntityMapping getEntityMapping() {
              return entityMapping;
       }

       public void setListAllMetaData(IListMetaData listMetaData) {
              this.listMetaData.put(LIST_ALL_METHOD, listMetaData);
       }

       public IListMetaData getListAllMetaData() {
              IListMetaData metaData = listMetaData.get(LIST_ALL_METHOD);
              // Created lazily with the listAll name and stored in the map, so repeat calls return
              // the same object, which also appears in getListMetaData and in the marshalled
              // listMetaData array.
              if (metaData == null) {
                     listMetaData.put(LIST_ALL_METHOD, metaData = new ListMetaData(LIST_ALL_METHOD, true));
              }
              return metaData;
       }

       public Map<String,IListMetaData> getListMetaData() {
              // Returns the live map, not a copy.
              return listMetaData;
       }

       public void setKeyed(boolean keyed) {
              // Once keyed is set explicitly, isKeyed skips its property scan.
              this.keyed = keyed;
       }

       public boolean isKeyed() {
              if (keyed == null) {
                     // Checked again under the lock so that concurrent first callers scan the
                     // properties only once.
                     synchronized (this) {
                            if (keyed == null) {
                                   //  If we're not told we're keyed, then we look to see if we
                                   //  have some key fields, and use them instead.
                                   for (IEntityProperty property : propertyMap.values()) {
                                          if (property.isKeyField()) {
                                                 keyed = true;
                                                 break;
                                          }
                                   }
                                   // Reached when no key field was found, including when there are
                                   // no properties at all.
                                   if (keyed == null) {
                                          keyed = false;
                                   }
                            }
                     }
              }
              return keyed;
       }

       public void setPurgeable(boolean purgeable) {
              this.purgeable = purgeable;
       }

       public boolean isPurgeable() {
              return (purgeable != null) ? purgeable : false;
       }

       public void setExportable(boolean exportable) {
              this.exportable = exportable;
       }

       public boolean isExportable() {
              return (exportable != null) ? exportable : true;
       }

       public void setImportable(boolean importable) {
              this.importable = importable;
       }

       public boolean isImportable() {
              return (importable != null) ? importable : true;
       }

       public boolean isExtension() {
              return extension;
       }

       public void setExtension(boolean extension) {
              this.extension = extension;
       }

       public List<String> getExtensionInterfaces() {
              // Returns the stored list itself, so callers can add interface names in place.
              return extensionInterfaces;
       }

       public void setExtensionInterfaces(List<String> extensionInterfaces) {
              this.extensionInterfaces = extensionInterfaces;
       }

       public String getExtensionImplementation() {
              return extensionImplementation;
       }

       public void setExtensionImplementation(String extensionClassname) {
              extensionImplementation = extensionClassname;
       }

       public List<String> getKeyExtensionInterfaces() {
              return keyExtensionInterfaces;
       }

       public void setKeyExtensionInterfaces(List<String> keyExtensionInterfaces) {
              this.keyExtensionInterfaces = keyExtensionInterfaces;
       }

       public QName getKeyedEntityQName() {
        return XMLNamespaces.getRemappedName(keyedEntityQName);
       }

       public void setKeyedEntityQName(QName keyedEntityName) {
              keyedEntityQName = keyedEntityName;
       }

       public String getId() {
              return id;
       }

       public IEntityDefinitionKey getKey() {
              // Builds a new key from the remapped entity QName on each call; a null QName leaves
              // the key with its default QName.
              return new EntityDefinitionKey(getDefinedEntityQName());
       }

       public void setId(String id) {
              this.id = id;
       }

       public void setKeyProperties(IEntityDefinitionKey key) {
              // Goes through setDefinedEntityQName so the mapping's table name and mapped QName
              // defaults are filled in as well.
              setDefinedEntityQName(key.getDefinedEntityQName());
       }

       public QName getEntityQName() {
              return ENTITY_QNAME;
       }

       //  JAXB accessors exposing the list meta data map as an array.

       @XmlElement(name = "listMetaData", type = ListMetaData.class)
       private IListMetaData[] getJAXBListMetaData() {
              // Written out as an array of every stored list, including the listAll entry when it
              // exists.
              return listMetaData.values().toArray(new IListMetaData[0]);
       }

       @SuppressWarnings("unused")
       private void setJAXBListMetaData(IListMetaData[] listMetaDataAry) {
              // Replaces the whole map and re-keys each item by its own list name; an item that
              // shares a name with an earlier one overwrites it.
              listMetaData.clear();
              for (IListMetaData item : listMetaDataAry) {
                     listMetaData.put(item.getListName(), item);
              }
       }

       // The listAll meta data is only read in; the getter writes nothing out.
       @XmlElement(name = "listAllMetaData", type = ListMetaData.class)
       @SuppressWarnings("unused")
       private void setJAXBListAllMetaData(IListMetaData listMetaData) {
              // Stored under the fixed listAll key, whatever list name the item itself carries.
              this.listMetaData.put(LIST_ALL_METHOD, listMetaData);
       }

       @SuppressWarnings("unused")
       private IListMetaData getJAXBListAllMetaData() {
              return null;
       }
       
       @XmlElementWrapper(name = "properties")
       @XmlElement(name = "property", type = EntityProperty.class)
       private Collection<IEntityProperty> getJAXBProperties() {
              // JAXB fills and reads the properties element through this live view, so
              // unmarshalled properties land in propertyMap keyed by name.
              return new PropertyCollection();
       }
}
