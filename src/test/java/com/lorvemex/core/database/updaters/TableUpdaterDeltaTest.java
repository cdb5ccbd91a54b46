/*
 * Creates an Orders table with ID and NAME in an in-memory HSQLDB database. It maps the table with
 * those two columns plus a subclass, expressOrder, that adds COURIER. It then runs
 * HSQLDBTableUpdater in a transaction on a WrappedDBConnection, which reaches the same database
 * through a second datasource. Afterwards the JDBC metadata must list a COURIER column.
 */
package com.lorvemex.core.database.updaters;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.database.WrappedDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.persistence.mapping.SubClassProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;

import javax.xml.namespace.QName;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.jupiter.api.Test;

/** A table updated by column deltas gains a column that a subclass of its entity adds. */
class TableUpdaterDeltaTest
{
	@Test
	void deltaUpdateAddsANewSubclassColumn() throws Exception
	{
		// With shutdown=true, HSQLDB closes the in-memory database when its last connection
		// closes, so each run starts without an Orders table.
		try (Connection jdbc = DriverManager.getConnection("jdbc:hsqldb:mem:delta;shutdown=true"))
		{
			jdbc.createStatement().execute("CREATE TABLE Orders (ID BIGINT NOT NULL PRIMARY KEY, NAME VARCHAR(20))");
			JDBCDataSource source = new JDBCDataSource();
			// The same name, "delta", reaches the same in-memory database that the jdbc connection
			// opened.
			source.setUrl("jdbc:hsqldb:mem:delta");
			WrappedDBConnection connection = new WrappedDBConnection(source);
			connection.beginTransaction();

			EntityMapping mapping = new EntityMapping();
			mapping.setTableName("Orders");
			PropertyMapping id = new PropertyMapping("ID", "id", DataType.LONG, 0);
			id.setIsPrimaryKey(true);
			mapping.getPropertyMappings().add(id);
			// A length of 20 and nullable NAME match the existing column, so COURIER is the only
			// column the table lacks.
			PropertyMapping name = new PropertyMapping("NAME", "name", DataType.STRING, 0);
			name.setLength(20);
			name.setAllowNull(true);
			mapping.getPropertyMappings().add(name);
			SubClassProperties express = new SubClassProperties(new QName("urn:test", "expressOrder"));
			express.getPropertyMappings().add(new PropertyMapping("COURIER", "courier", DataType.INTEGER, 0));
			mapping.addSubClassProperties(express);

			new HSQLDBTableUpdater().updateTable(connection, mapping, Collections.emptyMap(), false, true, false);
			// Commits the transaction begun above before the change is read back through the other
			// connection.
			connection.commitTransaction();

			// HSQLDB stores unquoted identifiers in upper case, so the metadata lookup uses
			// "ORDERS" and "COURIER".
			try (ResultSet columns = jdbc.getMetaData().getColumns(null, null, "ORDERS", "COURIER"))
			{
				assertTrue(columns.next());
			}
		}
	}
}
