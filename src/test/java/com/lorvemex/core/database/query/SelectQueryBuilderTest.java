/*
 * Builds a select with SelectQueryBuilder for an Orders mapping inner-joined to a Customers
 * mapping under the alias c, and runs its SQL on in-memory HSQLDB. The only requested column is a
 * derived column taken through the join. The test checks that the customer's name comes back in
 * the second result column.
 */
package com.lorvemex.core.database.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.EntityJoin;
import com.lorvemex.core.database.list.IEntityJoin;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.database.queryTranslators.QueryTranslatorFactory;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.ListMetaData;
import com.lorvemex.core.servers.LockType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/**
 * A select built from the list meta-data runs on the database.
 */
class SelectQueryBuilderTest
{
	/**
	 * Builds a minimal mapping for a table whose ID column is the integer primary key id, with the
	 * entity QName in the urn:test namespace. Callers add their other properties.
	 */
	private static EntityMapping mapping(String table, String entity) throws Exception
	{
		EntityMapping mapping = new EntityMapping();
		mapping.setTableName(table);
		mapping.setMappedEntityQName(new QName("urn:test", entity));
		PropertyMapping id = new PropertyMapping("ID", "id", DataType.INTEGER, 0);
		id.setIsPrimaryKey(true);
		mapping.getPropertyMappings().add(id);
		return mapping;
	}

	@Test
	void derivedColumnOfAJoinKeepsItsJoin() throws Exception
	{
		try (Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:sqb;shutdown=true"); Statement stmt = connection.createStatement())
		{
			stmt.execute("CREATE TABLE Orders (ID INTEGER, CUSTOMER_ID INTEGER)");
			stmt.execute("CREATE TABLE Customers (ID INTEGER, NAME VARCHAR(20))");
			stmt.execute("INSERT INTO Orders VALUES (1, 7)");
			stmt.execute("INSERT INTO Customers VALUES (7, 'Ann')");

			EntityMapping orders = mapping("Orders", "Order");
			orders.getPropertyMappings().add(new PropertyMapping("CUSTOMER_ID", "customerId", DataType.INTEGER, 0));
			EntityMapping customers = mapping("Customers", "Customer");
			customers.getPropertyMappings().add(new PropertyMapping("NAME", "name", DataType.STRING, 0));
			// The join links the order's customerId to the customer's id, so order 1, with
			// CUSTOMER_ID 7, meets customer 7, Ann.
			EntityJoin join = new EntityJoin("c", customers.getMappedEntityQName(), new String[] { "customerId" }, new String[] { "id" }, JoinType.INNER_JOIN);
			join.setJoinMapping(customers);

			SelectQueryBuilder builder = new SelectQueryBuilder(orders, new ListMetaData(),
				new QueryTranslatorFactory().getQueryTranslator(connection));
			// The map key c matches the join's alias and the prefix used in the data column.
			builder.setEntityJoins(Collections.<String, IEntityJoin>singletonMap("c", join));
			builder.setListCriteria(new ListCriteria());
			builder.setLockType(LockType.NO_LOCK);
			// customerName is not a mapped property: its type comes from the derived column types,
			// and the alias map sends it to the joined entity's name property.
			builder.setDerivedColumnTypes(Collections.singletonMap("customerName", DataType.STRING));
			builder.setAliasPropertyNameMapping(Collections.singletonMap("customerName", "name"));
			// The c: prefix ties the derived column to the join with that alias.
			builder.setDataColumns(new String[] { "c:customerName" });

			try (ResultSet rs = stmt.executeQuery(((SelectQuery) builder.getSelectQuery()).getSQL()))
			{
				// Order 1 is the only row, so the result of next is not checked.
				rs.next();
				// The name is read from column 2, so the built select puts one column ahead of it.
				assertEquals("Ann", rs.getString(2));
			}
		}
	}
}
