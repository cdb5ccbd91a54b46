/*
 * Writes database rows as plain comma-separated text, one block per row, with no header or footer.
 * Each block holds the server QName and table name, then a line of column names without BLOB
 * columns, then a line of values. In the value line, strings are quoted with their inner quotes
 * doubled, and the first non-empty XML column is flattened onto one line. Exporting one entity
 * also exports every entity reachable through its mapping tree: their QNames are collected and the
 * set is passed to the inherited list-based process. A command-line entry point sets up the data
 * directory, class loader, packages and JNDI before running an export.
 */
package com.lorvemex.core.data.exporter.processors;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.data.exporter.DataExportException;
import com.lorvemex.core.data.exporter.IExportProcessor;
import com.lorvemex.core.data.exporter.listeners.IProgressListener;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityList;
import com.lorvemex.core.entities.dynamic.factories.DynamicEntityClassFactory;
import com.lorvemex.core.jndi.InMemoryJNDIInitialiser;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.mapping.ICollectionMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IJoinMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ISubClassProperties;
import com.lorvemex.core.persistence.mapping.ISubEntityMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PackageDeployerUtil;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public class DBRawExportProcessor extends AbstractDBExportProcessor {
    public static final String PROCESSOR_TYPE = "RAW";
    private static Logger logger = Logger.getLogger(DBRawExportProcessor.class.getName());

    @Override
    public String getProcessorType() {
        return PROCESSOR_TYPE;
    }

    @Override
    public int process(String exportDirectory, String exportType, QName entityQName, Date startDate, Date endDate, IListCriteria criteria, int maxEntities,
            boolean removeLastUpdated)
            throws DataExportException {
        BaseDBServer<?, ?> dbServer = getBaseDBServer(entityQName);

        // A missing server for the QName aborts the export with a DataExportException that carries
        // no message.
        if (dbServer == null) {
            throw new DataExportException();
        }

        IEntityMapping entityMapping = dbServer.getEntityMapping();

        Set<QName> qnames = new HashSet<QName>();
        // The set collapses QNames that are reached more than once, so each entity type is passed
        // on once however many mappings lead to it.
        getQNameRecursively(entityMapping, qnames);

        return process(exportDirectory, exportType, qnames, startDate, endDate, criteria, maxEntities, removeLastUpdated);
    }

    /**
     * Adds the QName of an entity mapping, then descends into its joins, collections, sub-entities
     * and sub-class properties. A table mapping that is not an entity mapping adds nothing and is
     * not descended into.
     */
    private void getQNameRecursively(ITableMapping tableMapping, Set<QName> qNames) {
        if (tableMapping instanceof IEntityMapping) {
            qNames.add(((IEntityMapping)tableMapping).getMappedEntityQName());
            for (IJoinMapping mapping : ((IEntityMapping)tableMapping).getJoinMappingList()) {
                getQNameRecursively(mapping, qNames);
            }
            for (ICollectionMapping mapping : ((IEntityMapping)tableMapping).getCollectionMappings()) {
                getQNameRecursively(mapping, qNames);
            }
            for (ISubEntityMapping mapping : ((IEntityMapping)tableMapping).getSubEntities()) {
                getQNameRecursively(mapping, qNames);
            }
            for (ISubClassProperties mapping : tableMapping.getSubClassPropertiesList()) {
                getQNameRecursively(mapping, qNames);
            }
        }
    }

    /**
     * Removes line breaks that follow a closing '>' so the XML keeps the row on one line. A break
     * that does not follow '>' stays. The result is then quoted.
     */
    private String unformatXml(String xml) {

        String xml2 = StringUtils.findAndReplace(xml, ">\r\n", ">");
        xml2 = StringUtils.findAndReplace(xml2, ">\n", ">");
        return escapeQuotes(xml2);
    }

    /**
     * Quotes in CSV style by doubling inner quotes, so a"b becomes "a""b".
     */
    private String escapeQuotes(String str) {
        return "\"" + StringUtils.findAndReplace(str, "\"", "\"\"") + "\"";
    }

    private void fireUpdateJobProgressTotalCount(int total) {
        for (IProgressListener listener : listeners) {
            listener.updateJobProgressTotalCount(Long.valueOf(total));
        };
    };

    private void fireUpdateJobProgressCurrentCount(int currentCount) {
        for (IProgressListener listener : listeners) {
            listener.updateJobProgressCurrentCount(Long.valueOf(currentCount));
        }
    }

    @Override
    protected String getOutputLine(BaseDBServer<?, ?> dbServer, IKeyedListElement<?> keyedListElement, boolean removeLastUpdated, boolean isLastElement) throws DatabaseException {
        // Values are looked up by column name, so the row data must be keyed by column names.
        Map<String, Object> map = keyedListElement.getData();
        IEntityMapping entityMapping = dbServer.getEntityMapping();
        String tableName = entityMapping.getTableName();

        StringBuilder outputLine = new StringBuilder();
        // the qname and the table name...
        outputLine.append(dbServer.getServerQName()).append(" ").append(tableName).append("\r\n");

        // Both loops below walk the same property mappings in the same order, which keeps the
        // value line aligned with the column-name line.
        IEntityList<IPropertyMapping> propertyNames = entityMapping.getPropertyMappings();

        // Column names, excluding blobs
        StringBuffer buffer = new StringBuffer(2000);

        buffer.setLength(0);
        // Joins the non-BLOB column names with commas and no spaces, so ID, NAME, CODE gives
        // ID,NAME,CODE.
        for (IPropertyMapping mapping : propertyNames) {
            if (!mapping.getColumnType().equals(DataType.BLOB)) {
                if (buffer.length() > 0) {
                    buffer.append(",");
                }
                buffer.append(mapping.getColumnName());
            }
        }

        outputLine.append(buffer + "\r\n");

        // The same buffer is reused for the value line, so it must be cleared first.
        buffer.setLength(0);
        // Stays empty until an XML column yields content. Once it is set, later XML columns fail
        // the isEmpty test and are skipped.
        String xml = null;
        int fieldCount = 0;

        for (IPropertyMapping mapping : propertyNames) {
            Object obj = map.get(mapping.getColumnName());

            // only the first non-empty XML column is written, decompressing it if stored as bytes
            if (mapping.getIsObjectXML()) {

                if (StringUtils.isEmpty(xml)) {
                    if (obj instanceof String) {
                        xml = (String)obj;

                        if (StringUtils.notEmpty(xml)) {
                            // XML is appended with its own leading comma, so it takes a column
                            // slot without being counted in fieldCount.
                            buffer.append("," + unformatXml(xml));
                        }
                    } else if (obj instanceof byte[]) {
                        byte[] bytes = (byte[])obj;

                        if (bytes.length > 0) {
                            try {
                                // Compressed bytes are unzipped and read as UTF-8. A decompression
                                // failure becomes an InvalidData DatabaseException that names the
                                // table.
                                byte[] result = ZipUtil.decompress(bytes);
                                xml = new String(result, 0, result.length, "UTF-8");
                                buffer.append("," + unformatXml(xml));
                            } catch (IOException exception) {
                                throw new DatabaseException("InvalidData", "Error decompressing the XML in the " + tableName + " table", exception);
                            }
                        }
                    }
                }

                // XML columns never reach the plain value handling below, whether or not they
                // produced output.
                continue;
            }

            if (mapping.getColumnType().equals(DataType.BLOB)) {
                // BLOB columns are dropped from the value line, just as they are absent from the
                // column-name line.
                continue;
            }

            // A separator goes before every value except the very first. Also checking the buffer
            // length covers a row where XML was written before any plain field. Example: ID=7,
            // NAME=null, CODE="A" gives 7,,"A".
            if (fieldCount++ > 0 || buffer.length() > 0) {
                buffer.append(",");
            }

            // The separator is written before this null check, so a null leaves an empty field and
            // later columns keep their positions.
            if (obj == null) {
                continue;
            }
            if (obj instanceof Date) {
                // Dates are written in java.sql.Timestamp text form, including fractional seconds.
                Timestamp timestamp = new Timestamp(((Date)obj).getTime());
                buffer.append(String.valueOf(timestamp));
            } else if (obj instanceof String) {
                buffer.append(escapeQuotes((String)obj));
            } else {
                // Other values, such as numbers and booleans, are written unquoted in their
                // toString form.
                buffer.append(String.valueOf(obj));
            }
        }

        outputLine.append(buffer + "\r\n");

        return outputLine.toString();
    }

    /**
     * Raw output has no enclosing wrapper, so both the header and the footer write nothing.
     */
    @Override
    protected void writeHeader(OutputStream outputStream) throws UnsupportedEncodingException, IOException {}

    @Override
    protected void writeFooter(OutputStream outputStream) throws UnsupportedEncodingException, IOException {}

    public static void main(String[] args) {
        // The first argument must contain '}', as a QName in {namespace}localPart form does.
        // Anything else prints usage and exits with status 1.
        if (args.length == 0 || (args.length >= 1 && args[0].indexOf('}') == -1)) {
            System.out.println("\nUsage: java ...DBRawExportProcessor <entityQName> [<directory>] [<context>]\n");
            System.out.println("where <entityQName> must be of the form {http://www.lorvemex.com/mfc}user");
            System.out.println("and <context> must be the name of a data sub-directory (e.g. Lorvemex Pos)\n");
            System.exit(1);
        }

        QName entityQName = null;

        try {
            // QName.valueOf parses the {namespace}localPart text; malformed input ends the program
            // with status 1.
            entityQName = QName.valueOf(args[0]);
        } catch (IllegalArgumentException e) {
            System.out.println("\nInvalid entity QName" + e.getMessage() + "\n");
            System.exit(1);
        }

        // The output directory defaults to the working directory, and the context is optional.
        String directory = (args.length >= 2 ? args[1] : ".");
        String context = (args.length >= 3 ? args[2] : null);

        // Contexts are sub-directories of the data directory under the application home.
        String dataDir = PropertyRegistry.getApplicationHome() + File.separatorChar + FileEntityPersister.DATA_DIR + File.separatorChar;

        if (context != null) {
            File file = new File(dataDir + context);

            // A named context that is not an existing directory is dropped so that the fallbacks
            // below can choose one.
            if (!file.isDirectory()) {
                context = null;
            }
        }

        // Three fixed sub-directory names are tried in turn, and the first that exists becomes the
        // context.
        if (context == null) {
            File file = new File(dataDir + "Lorvemex Web Maintenance");

            if (file.isDirectory()) {
                context = "Lorvemex Web Maintenance";
            }
        }

        if (context == null) {
            File file = new File(dataDir + "Lorvemex Web Retail Processing");

            if (file.isDirectory()) {
                context = "Lorvemex Web Retail Processing";
            }
        }

        if (context == null) {
            File file = new File(dataDir + "Lorvemex Pos");

            if (file.isDirectory()) {
                context = "Lorvemex Pos";
            }
        }

        try {
            if (context == null) {
                System.out.println("\nSuitable context not found\n");
                System.exit(1);
            }

            System.out.println("\nUsing " + context + " context\n");

            // The chosen context becomes the application data home before the class loader,
            // package registration and JNDI setup that follow.
            PropertyRegistry.getCoreConfigs().setProperty("Common.ApplicationDataHome", dataDir + context);

            // Dynamic entity classes load through an application class loader over the default
            // output folder. It is installed as the thread's context loader, so later lookups on
            // this thread use it.
            ApplicationClassLoader appClassLoader = new ApplicationClassLoader(DynamicEntityClassFactory.getDefaultOutputFolder(true), Thread.currentThread().getContextClassLoader());
            Thread.currentThread().setContextClassLoader(appClassLoader);
            PackageDeployerUtil.registerPackagesAndLinkDynamicEntities(false, false, appClassLoader, null);
            InMemoryJNDIInitialiser.init();

            File file = new File(directory);

            System.out.println("\nExporting to " + file.getCanonicalPath() + " ...");

            IExportProcessor processor = new DBRawExportProcessor();
            long start = System.currentTimeMillis();

            // Exports with no date range or criteria, capped at 10000 entities, and keeps
            // lastUpdated values. The returned count is printed with the elapsed milliseconds.
            int count = processor.process(directory, PROCESSOR_TYPE, entityQName, null, null, null, 10000, false);
            long finish = System.currentTimeMillis();
            System.out.println("\n" + count + " entities exported in " + (finish - start) + " ms\n");
        } catch (Exception exception) {
            System.out.println("\nError exporting: " + exception.getMessage() + "\n");
        }
    }
}
