/*
 * Runs SelectQuery SQL against a three-row in-memory HSQLDB Orders table, which is rebuilt before
 * each test and closed after it, to check how filters are bound. The count helper prepares either
 * the query's SQL or its count SQL and binds one filter from parameter index 1. It then counts the
 * rows, or adds up the count values. The query helper selects id from Orders under the alias o
 * with the given filter.
 */
package com.lorvemex.core.database.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.list.DeferredValueFilterClause;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.queryTranslators.QueryTranslatorFactory;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.servers.LockType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A select query's filters are bound where its SQL puts a placeholder, and its count reads the
 * same table under the same alias.
 */
class SelectQueryFilterTest
{
	private Connection connection;
	private IQueryTranslator translator;

	@BeforeEach
	void createTable() throws Exception
	{
		// shutdown=true drops the database when this connection closes after each test, so every
		// test starts from the same three rows.
		connection = DriverManager.getConnection("jdbc:hsqldb:mem:sqf;shutdown=true");
		translator = new QueryTranslatorFactory().getQueryTranslator(connection);
		try (Statement stmt = connection.createStatement())
		{
			stmt.execute("CREATE TABLE Orders (id INTEGER, qty INTEGER)");
			// Row 2 has a NULL qty, which the null and deferred filter tests rely on.
			stmt.execute("INSERT INTO Orders VALUES (1, 5), (2, NULL), (3, 7)");
		}
	}

	@AfterEach
	void close() throws Exception
	{
		connection.close();
	}

	private int count(SelectQuery query, ConfiguredFilterClause filter, boolean countSQL) throws Exception
	{
		try (PreparedStatement stmt = connection.prepareStatement(countSQL ? query.getCountSQL() : query.getSQL()))
		{
			// Binding starts at index 1, the first placeholder in the SQL.
			query.bindFilter(stmt, 1, filter);
			int rows = 0;
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
				{
					// Count SQL returns a row holding a count, so that value is added; for plain
					// SQL each row adds one.
					rows += countSQL ? rs.getInt(1) : 1;
				}
			}
			return rows;
		}
	}

	private SelectQuery query(ConfiguredFilterClause filter)
	{
		SelectQuery query = new SelectQuery(translator, LockType.NO_LOCK);
		query.setTableName("Orders");
		query.setAlias("o");
		query.addColumn("id");
		query.addFilter(filter);
		return query;
	}

	@Test
	void filterWithItsOwnAliasIsBound() throws Exception
	{
		ConfiguredFilterClause filter = new ConfiguredFilterClause("id", 3, ComparisonOperators.EQUALS, DataType.INTEGER);
		filter.setAlias("o");
		// Only id 3 equals 3, so one row is returned.
		assertEquals(1, count(query(filter), filter, false));
	}

	@Test
	void nullFilterBindsNothing() throws Exception
	{
		ConfiguredFilterClause filter = new ConfiguredFilterClause("qty", null, ComparisonOperators.EQUALS, DataType.INTEGER);
		// A null value binds no parameter, and of the qty values 5, NULL and 7 only one row
		// matches, so it must be the row with the NULL qty.
		assertEquals(1, count(query(filter), filter, false));
	}

	@Test
	void deferredFilterWithoutItsValueBindsNull() throws Exception
	{
		DeferredValueFilterClause filter = new DeferredValueFilterClause("qty", ComparisonOperators.EQUALS, DataType.INTEGER);
		filter.clearValues();
		// With its values cleared, the deferred filter binds SQL NULL, and qty = NULL matches no
		// row, not even the one whose qty is NULL.
		assertEquals(0, count(query(filter), filter, false));
	}

	@Test
	void countKeepsTheAlias() throws Exception
	{
		ConfiguredFilterClause filter = new ConfiguredFilterClause("id", 1, ComparisonOperators.GREATER_THAN, DataType.INTEGER);
		// Ids 2 and 3 are greater than 1, so the count SQL returns 2.
		assertEquals(2, count(query(filter), filter, true));
	}
}
