package com.lorvemex.core.database.upgrades;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.QueryTranslatorFactory;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** The upgrade renames mobile-j namespaces of QName columns and passes over rows with no value. */
class MobileJToLorvemexDBUpgradeTest
{
	@Test
	void renamesNamespacesAndSkipsEmptyValues() throws Exception
	{
		try (Connection jdbc = DriverManager.getConnection("jdbc:hsqldb:mem:mobilej;shutdown=true"); Statement stmt = jdbc.createStatement())
		{
			stmt.execute("CREATE TABLE Alerts (ID BIGINT NOT NULL PRIMARY KEY, TYPE VARCHAR(100))");
			stmt.execute("INSERT INTO Alerts VALUES (1, NULL)");
			stmt.execute("INSERT INTO Alerts VALUES (2, '{com.mobile-j.alert}high')");
			IDBConnection connection = (IDBConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IDBConnection.class }, (proxy, method, args) -> {
						switch (method.getName())
						{
							case "getQueryTranslator": return new QueryTranslatorFactory().getQueryTranslator(jdbc);
							case "prepareStatement": return jdbc.prepareStatement((String) args[0]);
							default: return null;
						}
					});
			EntityMapping mapping = new EntityMapping();
			mapping.setTableName("Alerts");
			PropertyMapping id = new PropertyMapping("ID", "id", DataType.LONG, 0);
			id.setIsPrimaryKey(true);
			mapping.getPropertyMappings().add(id);
			mapping.getPropertyMappings().add(new PropertyMapping("TYPE", "type", DataType.QNAME, 0));

			new MobileJToLorvemexDBUpgrade().executePostUpgrade(connection, mapping);

			try (ResultSet rs = stmt.executeQuery("SELECT TYPE FROM Alerts WHERE ID = 2"))
			{
				rs.next();
				assertEquals("{com.lorvemex.alert}high", rs.getString(1));
			}
		}
	}
}
