/*
 * Creates an in-memory HSQLDB Packages table with one row whose XML column is empty, maps it to
 * the Package entity by hand, and lists it through XmlDatabaseCursorListDAO. The DAO runs on a
 * session opened after a session factory is bound to the thread. The test passes only if the
 * listed xml value contains the row's NAME, which shows the XML was built from the row's entity.
 */
package com.lorvemex.core.database.list;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatasourceDataAccessSessionFactory;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.factories.SessionFactory;
import com.lorvemex.core.packages.Package;
import com.lorvemex.core.packages.PackageKey;
import com.lorvemex.core.persistence.mapping.CompressedPropertyMapping;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.ListMetaData;

import java.sql.Connection;
import java.sql.Statement;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.jupiter.api.Test;

/**
 * A listed row's object XML that is stored empty is made from the entity the row holds.
 */
class XmlDatabaseCursorListDAOTest
{
	@Test
	void emptyObjectXmlIsMadeFromTheEntity() throws Exception
	{
		JDBCDataSource dataSource = new JDBCDataSource();
		// An HSQLDB mem database lives under its name until shutdown, so the table stays after the
		// setup connection closes.
		dataSource.setUrl("jdbc:hsqldb:mem:xmlList");
		try (Connection connection = dataSource.getConnection(); Statement stmt = connection.createStatement())
		{
			stmt.execute("CREATE TABLE Packages (PACKAGE_ID VARCHAR(20) PRIMARY KEY, NAME VARCHAR(20), XML CLOB, XML_Z BLOB)");
			// XML holds the empty string and XML_Z is NULL, so neither column holds a stored
			// document for the row.
			stmt.execute("INSERT INTO Packages VALUES ('p1', 'First', '', NULL)");
		}
		EntityMapping mapping = new EntityMapping();
		mapping.setTableName("Packages");
		mapping.setMappedEntityQName(Package.ENTITY_QNAME);
		mapping.setMappedEntityKeyQName(PackageKey.ENTITY_QNAME);
		PropertyMapping id = new PropertyMapping("PACKAGE_ID", "packageId", DataType.STRING, 0);
		// PACKAGE_ID, mapped to packageId, is marked as the key of the entity.
		id.setIsKey(true);
		mapping.getPropertyMappings().add(id);
		mapping.getPropertyMappings().add(new PropertyMapping("NAME", "name", DataType.STRING, 0));
		// the entity's XML is kept compressed in a column of its own, and the plain column is empty
		CompressedPropertyMapping xml = new CompressedPropertyMapping("XML", "xml", DataType.CLOB, 0);
		xml.setIsObjectXML(true);
		xml.setCompressInSeparateColumn(true);
		mapping.getPropertyMappings().add(xml);
		// This second mapping shares the property name xml but points at the BLOB column and is
		// flagged as the compressed copy of another column.
		CompressedPropertyMapping compressedXml = new CompressedPropertyMapping("XML_Z", "xml", DataType.BLOB, 0);
		compressedXml.setIsObjectXML(true);
		compressedXml.setIsCompressedProperty(true);
		compressedXml.setCompressionOfAnotherColumn(true);
		mapping.getPropertyMappings().add(compressedXml);

		// The thread's session factory is set before the session is opened, and removing it in
		// finally keeps it from reaching later tests run on this thread.
		SessionFactory.setThreadSessionFactory(new DatasourceDataAccessSessionFactory("HSQL", dataSource));
		IDataAccessSession session = DataAccessContext.openSession();
		try
		{
			XmlDatabaseCursorListDAO dao = new XmlDatabaseCursorListDAO(session);
			dao.setEntityQName(Package.ENTITY_QNAME);
			dao.setEntityMapping(mapping);
			dao.setListMetaData(new ListMetaData("listAll", false));
			// Only these three properties are requested, and xml is the one whose value is
			// checked.
			dao.setDataColumns(new String[] { "packageId", "name", "xml" });
			dao.list(new ListCriteria());
			// next gives the first listed row, and its data map is keyed by property name.
			String listedXml = (String) dao.next().getData().get("xml");
			assertTrue(listedXml.contains("First"), listedXml);
		}
		finally
		{
			session.close();
			SessionFactory.removeThreadSessionFactory();
		}
	}
}
