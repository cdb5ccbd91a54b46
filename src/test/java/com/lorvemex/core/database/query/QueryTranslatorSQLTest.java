/*
 * Runs SQL built by the translators that QueryTranslatorFactory picks for live in-memory HSQLDB
 * and Derby connections, and checks what the databases return. A parameterised test takes a table
 * through create, existence check, paging, truncation and drop on both databases. A second test
 * checks Derby's day subtraction, and a third checks where SQL Server's row lock hint lands in
 * plain strings. Two helpers test whether a check query returns a row and collect the first column
 * of a result as integers.
 */
package com.lorvemex.core.database.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.DerbyQueryTranslator;
import com.lorvemex.core.database.queryTranslators.HSQLDBQueryTranslator;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.queryTranslators.QueryTranslatorFactory;
import com.lorvemex.core.database.queryTranslators.SQLServerQueryTranslator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The translator chosen for an in-memory HSQLDB or Derby database builds SQL that the database
 * runs: create, check, page, truncate and drop a table, and take days off a date. The SQL Server
 * translator puts its row lock hint before the statement's keyword.
 */
class QueryTranslatorSQLTest
{
	/**
	 * Each URL opens a fresh in-memory database: shutdown=true ends the HSQLDB one when its last
	 * connection closes, and create=true makes the Derby one.
	 */
	@ParameterizedTest
	@ValueSource(strings = {"jdbc:hsqldb:mem:qt;shutdown=true", "jdbc:derby:memory:qt;create=true"})
	void tableLifecycleRunsOnTheDatabase(String url) throws Exception
	{
		try (Connection connection = DriverManager.getConnection(url); Statement stmt = connection.createStatement())
		{
			IQueryTranslator translator = new QueryTranslatorFactory().getQueryTranslator(connection);
			// The translator is chosen from the connection alone, so the expected class follows
			// from which URL is in use.
			assertEquals(url.contains("hsqldb") ? HSQLDBQueryTranslator.class : DerbyQueryTranslator.class, translator.getClass());

			CreateTableQuery create = new CreateTableQuery(translator);
			create.setTableName("Orders");
			create.addKeyColumn("id", DataType.INTEGER, 0, false);
			create.addColumn("name", DataType.STRING, 20, true);
			// getSQL gives a sequence of statements here, and each one is run in order.
			for (String sql : create.getSQL())
			{
				stmt.execute(sql);
			}
			CheckTableQuery check = new CheckTableQuery(translator);
			check.setTableName("Orders");
			// The check query returns a row only while the table exists.
			assertTrue(exists(stmt, check));

			try (PreparedStatement insert = connection.prepareStatement("INSERT INTO Orders (id, name) VALUES (?, ?)"))
			{
				// Ids 1 to 5 are inserted with the names n1 to n5.
				for (int i = 1; i <= 5; i++)
				{
					insert.setInt(1, i);
					insert.setString(2, "n" + i);
					insert.executeUpdate();
				}
			}
			// second page of two rows
			String page = translator.getLimitSQLNotBound("SELECT id FROM Orders ORDER BY id", 2, 2, " ORDER BY id");
			// Both numbers are 2, so skipping two of the rows 1 to 5 and taking the next two gives
			// ids 3 and 4.
			assertEquals(List.of(3, 4), ids(stmt, page));

			TruncateQuery truncate = new TruncateQuery(translator);
			truncate.setTableName("Orders");
			stmt.execute(truncate.getSQL());
			assertEquals(List.of(), ids(stmt, "SELECT id FROM Orders"));

			DropTableQuery drop = new DropTableQuery(translator);
			drop.setTableName("Orders");
			stmt.execute(drop.getSQL());
			// The same check query now returns no row, which shows the drop took effect.
			assertFalse(exists(stmt, check));
		}
	}

	@Test
	void subtractDaysMovesTheDateBackOnDerby() throws Exception
	{
		try (Connection connection = DriverManager.getConnection("jdbc:derby:memory:days;create=true"); Statement stmt = connection.createStatement())
		{
			IQueryTranslator translator = new QueryTranslatorFactory().getQueryTranslator(connection);
			// Derby's VALUES evaluates an expression without a table, and the translator builds
			// the subtraction around the timestamp literal and the day count.
			try (ResultSet rs = stmt.executeQuery("VALUES " + translator.getFunctionTranslator().subtractDays("TIMESTAMP('2024-01-11 00:00:00')", "10")))
			{
				assertTrue(rs.next());
				// Going back ten days from the literal lands on the first day of that month, still
				// at midnight.
				assertEquals(Timestamp.valueOf("2024-01-01 00:00:00"), rs.getTimestamp(1));
			}
		}
	}

	@Test
	void sqlServerRowlockHintPassesOverATableNameHoldingTheKeyword()
	{
		SQLServerQueryTranslator translator = new SQLServerQueryTranslator();
		// Each expected string has WITH(ROWLOCK) right after the table name, before SET, VALUES or
		// WHERE, even though Asset, ValuesLog and Elsewhere contain those words (ignoring case)
		// inside them.
		assertEquals("UPDATE Asset WITH(ROWLOCK) SET name = ?", translator.addUpdateRowlockHint("UPDATE Asset SET name = ?"));
		// The INSERT case expects two spaces before VALUES, so the hint is added with its own
		// space ahead of the keyword's existing one.
		assertEquals("INSERT INTO ValuesLog WITH(ROWLOCK)  VALUES (?)", translator.addUpdateRowlockHint("INSERT INTO ValuesLog VALUES (?)"));
		assertEquals("DELETE FROM Elsewhere WITH(ROWLOCK) WHERE id = ?", translator.addUpdateRowlockHint("DELETE FROM Elsewhere WHERE id = ?"));
	}

	/**
	 * Runs the check query and reports whether it returned at least one row.
	 */
	private static boolean exists(Statement stmt, CheckTableQuery check) throws Exception
	{
		try (ResultSet rs = stmt.executeQuery(check.getSQL()))
		{
			return rs.next();
		}
	}

	/**
	 * Collects column 1 of every row as an int, in result order; an empty result gives an empty
	 * list.
	 */
	private static List<Integer> ids(Statement stmt, String sql) throws Exception
	{
		List<Integer> ids = new ArrayList<>();
		try (ResultSet rs = stmt.executeQuery(sql))
		{
			while (rs.next())
			{
				ids.add(rs.getInt(1));
			}
		}
		return ids;
	}
}
