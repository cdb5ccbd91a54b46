/*
 * Builds an in-memory HSQLDB table that holds one row with an empty TYPE and one with a mobile-j
 * namespaced QName, and describes that table as an entity with a LONG primary key and a QNAME
 * column. It then runs the upgrade's post-upgrade step inside a transaction on a second
 * connection, commits, and reads the renamed value back through the first connection.
 */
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

/** The upgrade renames mobile-j namespaces of QName columns and passes over rows with no value. */
class MobileJToLorvemexDBUpgradeTest
{
	@Test
	void renamesNamespacesAndSkipsEmptyValues() throws Exception
	{
		// With shutdown=true the database closes when its last connection closes, so this
		// connection stays open for the whole test and keeps the mobilej database alive for the
		// data source opened below on the same name.
		try (Connection jdbc = DriverManager.getConnection("jdbc:hsqldb:mem:mobilej;shutdown=true"); Statement stmt = jdbc.createStatement())
		{
			stmt.execute("CREATE TABLE Alerts (ID BIGINT NOT NULL PRIMARY KEY, TYPE VARCHAR(100))");
			// The row with a NULL TYPE is never read back; the upgrade only has to pass over it
			// without failing.
			stmt.execute("INSERT INTO Alerts VALUES (1, NULL)");
			stmt.execute("INSERT INTO Alerts VALUES (2, '{com.mobile-j.alert}high')");
			JDBCDataSource source = new JDBCDataSource();
			source.setUrl("jdbc:hsqldb:mem:mobilej");
			WrappedDBConnection connection = new WrappedDBConnection(source);
			connection.beginTransaction();
			EntityMapping mapping = new EntityMapping();
			mapping.setTableName("Alerts");
			PropertyMapping id = new PropertyMapping("ID", "id", DataType.LONG, 0);
			id.setIsPrimaryKey(true);
			mapping.getPropertyMappings().add(id);
			mapping.getPropertyMappings().add(new PropertyMapping("TYPE", "type", DataType.QNAME, 0));

			new MobileJToLorvemexDBUpgrade().executePostUpgrade(connection, mapping);
			// Commit before reading, so the separate JDBC statement below sees the renamed value.
			connection.commitTransaction();

			try (ResultSet rs = stmt.executeQuery("SELECT TYPE FROM Alerts WHERE ID = 2"))
			{
				rs.next();
				assertEquals("{com.lorvemex.alert}high", rs.getString(1));
			}
		}
	}
}
