/*
 * Imports CSV text into a real HSQLDB table found through the in-memory JNDI context, then reads
 * the table back to check what was stored. The class registers one mapping once, for
 * {urn:test}csvItem on CsvImportItems with an integer ID and a 20-character NAME. The table is
 * dropped and recreated before every test, so no rows carry over between tests. Helpers build zips
 * and byte streams in memory and list the stored rows as "ID|NAME", ordered by ID.
 */
package com.lorvemex.core.data.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.data.importer.listeners.NullImportProcessListener;
import com.lorvemex.core.data.importer.processors.DBCSVImportProcessor;
import com.lorvemex.core.data.transform.TransformFromStream;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.jndi.InMemoryJNDIInitialiser;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CSV files, alone or as the entries of a zip, are inserted into the table of the entity mapping
 * their header names, on the embedded HSQLDB datasource of lorvemex.xml (no entity server is used);
 * a zip with a transform hands its settings on to the processor of its entries.
 */
class ZipAndCsvImportTest
{
	/**
	 * The first line of every CSV holds the version, the entity QName in {namespace}local form and
	 * the target table. Tests swap the commas or the table name to build variants.
	 */
	static final String HEADER = "#Version:1,Entity:{urn:test}csvItem,Table:CsvImportItems\n";

	/**
	 * Set once in mapTheEntity and used by every test and helper.
	 */
	static DataSource dataSource;

	@BeforeAll
	static void mapTheEntity() throws Exception
	{
		InMemoryJNDIInitialiser.init();
		Hashtable<String, String> env = new Hashtable<String, String>();
		// The lookup must go through the in-memory factory so that it sees what init() bound,
		// including the HSQL datasource.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.lorvemex.core.jndi.InMemoryInitialContextFactory");
		dataSource = (DataSource) new InitialContext(env).lookup("java:comp/env/HSQL");
		EntityMapping mapping = new EntityMapping();
		mapping.setMappedEntityQName(new QName("urn:test", "csvItem"));
		mapping.setTableName("CsvImportItems");
		mapping.getPropertyMappings().add(new PropertyMapping("ID", "id", DataType.INTEGER, 0));
		mapping.getPropertyMappings().add(new PropertyMapping("NAME", "name", DataType.STRING, 20));
		MappingManager.getInstance().registerMapping(mapping);
	}

	@BeforeEach
	void emptyTable() throws Exception
	{
		// The statements run in this order, so DROP clears any previous table before CREATE, and
		// rows() sees only the current test's inserts.
		sql("DROP TABLE CsvImportItems IF EXISTS", "CREATE TABLE CsvImportItems (ID INTEGER, NAME VARCHAR(20))");
	}

	@Test
	void zipOfCsvFilesIsImported() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes))
		{
			// The lowercase property names are accepted as headers, the "unmapped" column is
			// expected to be ignored, and the quoted "b,c" stays one value.
			entry(zip, "a.csv", HEADER + "id,name,unmapped\n1,\"b,c\",x\n");
			// An entry that is not CSV at all; the successful result with two affected rows shows
			// that __MACOSX entries are skipped.
			entry(zip, "__MACOSX/._a.csv", "not csv");
			// The empty NAME field is expected to come back as "-", not as null or an empty
			// string.
			entry(zip, "b.csv", HEADER + "ID,NAME\n2,\n");
		}
		IImportResult result = ImportProcessorFactory.getInstance().getImportProcessor("ZIP")
			.process(new ByteArrayInputStream(bytes.toByteArray()), "items.zip", false, false, false);
		assertTrue(result.isSuccess());
		// Two rows: one from each real CSV entry and none from the __MACOSX entry.
		assertEquals(2, result.getAffectedCount());
		assertEquals(List.of("1|b,c", "2|-"), rows());
	}

	@Test
	void zipTransformGetsTheTransformParameters(@TempDir File dir) throws Exception
	{
		// The stylesheet ignores its input and emits an empty Batch whose p attribute carries the
		// parameter. The batch attributes are the only effect the test can observe.
		String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:param name=\"p\"/>"
			+ "<xsl:template match=\"/\"><Batch p=\"{$p}\"/></xsl:template></xsl:stylesheet>";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes))
		{
			entry(zip, "a.xml", "<a/>");
		}
		// csv() is used here only to turn the stylesheet text into a UTF-8 stream.
		ZipImportProcessor processor = new ZipImportProcessor(new TransformFromStream("zipEntries.xsl", csv(xsl)));
		// The transformed entry is written as a working file in this folder, named archive + "!" +
		// entry + "_xfrm_…"; the last assert expects none of those files to remain.
		processor.setTemporaryDir(dir);
		processor.setTransformParameters(Map.of("p", "v"));
		Map<QName, String> batchAttributes = new HashMap<QName, String>();
		// Overrides only setAttributes, so the attributes of the transformed Batch element end up
		// in batchAttributes.
		processor.getListeners().add(new NullImportProcessListener()
		{
			@Override
			public void setAttributes(Map<QName, String> attributeMap)
			{
				batchAttributes.putAll(attributeMap);
			}
		});
		IImportResult result = processor.process(new ByteArrayInputStream(bytes.toByteArray()), "x.zip", false, false, false);
		assertTrue(result.isSuccess());
		// The empty Batch holds no rows, so the import succeeds with nothing affected.
		assertEquals(0, result.getAffectedCount());
		assertEquals(Map.of(new QName("p"), "v"), batchAttributes);
		assertEquals(0, dir.list((folder, name) -> name.startsWith("x.zip!a.xml_xfrm_")).length);
	}

	@Test
	void delimiterAndQuoteSettingsAreUsed() throws Exception
	{
		DBCSVImportProcessor processor = new DBCSVImportProcessor();
		// The header's commas are replaced too, so the #Version line is expected to use the same
		// delimiter as the data.
		processor.setColumnDelimiter(';');
		// With quotes treated as ordinary characters, the stored value keeps its quote marks: "q"
		// including quotes.
		processor.setTreatQuoteAsNormal(true);
		processor.process(csv(HEADER.replace(',', ';') + "ID;NAME\n3;\"q\"\n"), "s.csv", false, false, false);
		assertEquals(List.of("3|\"q\""), rows());
	}

	@Test
	void badHeadersFailTheImport() throws Exception
	{
		DBCSVImportProcessor processor = new DBCSVImportProcessor();
		// Both fail with DataImportException: a header lacking Entity and Table, and a header with
		// an unknown key.
		assertThrows(DataImportException.class, () -> processor.process(csv("#Version:1\nID\n1\n"), "s.csv", false, false, false));
		assertThrows(DataImportException.class, () -> processor.process(csv("#Colour:red\nID\n1\n"), "s.csv", false, false, false));
		// A table with no registered mapping fails with a message that names the table.
		DataImportException noTable = assertThrows(DataImportException.class,
			() -> processor.process(csv(HEADER.replace("CsvImportItems", "Other") + "ID\n1\n"), "s.csv", false, false, false));
		assertTrue(noTable.getMessage().contains("Could not find table mapping for table: Other"), noTable.getMessage());
		// None of the three failed imports left a row behind.
		assertEquals(List.of(), rows());
	}

	@Test
	void aBadRowRollsBackTheRowsBeforeIt() throws Exception
	{
		DBCSVImportProcessor processor = new DBCSVImportProcessor();
		// Row 1 is valid, but row 2's ID "x" is not an integer. The import fails, and the empty
		// table shows that row 1 was rolled back as well.
		assertThrows(Exception.class, () -> processor.process(csv(HEADER + "ID,NAME\n1,a\nx,b\n"), "s.csv", false, false, false));
		assertEquals(List.of(), rows());
	}

	static ByteArrayInputStream csv(String text)
	{
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	static void entry(ZipOutputStream zip, String name, String text) throws Exception
	{
		// The entry is not closed here; the next putNextEntry closes it, and closing the
		// ZipOutputStream closes the last one.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
	}

	static void sql(String... statements) throws Exception
	{
		try (Connection connection = dataSource.getConnection(); Statement stmt = connection.createStatement())
		{
			for (String statement : statements)
			{
				stmt.execute(statement);
			}
		}
	}

	static List<String> rows() throws Exception
	{
		List<String> rows = new ArrayList<String>();
		try (Connection connection = dataSource.getConnection(); Statement stmt = connection.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT ID, NAME FROM CsvImportItems ORDER BY ID"))
		{
			while (rs.next())
			{
				// A NULL NAME would print as "null", which keeps it apart from the "-" expected
				// for an empty field.
				rows.add(rs.getInt(1) + "|" + rs.getString(2));
			}
		}
		return rows;
	}
}
