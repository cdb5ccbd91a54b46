/*
 * Runs the CSV, batch CSV, batch flat-file and default XML transformers over in-memory text with
 * small stylesheets and compares the serialised output exactly. COPY copies whatever the
 * transformer built under /file into an r element carrying parameter p. Each expected string
 * therefore shows that intermediate XML: row/column elements for CSV and line elements for flat
 * files. The batch tests read back the files in the order they are returned. The include test
 * swaps the thread's context class loader and restores it in a finally block.
 */
package com.lorvemex.core.data.transformer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.data.transform.TransformFromStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CSV and flat-file transforms: the input becomes row/column or line XML that an XSLT with
 * parameters turns into the output, in one piece or one file per batch; "lorvemex:" includes are
 * resolved through the transform servers.
 */
class DataTransformerTest
{
	/**
	 * Without the XML declaration, the expected strings can start at <r>; when p is never set, it
	 * comes out as p="".
	 */
	static final String COPY = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
		+ "<xsl:param name=\"p\"/><xsl:output omit-xml-declaration=\"yes\"/>"
		+ "<xsl:template match=\"/\"><r p=\"{$p}\"><xsl:copy-of select=\"/file/*\"/></r></xsl:template></xsl:stylesheet>";

	static TransformFromStream transform(String xsl)
	{
		// No name is given, only the stylesheet bytes.
		return new TransformFromStream(null, new ByteArrayInputStream(xsl.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void csvBecomesRowsAndColumns() throws Exception
	{
		CSV2XMLTransformer transformer = new CSV2XMLTransformer(transform(COPY));
		transformer.setParameter("p", "v");
		StringWriter out = new StringWriter();
		// The input has a quoted comma, a doubled quote inside quotes, a CRLF line end, markup
		// characters, an empty middle field and a trailing blank line. The output has two rows, so
		// the blank line yields no row, and <, > and & are escaped.
		transformer.transform(new StringReader("a,\"b,c\",\"d\"\"e\"\r\n<x>&y,,z\n\n"), out);
		assertEquals("<r p=\"v\"><row><column>a</column><column>b,c</column><column>d\"e</column></row>"
			+ "<row><column>&lt;x&gt;&amp;y</column><column/><column>z</column></row></r>", out.toString());

		// The same transformer keeps the p parameter set earlier; with ';' as the delimiter, the
		// comma in "2,3" becomes plain data.
		transformer.setColumnDelimiter(';');
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The stream overload writes bytes, which are decoded as UTF-8 for the comparison.
		transformer.transform(new ByteArrayInputStream("1;2,3".getBytes(StandardCharsets.UTF_8)), bytes);
		assertEquals("<r p=\"v\"><row><column>1</column><column>2,3</column></row></r>", bytes.toString(StandardCharsets.UTF_8));
	}

	@Test
	void emptyQuotedAndIndentedFieldsKeepTheirValues() throws Exception
	{
		CSV2XMLTransformer transformer = new CSV2XMLTransformer(transform(COPY));
		StringWriter out = new StringWriter();
		// An empty quoted field gives an empty column, and the leading spaces of an unquoted field
		// are kept.
		transformer.transform(new StringReader("\"\",b\n  c,d\n"), out);
		assertEquals("<r p=\"\"><row><column/><column>b</column></row><row><column>  c</column><column>d</column></row></r>", out.toString());
	}

	@Test
	void batchTransformsWriteOneFilePerBatch(@TempDir File dir) throws Exception
	{
		// Batch size 2 with three rows gives two files: rows 1 and 2, then row 3. Each file is
		// transformed with the same p parameter.
		BatchCSV2XMLTransformer csv = new BatchCSV2XMLTransformer(transform(COPY), new StringReader("1,a\n2,b\n3,c\n"), ',', false, 2);
		csv.setParameter("p", "q");
		assertEquals(List.of("<r p=\"q\"><row><column>1</column><column>a</column></row><row><column>2</column><column>b</column></row></r>",
			"<r p=\"q\"><row><column>3</column><column>c</column></row></r>"), read(csv.transform("csv", dir)));

		// A line may start with markup characters, and an empty line stays a line of its own
		BatchFlatFileXMLTransformer flat = new BatchFlatFileXMLTransformer(transform(COPY), new StringReader("<one>&\r\n\nthree"), 2);
		// Both CRLF and LF end a line, so "<one>&", "" and "three" are three lines, batched as two
		// and one.
		assertEquals(List.of("<r p=\"\"><line>&lt;one&gt;&amp;</line><line/></r>", "<r p=\"\"><line>three</line></r>"),
			read(flat.transform("flat", dir)));
	}

	@Test
	void lorvemexIncludeIsResolvedFromTheClasspath(@TempDir File dir) throws Exception
	{
		// The include href lorvemex:common/inc.xsl is expected to resolve to
		// META-INF/deployments/Transforms/common/inc.xsl on the context class loader, so the file
		// is placed at that path under the folder added below.
		File inc = new File(dir, "META-INF/deployments/Transforms/common/inc.xsl");
		inc.getParentFile().mkdirs();
		Files.writeString(inc.toPath(), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:template name=\"hi\">included</xsl:template></xsl:stylesheet>");
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		// The new loader delegates to the previous one, so every other class and resource still
		// loads as before.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, previous))
		{
			Thread.currentThread().setContextClassLoader(loader);
			DefaultXMLTransformer transformer = new DefaultXMLTransformer(transform("<xsl:stylesheet version=\"1.0\" "
				+ "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:include href=\"lorvemex:common/inc.xsl\"/>"
				+ "<xsl:output omit-xml-declaration=\"yes\"/><xsl:template match=\"/\"><r><xsl:call-template name=\"hi\"/></r></xsl:template></xsl:stylesheet>"));
			StringWriter out = new StringWriter();
			transformer.transform(new StringReader("<a/>"), out);
			// The included template's text appears in the output, which shows that the include was
			// resolved.
			assertEquals("<r>included</r>", out.toString());
		}
		finally
		{
			// Runs even when an assert fails, so later tests on this thread see the original
			// loader.
			Thread.currentThread().setContextClassLoader(previous);
		}
	}

	static List<String> read(List<File> files) throws Exception
	{
		List<String> contents = new ArrayList<String>();
		for (File file : files)
		{
			contents.add(Files.readString(file.toPath()));
		}
		return contents;
	}
}
