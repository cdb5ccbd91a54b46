package com.lorvemex.core.database.upgrades;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.database.WrappedDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.jupiter.api.Test;

/**
 * Values extracted from a row's XML are written to their columns, also in a table named by a
 * reserved word, and an enum with no value in the XML is stored as no value.
 */
class ExtractToColumnTest
{
	@Test
	void extractsIntoATableNamedByAReservedWord() throws Exception
	{
		try (Connection jdbc = DriverManager.getConnection("jdbc:hsqldb:mem:extract;shutdown=true"); Statement stmt = jdbc.createStatement())
		{
			// Quoted because ORDER is a reserved word; the quotes also keep the mixed case that
			// setTableName uses.
			stmt.execute("CREATE TABLE \"Order\" (ID BIGINT NOT NULL PRIMARY KEY, DATA VARCHAR(200), NAME VARCHAR(20), STATUS VARCHAR(20))");
			// The XML carries a name but no status.
			stmt.execute("INSERT INTO \"Order\" VALUES (1, '<o name=\"first\"/>', NULL, NULL)");
			JDBCDataSource source = new JDBCDataSource();
			source.setUrl("jdbc:hsqldb:mem:extract");
			WrappedDBConnection connection = new WrappedDBConnection(source);
			connection.beginTransaction();
			EntityMapping mapping = new EntityMapping();
			mapping.setTableName("Order");
			PropertyMapping id = new PropertyMapping("ID", "id", DataType.LONG, 0);
			id.setIsPrimaryKey(true);
			PropertyMapping data = new PropertyMapping("DATA", "data", DataType.STRING, 0);
			// The paths are read from this XML column.
			data.setIsObjectXML(true);
			mapping.getPropertyMappings().add(id);
			mapping.getPropertyMappings().add(data);
			mapping.getPropertyMappings().add(new PropertyMapping("NAME", "name", DataType.STRING, 0));
			// STATUS is an enum, the type whose missing value is stored as the translator's empty
			// string.
			mapping.getPropertyMappings().add(new PropertyMapping("STATUS", "status", DataType.ENUM, 0));

			// Properties and paths pair by index: name from /o/@name, status from /o/@status.
			new BaseDBUpgrade() { }.extractToColumn(connection, mapping, new String[] { "name", "status" }, new String[] { "/o/@name", "/o/@status" });
			connection.commitTransaction();

			try (ResultSet rs = stmt.executeQuery("SELECT NAME, STATUS FROM \"Order\""))
			{
				rs.next();
				// NAME was NULL before the upgrade.
				assertEquals("first", rs.getString(1));
				// "-" is what the translator stores for an empty string and reads back as no value.
				assertEquals("-", rs.getString(2));
			}
		}
	}
}
