/*
 * The first test builds an in-memory HSQLDB table and a hand-written EntityMapping, then runs
 * createIndex and appendToIndex. After each run it opens the index folder with a Lucene 3.6
 * IndexSearcher and counts hits. The second test sets no mapping, so the indexer has to find one
 * through the registered package server; System.err is captured so its failure output can be
 * checked.
 */
package com.lorvemex.core.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatasourceDataAccessSessionFactory;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.packages.Package;
import com.lorvemex.core.packages.PackageDBServer;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.ListMetaData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;

import javax.xml.namespace.QName;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rows of a table listed through a data access session are indexed into the named index, which
 * then answers a query on a key, on an analysed property and on the compound field; an index created
 * again replaces the old one, and rows appended join it.
 */
class DatabaseListIndexerTest
{
	/**
	 * Each test gets a new folder; the "products" and "packages" indexes are created beneath it.
	 */
	@TempDir
	File dir;

	JDBCDataSource dataSource = new JDBCDataSource();
	{
		// An instance initialiser sets the in-memory URL before any test method runs.
		dataSource.setUrl("jdbc:hsqldb:mem:index");
	}

	@Test
	void indexesTheListAndAnswersQueries() throws Exception
	{
		try (Connection connection = dataSource.getConnection(); Statement stmt = connection.createStatement())
		{
			stmt.execute("CREATE TABLE Products (code VARCHAR(10) PRIMARY KEY, name VARCHAR(40), colour VARCHAR(10))");
			// Two names contain "chair" (P1, P2), and two rows are blue (P2, P3); the hit counts
			// below follow from this.
			stmt.execute("INSERT INTO Products VALUES ('P1', 'Garden chair', 'red'), ('P2', 'Kitchen chair', 'blue'), ('P3', 'Garden table', 'blue')");
		}
		EntityMapping mapping = new EntityMapping();
		QName product = new QName("urn:acme", "product");
		mapping.setMappedEntityQName(product);
		mapping.setTableName("Products");
		PropertyMapping code = new PropertyMapping("code", "code", DataType.STRING, 0);
		// Marks code as the key, which makes it the field the exact-match lookup below uses.
		code.setIsKey(true);
		mapping.getPropertyMappings().add(code);
		mapping.getPropertyMappings().add(new PropertyMapping("name", "name", DataType.STRING, 0));
		mapping.getPropertyMappings().add(new PropertyMapping("colour", "colour", DataType.STRING, 0));

		DatabaseListIndexer indexer = new DatabaseListIndexer(new DatasourceDataAccessSessionFactory("HSQL", dataSource).getDataAccessSession(), dir.getPath(), "products");
		indexer.setEntityQName(product);
		indexer.setEntityMapping(mapping);
		indexer.setDataColumns(new String[] {"name", "colour"});
		indexer.setListMetaData(new ListMetaData("listAll", false));
		// Only name is analysed, so its words are split and lower-cased and the term "chair"
		// matches "Garden chair" and "Kitchen chair".
		indexer.setAnalyzedIndexProperties(new String[] {"name"});
		// The compound field joins name and colour, so one query can test both.
		indexer.setCompoundIndexProperties(new String[] {"name", "colour"});
		indexer.createIndex(new ListCriteria());

		try (IndexSearcher searcher = new IndexSearcher(FSDirectory.open(new File(dir, "products")), true))
		{
			// The term keeps its capital "P2", so it only matches if the key is indexed without
			// analysis.
			assertEquals("Kitchen chair", searcher.doc(searcher.search(new TermQuery(new Term("code", "P2")), 1).scoreDocs[0].doc).get("name"));
			assertEquals(2, searcher.search(new TermQuery(new Term("name", "chair")), 10).totalHits);
			// The parser analyses "garden AND blue" to lower case: P1 is garden but red, P2 is
			// blue but kitchen, which leaves only P3.
			QueryParser parser = new QueryParser(Version.LUCENE_36, DatabaseListIndexer.COMPOUND_INDEX, new StandardAnalyzer(Version.LUCENE_36));
			assertEquals("P3", searcher.doc(searcher.search(parser.parse("garden AND blue"), 1).scoreDocs[0].doc).get("code"));
		}

		// created again, the new index takes the old one's place and the work folder goes
		try (Connection connection = dataSource.getConnection(); Statement stmt = connection.createStatement())
		{
			// With P1 gone, a rebuilt index holds only P2 and P3, so "chair" drops to one hit.
			stmt.execute("DELETE FROM Products WHERE code = 'P1'");
		}
		indexer.createIndex(new ListCriteria());
		try (IndexSearcher searcher = new IndexSearcher(FSDirectory.open(new File(dir, "products")), true))
		{
			assertEquals(1, searcher.search(new TermQuery(new Term("name", "chair")), 10).totalHits);
		}
		// The work folder is the index name with "Work" added; it must be gone once the rebuild
		// has replaced the index.
		assertFalse(new File(dir, "productsWork").exists());

		// appended, the rows listed are added to those in the index
		indexer.appendToIndex(new ListCriteria());
		try (IndexSearcher searcher = new IndexSearcher(FSDirectory.open(new File(dir, "products")), true))
		{
			// Appending lists P2 and P3 again without removing anything, so "chair" hits P2 twice
			// and maxDoc is 2 + 2 = 4.
			assertEquals(2, searcher.search(new TermQuery(new Term("name", "chair")), 10).totalHits);
			assertEquals(4, searcher.maxDoc());
		}
	}

	/**
	 * The packages' mapping comes from their database server, registered as a package's server
	 * definition registers it: the list ends at the licence-protected server implementation.
	 */
	@Test
	void listReadThroughADatabaseServerEndsAtTheLicenceCheck() throws Exception
	{
		// Registers PackageDBServer's class name for the package entity, so the indexer finds its
		// mapping through this server.
		DBServerFactory.getManager().getServerDetailsServerFactory().registerServer(Package.ENTITY_QNAME, PackageDBServer.class.getName());
		DatabaseListIndexer indexer = new DatabaseListIndexer(new DatasourceDataAccessSessionFactory("HSQL", dataSource).getDataAccessSession(), dir.getPath(), "packages");
		indexer.setEntityQName(Package.ENTITY_QNAME);
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream systemErr = System.err;
		System.setErr(new PrintStream(err, true));
		try
		{
			// The failure surfaces as a DatabaseException with error code "FailedToList", and
			// System.err is restored in finally whatever the outcome.
			assertEquals("FailedToList", assertThrows(DatabaseException.class, () -> indexer.createIndex(new ListCriteria())).getErrorCode());
		}
		finally
		{
			System.setErr(systemErr);
		}
		assertTrue(err.toString().contains("ClassNotFoundException: com.lorvemex.core.servers.BaseDBServerImpl"), err.toString());
	}
}
