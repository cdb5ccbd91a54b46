/*
 * Exports database records as one JSON document: the header opens an object with a "batch" array,
 * each record becomes one element of that array, and the footer closes both. Records are not read
 * from stored columns. Each list element is turned into a key and loaded as a full entity through
 * the XML processor's getEntity, then written out by the typed JSON serializer.
 */
package com.lorvemex.core.data.exporter.processors;

import com.lorvemex.core.data.exporter.DataExportException;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.namespace.QName;

public class DBJSONExportProcessor extends AbstractDBExportProcessor {

    public static final String PROCESSOR_TYPE = "JSON";
    static Logger logger = Logger.getLogger(DBJSONExportProcessor.class.getName());

    /**
     * Typed-format serializer, shared by every record this instance writes.
     */
    IJsonSerializerUtil jsonSerializer = JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.TYPED);
    /**
     * Held only to reuse its getEntity key-building and load logic; its XML column cache is never
     * used here.
     */
    DBXMLExportProcessor xmlProcessor = new DBXMLExportProcessor();

    @Override
    public String getProcessorType() {
        return PROCESSOR_TYPE;
    }

    @Override
    public int process(String exportDirectory, String exportType, QName entityQName, Date startDate, Date endDate, IListCriteria criteria, int maxEntities,
            boolean removeLastUpdated)
                    throws DataExportException {
        List<QName> entityQNameList = Arrays.asList(entityQName);
        // Wraps the single QName in a one-element list and hands off to the inherited list-based
        // overload.
        return process(exportDirectory, exportType, entityQNameList, startDate, endDate, criteria, maxEntities, removeLastUpdated);
    }

    @Override
    protected void writeHeader(OutputStream outputStream) throws IOException {
        outputStream.write("{\"batch\": [\r\n".getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void writeFooter(OutputStream outputStream) throws IOException {
        outputStream.write("]\r\n}".getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected String getOutputLine(BaseDBServer<?, ?> dbServer, IKeyedListElement<?> keyedListElement, boolean removeLastUpdated, boolean isLastElement)
            throws DatabaseException {
        String json = serializeObject(dbServer, keyedListElement);
        // Every element but the last is followed by a comma so the array stays valid JSON. For
        // example, three records give a,\r\n b,\r\n c\r\n.
        if (!isLastElement) {
            return json + ",\r\n";
        } else {
            return json + "\r\n";
        }
    }

    private String serializeObject(BaseDBServer<?, ?> dbServer, IKeyedListElement<?> keyedListElement) throws DatabaseException {
        String json = null;

        IKeyedEntity keyedEntity = xmlProcessor.getEntity(dbServer, keyedListElement);
        try {
            json = jsonSerializer.getJSON(keyedEntity);
        } catch (Exception exception) {
            throw new DatabaseException(exception);
        }

        return json;
    }

}
