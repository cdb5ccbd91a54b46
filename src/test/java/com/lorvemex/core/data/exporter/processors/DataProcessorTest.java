/*
 * Drives the import and export processor factories and three export processors without a mapped
 * table behind them. The factory test only looks processors up by name. The naming test opens and
 * closes JSON output streams in a temporary folder, and the frame test writes the JSON header and
 * footer into memory. The size-limit test runs one oversized row through an XML export twice. Only
 * the size-limit test sets up the in-memory JNDI context.
 */
package com.lorvemex.core.data.exporter.processors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.data.exporter.ExportProcessorFactory;
import com.lorvemex.core.data.importer.IImportProcessorFactory;
import com.lorvemex.core.data.importer.ImportProcessorFactory;
import com.lorvemex.core.data.importer.processors.DBCSVImportProcessor;
import com.lorvemex.core.data.importer.processors.DBJSONImportProcessor;
import com.lorvemex.core.data.importer.processors.DBRawImportProcessor;
import com.lorvemex.core.data.importer.processors.DBXMLImportProcessor;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.SimpleKeyedListElement;
import com.lorvemex.core.jndi.InMemoryJNDIInitialiser;
import com.lorvemex.core.utilities.DateUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data import and export processors: the processor is chosen by its type name, an export
 * never overwrites an earlier export file, and the JSON export frame is a valid, empty batch.
 */
class DataProcessorTest
{
	@Test
	void processorsAreChosenByTypeName()
	{
		// Both the short type name and the full class name resolve, as the CSV pair shows; the
		// lowercase "json" is expected to give null, so names must match exactly.
		IImportProcessorFactory importers = ImportProcessorFactory.getInstance();
		assertTrue(importers.getImportProcessor("XML") instanceof DBXMLImportProcessor);
		assertTrue(importers.getImportProcessor("RAW") instanceof DBRawImportProcessor);
		assertTrue(importers.getImportProcessor("JSON") instanceof DBJSONImportProcessor);
		assertTrue(importers.getImportProcessor("CSV") instanceof DBCSVImportProcessor);
		assertTrue(importers.getImportProcessor(DBCSVImportProcessor.class.getName()) instanceof DBCSVImportProcessor);
		assertNull(importers.getImportProcessor("json"));

		assertTrue(ExportProcessorFactory.getInstance().getExportProcessor("JSON") instanceof DBJSONExportProcessor);
		assertTrue(ExportProcessorFactory.getInstance().getExportProcessor("RAW") instanceof DBRawExportProcessor);
		assertTrue(ExportProcessorFactory.getInstance().getExportProcessor("XML") instanceof DBXMLExportProcessor);
		// An unknown export name gives null, not an exception, so callers of getExportProcessor
		// have to check the result.
		assertNull(ExportProcessorFactory.getInstance().getExportProcessor("no.such.Processor"));
	}

	@Test
	void exportFilesAreNamedAfterTheEntityAndNeverOverwritten(@TempDir File dir) throws Exception
	{
		DBJSONExportProcessor processor = new DBJSONExportProcessor();
		QName entity = new QName("urn:test", "product");
		Date date = new Date();
		// The same Date goes to every call below, so the expected file names differ only in their
		// suffix.
		String stamp = DateUtils.formatYYYYMMDDhhmmssSSS(date);

		StringBuilder first = new StringBuilder();
		// Each call records the chosen absolute path in the StringBuilder and creates the file.
		// Closing it at once leaves that name taken. With the same date and part 1, the first call
		// gets Product_<stamp>.json and the second gets Product_<stamp>_1.json; part 2 gets _2.
		// The local name "product" appears capitalised as "Product".
		processor.createBufferedOutputStream(dir, first, entity, date, 1).close();
		StringBuilder second = new StringBuilder();
		processor.createBufferedOutputStream(dir, second, entity, date, 1).close();
		StringBuilder part = new StringBuilder();
		processor.createBufferedOutputStream(dir, part, entity, date, 2).close();

		assertEquals(new File(dir, "Product_" + stamp + ".json").getAbsolutePath(), first.toString());
		assertEquals(new File(dir, "Product_" + stamp + "_1.json").getAbsolutePath(), second.toString());
		assertEquals(new File(dir, "Product_" + stamp + "_2.json").getAbsolutePath(), part.toString());
		// Three entries show that the second part-1 call did not reuse, and so overwrite, the
		// first file.
		assertEquals(3, dir.list().length);
	}

	@Test
	void jsonExportFrameIsAnEmptyBatch() throws Exception
	{
		DBJSONExportProcessor processor = new DBJSONExportProcessor();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		processor.writeHeader(out);
		processor.writeFooter(out);
		// The header and footer alone must parse as one JSON object whose "batch" member is an
		// array; readTree fails if the two halves do not close each other.
		JsonNode batch = new ObjectMapper().readTree(out.toByteArray()).get("batch");
		assertTrue(batch.isArray());
		assertEquals(0, batch.size());
	}

	@Test
	void theSizeLimitAppliesToEachExportRun(@TempDir File dir) throws Exception
	{
		InMemoryJNDIInitialiser.init();
		SimpleKeyedListElement row = new SimpleKeyedListElement();
		// One row whose XML column holds 600 × 1024 = 614,400 characters of text. One such row
		// fits under the 1 MB (1,048,576) limit, but two rows (1,228,800) would not.
		row.setData(Map.of("XML", "<item>" + "x".repeat(600 * 1024) + "</item>"));
		DBXMLExportProcessor processor = new DBXMLExportProcessor();
		processor.setOverrideXMLColumn("XML");
		processor.setMaxFileSizeMb(1);
		// The export source ignores all its arguments and lists the same single row on every call.
		processor.setExportSource((job, criteria, entity, type, start, end) -> List.<IKeyedListElement<?>>of(row));
		QName entity = new QName("urn:test", "item");
		// process returns the number of rows exported. Both runs must report 1, so the second run
		// starts its size count at zero instead of adding to the first run's 614,400.
		assertEquals(1, processor.process(dir.getPath(), "XML", entity, null, null, null, 10, false));
		assertEquals(1, processor.process(dir.getPath(), "XML", entity, null, null, null, 10, false));
	}
}
