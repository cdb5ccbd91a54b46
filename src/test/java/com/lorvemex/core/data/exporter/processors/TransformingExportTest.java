/*
 * Builds an XSLT-transforming export processor from an in-memory stylesheet and feeds it three
 * rows through a lambda export source. It then checks the files left in a temporary folder. For
 * each child of /Batch, the stylesheet prints the id attribute, the "sep" parameter and the
 * child's element count. The output therefore shows the batching, the parameter passing and
 * whether lastUpdated was removed.
 */
package com.lorvemex.core.data.exporter.processors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.data.exporter.ExportProcessorFactory;
import com.lorvemex.core.data.exporter.IExportProcessor;
import com.lorvemex.core.data.transform.TransformFromStream;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.SimpleKeyedListElement;
import com.lorvemex.core.jndi.InMemoryJNDIInitialiser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XSLT export: the stored XML of each listed row is written into XML batch files of at most
 * maxEntities rows (without lastUpdated when asked), and each batch is transformed, with the
 * processor's parameters, into a file of the export type.
 */
class TransformingExportTest
{
	@Test
	void rowsAreExportedInBatchesAndTransformed(@TempDir File dir) throws Exception
	{
		InMemoryJNDIInitialiser.init();
		String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:param name=\"sep\"/>"
			+ "<xsl:output method=\"text\"/><xsl:template match=\"/Batch\"><xsl:for-each select=\"*\"><xsl:value-of select=\"@id\"/>"
			+ "<xsl:value-of select=\"$sep\"/><xsl:value-of select=\"count(*)\"/>;</xsl:for-each></xsl:template></xsl:stylesheet>";
		IExportProcessor processor = ExportProcessorFactory.getInstance().getTransformingExportProcessor("XSLT",
			new TransformFromStream("export.xsl", new ByteArrayInputStream(xsl.getBytes(StandardCharsets.UTF_8))), "XML");
		((WorkingFileTransformingExportProcessor) processor).addParameter("sep", "=");
		List<IKeyedListElement<?>> rows = new ArrayList<IKeyedListElement<?>>();
		for (int i = 1; i <= 3; i++)
		{
			SimpleKeyedListElement row = new SimpleKeyedListElement();
			// Each row has one c:lastUpdated child. With the final process argument true, the
			// expected count(*) is 0, so that element is dropped before the transform.
			row.setData(Map.of("XML", "<?xml version=\"1.0\"?><c:item xmlns:c=\"urn:test\" id=\"" + i + "\"><c:lastUpdated>2020</c:lastUpdated></c:item>"));
			rows.add(row);
		}
		processor.setExportSource((job, criteria, entity, type, start, end) -> rows);

		// With maxEntities 2 and three rows, the first batch holds ids 1 and 2 and the second
		// holds id 3. The return value counts rows (3), not files (2).
		assertEquals(3, processor.process(dir.getPath(), "csv", new QName("urn:test", "item"), null, null, null, 2, true));

		Map<String, String> files = new TreeMap<String, String>();
		for (File file : dir.listFiles())
		{
			// Removes the 17-digit yyyyMMddHHmmssSSS stamp so the expected map does not depend on
			// the clock; the second batch's file carries the _2 suffix.
			files.put(file.getName().replaceAll("_\\d{17}", ""), Files.readString(file.toPath()));
		}
		assertEquals(Map.of("Item.csv", "1=0;2=0;", "Item_2.csv", "3=0;"), files);
	}
}
