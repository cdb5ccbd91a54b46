/*
 * Registers a {urn:test}rawItem mapping whose integer key columns A and B together identify a row.
 * It then creates the table with two rows whose keys are mirror images and imports one raw row.
 * The raw input is a line naming the entity and the table, then a header line, then data lines.
 * Because the file lists B before A, the expected result holds only if values are matched to key
 * columns by name rather than by position.
 */
package com.lorvemex.core.data.importer.processors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.jndi.InMemoryJNDIInitialiser;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/**
 * The raw import replaces the stored row that has the key of each imported row, whatever the
 * order of the key columns in the file.
 */
class DBRawImportProcessorTest
{
	@Test
	void aRowReplacesTheRowWithItsKeyWhateverTheColumnOrder() throws Exception
	{
		InMemoryJNDIInitialiser.init();
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.lorvemex.core.jndi.InMemoryInitialContextFactory");
		DataSource dataSource = (DataSource) new InitialContext(env).lookup("java:comp/env/HSQL");
		EntityMapping mapping = new EntityMapping();
		mapping.setMappedEntityQName(new QName("urn:test", "rawItem"));
		mapping.setTableName("RawImportItems");
		for (String column : new String[] { "A", "B" })
		{
			// Both A and B are flagged as keys, so a row is identified by the pair.
			PropertyMapping key = new PropertyMapping(column, column.toLowerCase(), DataType.INTEGER, 0);
			key.setIsKey(true);
			mapping.getPropertyMappings().add(key);
		}
		mapping.getPropertyMappings().add(new PropertyMapping("V", "v", DataType.STRING, 20));
		MappingManager.getInstance().registerMapping(mapping);
		try (Connection connection = dataSource.getConnection(); Statement stmt = connection.createStatement())
		{
			stmt.execute("DROP TABLE RawImportItems IF EXISTS");
			stmt.execute("CREATE TABLE RawImportItems (A INTEGER, B INTEGER, V VARCHAR(20))");
			// (1,2) and (2,1) hold the same numbers in swapped columns; matching the file's "2,1"
			// by position would hit the second row instead of the first.
			stmt.execute("INSERT INTO RawImportItems VALUES (1, 2, 'old'), (2, 1, 'other')");
		}

		// Header B,A,V with data 2,1,new gives B=2 and A=1, the key of the row stored as (1, 2,
		// 'old').
		new DBRawImportProcessor().process(new ByteArrayInputStream("{urn:test}rawItem RawImportItems\nB,A,V\n2,1,new\n"
			.getBytes(StandardCharsets.UTF_8)), "r.raw", false, false, false);

		List<String> rows = new ArrayList<String>();
		try (Connection connection = dataSource.getConnection(); Statement stmt = connection.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT A, B, V FROM RawImportItems ORDER BY A"))
		{
			while (rs.next())
			{
				rows.add(rs.getInt(1) + "|" + rs.getInt(2) + "|" + rs.getString(3));
			}
		}
		// The first row takes "new" and the second keeps "other", so exactly one row was replaced
		// and none was added.
		assertEquals(List.of("1|2|new", "2|1|other"), rows);
	}
}
