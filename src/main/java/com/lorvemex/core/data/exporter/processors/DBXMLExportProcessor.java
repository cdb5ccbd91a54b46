/*
 * Writes database records as an XML document whose Batch root element wraps one serialized entity
 * per line. For each record it first reads XML already stored in the row. That comes from either
 * the column named by overrideXMLColumn or the server's mapped XML text column. Only when that is
 * empty does it load the full entity and serialize it. Any XML declaration is stripped from each
 * record, and lastUpdated elements can be removed. getEntity builds a key from the row and loads
 * the entity; it is public and is also used by the JSON processor.
 */
package com.lorvemex.core.data.exporter.processors;

import com.lorvemex.core.data.exporter.DataExportException;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.IXMLSerializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

public class DBXMLExportProcessor extends AbstractDBExportProcessor {

    public static final String PROCESSOR_TYPE = "XML";

    public static final String DEFAULT_LIST_METHOD = "listAll";

    static Logger logger = Logger.getLogger(DBXMLExportProcessor.class.getName());
    /**
     * Matches a prefixed lastUpdated element with text content, such as
     * <m:lastUpdated>value</m:lastUpdated>. An unprefixed element does not match.
     */
    private static final Pattern LAST_UPDATED_PATTERN = Pattern.compile("<[^:]+:lastUpdated>[^<]*</[^:]+:lastUpdated>");
    /**
     * Caches, per server QName, the XML property mapping found by getXml, so the mapping list is
     * scanned once per server. Servers with no XML column are never cached and are scanned again
     * on every row.
     */
    private Map<QName, IPropertyMapping> serverXMLPropertyMap = new HashMap<QName, IPropertyMapping>();
    /**
     * When set, names the row column read as stored XML for every server, bypassing the mapping
     * lookup.
     */
    private String overrideXMLColumn;

    @Override
    public String getProcessorType() {
        return PROCESSOR_TYPE;
    }

    public String getOverrideXMLColumn() {
        return overrideXMLColumn;
    }

    public void setOverrideXMLColumn(String overrideXMLColumn) {
        this.overrideXMLColumn = overrideXMLColumn;
    }

    @Override
    public int process(String exportDirectory, String exportType, QName entityQName, Date startDate, Date endDate, IListCriteria criteria, int maxEntities,
            boolean removeLastUpdated)
            throws DataExportException {
        List<QName> entityQNameList = Arrays.asList(entityQName);
        // Hands the single QName on as a one-element list to the inherited list-based overload.
        return process(exportDirectory, exportType, entityQNameList, startDate, endDate, criteria, maxEntities, removeLastUpdated);
    }

    @Override
    protected void writeHeader(OutputStream outputStream) throws UnsupportedEncodingException, IOException {
        outputStream.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n".getBytes(StandardCharsets.UTF_8));
        outputStream.write("<Batch>\r\n".getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void writeFooter(OutputStream outputStream) throws UnsupportedEncodingException, IOException {
        outputStream.write("</Batch>\r\n".getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected String getOutputLine(BaseDBServer<?, ?> dbServer, IKeyedListElement<?> keyedListElement, boolean removeLastUpdated, boolean isLastElement)
            throws DatabaseException {
        String xml = getXml(dbServer, keyedListElement);

        // Rows without stored XML fall back to loading and serializing the whole entity.
        if (StringUtils.isEmpty(xml)) {
            xml = serializeObject(dbServer, keyedListElement);
        }

        if (StringUtils.notEmpty(xml)) {
            int endXmlTag = xml.indexOf("?>");

            // The declaration is removed only when something follows its closing "?>", so "<?xml
            // version="1.0"?><a/>" becomes "<a/>". A string that is nothing but the declaration is
            // kept.
            if (xml.startsWith("<?xml") && endXmlTag != -1 && endXmlTag < xml.length() - 2) {
                xml = xml.substring(endXmlTag + 2);
            }
            if (removeLastUpdated) {
                xml = LAST_UPDATED_PATTERN.matcher(xml).replaceAll("");
            }
        }
        return xml + "\r\n";
    }

    private String serializeObject(BaseDBServer<?, ?> dbServer, IKeyedListElement<?> keyedListElement) throws DatabaseException {
        String xml = null;

        IKeyedEntity keyedEntity = getEntity(dbServer, keyedListElement);
        IXMLSerializerUtil serializer = XMLSerializerUtil.getInstance();

        try {
            xml = serializer.getXML(keyedEntity);
        } catch (XMLSerializationException xmlSerialisationException) {
            throw new DatabaseException(xmlSerialisationException);
        }

        return xml;
    }

    /**
     * Key values are read from the row data by property name, not by column name.
     */
    public IKeyedEntity<?> getEntity(BaseDBServer<?, ?> dbServer, IKeyedListElement<?> keyedListElement) throws DatabaseException {
        IEntityMapping entityMapping = dbServer.getEntityMapping();

        if (entityMapping == null) {
            // A server without its own mapping falls back to the mapping registered under its
            // QName.
            entityMapping = MappingManager.getInstance().getMapping(dbServer.getServerQName());
        }

        IEntity entity = null;

        try {
            entity = EntityFactory.getInstance().getEntityByName(entityMapping.getMappedEntityKeyQName());
        } catch (UnknownEntityException exception) {
            throw new DatabaseException(exception);
        }

        // The factory's result must be an entity key, because the key properties are set on it and
        // it is passed to the session load.
        if (!(entity instanceof IEntityKey)) {
            throw new DatabaseException("Failed to find entity key object for " + entityMapping.getMappedEntityKeyQName());
        }

        IEntityKey entityKey = (IEntityKey)entity;

        for (IPropertyMapping mapping : entityMapping.getPropertyMappings()) {
            // Only key and primary-key properties are copied; the rest of the entity comes from
            // the session load below.
            if (mapping.getIsKey() || mapping.getIsPrimaryKey()) {
                try {
                    Object value = keyedListElement.getData().get(mapping.getPropertyName());

                    // Example: a value 42 mapped to property orderId sets id to the string "42"
                    // and orderId to 42.
                    if (mapping.getIsPrimaryKey() && entityMapping.getPrimaryKeyType() == KeyType.IDENTITY) {
                        // identity keys set the "id" property first, then the mapped property if it differs
                        PropertyAccessFunctions.invokeSetter(entityKey, "id", String.valueOf(value), ".");

                        if (!mapping.getPropertyName().equals("id")) {
                            PropertyAccessFunctions.invokeSetter(entityKey, mapping.getPropertyName(), value, ".");
                        }
                    } else {
                        PropertyAccessFunctions.invokeSetter(entityKey, mapping.getPropertyName(), value, ".");
                    }
                } catch (IllegalArgumentException exception) {
                    // Setter failures are reported as a ConfigurationError that names the
                    // property.
                    throw new DatabaseException("ConfigurationError", "Failed to invoke setter for '" + mapping.getPropertyName() + "': " + exception.getMessage(), exception);
                }
            }
        }

        IDataAccessSession session = DataAccessContext.getCurrentSession();
        // Loads through the current data access session with a read lock that bypasses the cache,
        // using the resolved mapping.
        return (IKeyedEntity)session.load(entityKey, LockType.READ_LOCK_NO_CACHE, entityMapping);
    }

    private String getXml(BaseDBServer<?, ?> dbServer, IKeyedListElement<?> keyedListElement) throws DatabaseException {
        String xml = null;
        Map<String, Object> map = keyedListElement.getData();

        if (StringUtils.notEmpty(overrideXMLColumn)) {
            // The override column's value is cast to String, so that column must hold text.
            xml = (String)map.get(overrideXMLColumn);
        } else {
            IPropertyMapping xmlMapping = null;

            if (serverXMLPropertyMap.containsKey(dbServer.getServerQName())) {
                xmlMapping = serverXMLPropertyMap.get(dbServer.getServerQName());
            } else {
                IEntityMapping entityMapping = dbServer.getEntityMapping();

                if (entityMapping == null) {
                    entityMapping = MappingManager.getInstance().getMapping(dbServer.getServerQName());
                }

                // When several XML text columns qualify, the last one in mapping order wins.
                // Identity primary keys and BLOB columns are never chosen.
                for (IPropertyMapping mapping : entityMapping.getPropertyMappings()) {
                    if (entityMapping.getPrimaryKeyType() == KeyType.IDENTITY && mapping.getIsPrimaryKey()) {
                        continue;
                    }

                    if (mapping.getIsObjectXML() && !mapping.getColumnType().equals(DataType.BLOB)) {
                        xmlMapping = mapping;
                    }
                }

                if (xmlMapping != null) {
                    serverXMLPropertyMap.put(dbServer.getServerQName(), xmlMapping);
                }
            }

            if (xmlMapping != null) {
                // Stored XML is read by column name, unlike the key values in getEntity.
                xml = (String)map.get(xmlMapping.getColumnName());
            }
        }

        return xml;
    }
}
