/*
 * Starts each tool's main in a separate java process through run. The class path is the test's
 * own, plus an optional extra folder at the front, plus the URLs of every URLClassLoader above the
 * context loader. dir and packageDir are static, set up once in deployContextAndPackage and shared
 * by all tests; each test writes its inputs into dir and then checks the exit code and the text of
 * output. output is overwritten by every run, so each assertion must follow the run it checks.
 */
package com.lorvemex.core.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLClassLoader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line tools, each run from its own main in a new JVM whose working folder holds the
 * application home with a deployed data context, and whose class path adds a package that serves
 * the package entity from a database server. Every job that reaches that server ends at the
 * licence-protected server implementation, which is absent here, as is the native licence library.
 */
class CommandLineToolsTest
{
	/**
	 * Text that the database-bound runs must print, alongside their own error message.
	 */
	static final String LICENCE_REFUSAL = "ClassNotFoundException: com.lorvemex.core.servers.BaseDBServerImpl";

	@TempDir
	static File dir;

	static File packageDir;

	/** Output and exit code of the last run */
	static String output;

	@BeforeAll
	static void deployContextAndPackage() throws Exception
	{
		// The export test expects its output to name this context, Lorvemex Web Maintenance, so
		// this folder name and that assertion must change together.
		new File(dir, "target/lorvemex/Data/Lorvemex Web Maintenance").mkdirs();
		packageDir = new File(dir, "pkg");
		// Declares package cli-test with a single entity, package, whose DATABASE server class is
		// PackageDBServer; packageDir is passed as the extra class path entry for the database
		// runs.
		write("pkg/META-INF/Packages.xml", "<core:packages xmlns:core=\"http://www.lorvemex.com/core\"><core:package>"
			+ "<core:packageId>cli-test</core:packageId><core:name>CLI test</core:name>"
			+ "<core:packageEntitiesDef defaultNamespace=\"http://www.lorvemex.com/core\">"
			+ "<core:packageEntityDef name=\"package\" class=\"com.lorvemex.core.packages.Package\">"
			+ "<core:packageServerDef type=\"DATABASE\" class=\"com.lorvemex.core.packages.PackageDBServer\"/>"
			+ "</core:packageEntityDef></core:packageEntitiesDef></core:package></core:packages>");
	}

	static File write(String name, String content) throws Exception
	{
		File file = new File(dir, name);
		// Parent folders are made first, so names that include folders, such as
		// pkg/META-INF/Packages.xml, can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * Runs the main of the class in a new JVM with the test's class path and the given extra entry,
	 * in the working folder dir; returns the exit code and keeps the output in {@link #output}.
	 */
	static int run(File extraClassPath, String mainClass, String... args) throws Exception
	{
		// The extra entry is inserted at the front, so its files come before those of the test's
		// own class path.
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		if (extraClassPath != null)
		{
			cp.insert(0, extraClassPath.getAbsolutePath() + File.pathSeparator);
		}
		// URLs of every URLClassLoader up the context loader's chain are appended so that jars
		// held by those loaders reach the child process too; entries repeated from java.class.path
		// do no harm.
		for (ClassLoader l = Thread.currentThread().getContextClassLoader(); l != null; l = l.getParent())
		{
			if (l instanceof URLClassLoader)
			{
				for (URL url : ((URLClassLoader) l).getURLs())
				{
					// new File(URI) accepts only file URLs and throws IllegalArgumentException for
					// any other scheme.
					cp.append(File.pathSeparator).append(new File(url.toURI()).getAbsolutePath());
				}
			}
		}
		List<String> command = new ArrayList<String>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp.toString(), mainClass));
		command.addAll(Arrays.asList(args));
		// Standard error is merged into standard output so output holds both, and the working
		// folder dir makes relative names such as pk.xml resolve there.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so the child cannot stall on a full pipe;
		// readAllBytes returns once the child closes its output.
		output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// waitFor returns false if the process is still running after two minutes, which fails the
		// test before exitValue is called.
		assertTrue(process.waitFor(2, TimeUnit.MINUTES));
		return process.exitValue();
	}

	@Test
	void xmlJsonRawAndZipImportsEndAtTheLicenceCheckAndFail() throws Exception
	{
		String xml = "<core:package xmlns:core=\"http://www.lorvemex.com/core\"><core:packageId>p1</core:packageId></core:package>";
		write("pk.xml", xml);
		// Each import format must exit with 1 and print Error importing; the same XML text is
		// reused later as the zip's entry.
		assertEquals(1, run(packageDir, "com.lorvemex.core.data.importer.processors.DBXMLImportProcessor", "pk.xml"));
		assertTrue(output.contains(LICENCE_REFUSAL) && output.contains("Error importing"), output);

		write("pk.json", "{\"batch\":[{\"@type\":\"package\",\"packageId\":\"p1\"}]}");
		assertEquals(1, run(packageDir, "com.lorvemex.core.data.importer.processors.DBJSONImportProcessor", "pk.json", "INITIAL"));
		assertTrue(output.contains(LICENCE_REFUSAL) && output.contains("Error importing"), output);

		write("pk.raw", "{http://www.lorvemex.com/core}package PACKAGE\r\nPACKAGEID\r\n\"p1\"\r\n");
		assertEquals(1, run(packageDir, "com.lorvemex.core.data.importer.processors.DBRawImportProcessor", "pk.raw", "IGNORE"));
		assertTrue(output.contains(LICENCE_REFUSAL) && output.contains("Error importing"), output);

		// The zip holds one entry, pk.xml, and the expected output names it pk.zip!pk.xml, the
		// archive and entry joined by an exclamation mark.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "pk.zip"))))
		{
			zip.putNextEntry(new ZipEntry("pk.xml"));
			zip.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(1, run(packageDir, "com.lorvemex.core.data.importer.ZipImportProcessor", "pk.zip"));
		assertTrue(output.contains(LICENCE_REFUSAL) && output.contains("pk.zip!pk.xml"), output);
	}

	@Test
	void rawExportEndsAtTheLicenceCheck() throws Exception
	{
		// Unlike the imports, the export exits with 0 while still printing Error exporting, so the
		// exit code alone does not reveal the failure.
		assertEquals(0, run(packageDir, "com.lorvemex.core.data.exporter.processors.DBRawExportProcessor",
			"{http://www.lorvemex.com/core}package", "export"));
		assertTrue(output.contains("Using Lorvemex Web Maintenance context"), output);
		assertTrue(output.contains(LICENCE_REFUSAL) && output.contains("Error exporting"), output);
	}

	@Test
	void schemaUpdateEndsAtTheLicenceCheckOfTheMappedServer() throws Exception
	{
		// SchemaManagerRunner takes no arguments and, like the export, exits with 0 after printing
		// its error.
		assertEquals(0, run(packageDir, "com.lorvemex.core.database.schema.SchemaManagerRunner"));
		assertTrue(output.contains(LICENCE_REFUSAL) && output.contains("Error upgrading schema."), output);
	}

	@Test
	void transformerWritesTheTransformedXmlAndFlatFile() throws Exception
	{
		// The stylesheet has two templates: /item writes an out element carrying the greeting
		// parameter, and /file copies a file element whole for the text input below.
		write("in.xml", "<item name=\"apple\"/>");
		write("t.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:param name=\"greeting\"/><xsl:output omit-xml-declaration=\"yes\"/>"
			+ "<xsl:template match=\"/item\"><out g=\"{$greeting}\"><xsl:value-of select=\"@name\"/></out></xsl:template>"
			+ "<xsl:template match=\"/file\"><xsl:copy-of select=\".\"/></xsl:template></xsl:stylesheet>");
		// The arguments after input, stylesheet and output are name=value pairs:
		// applicationDataHome is reported in the output, and greeting reaches the stylesheet
		// parameter, giving g="hi".
		assertEquals(0, run(null, "com.lorvemex.core.data.transformer.RunXMLTransformer", "in.xml", "t.xsl", "out.xml",
			"applicationDataHome=" + dir.getAbsolutePath(), "greeting=hi"));
		assertTrue(output.contains("Set application data home to: "), output);
		assertEquals("<out g=\"hi\">apple</out>", new String(Files.readAllBytes(new File(dir, "out.xml").toPath()), StandardCharsets.UTF_8));

		// The non-XML input is read as lines, split on CRLF and LF alike, into file/line elements,
		// and the /file template copies that element to out.txt unchanged.
		write("in.txt", "one\r\ntwo\n");
		assertEquals(0, run(null, "com.lorvemex.core.data.transformer.RunXMLTransformer", "in.txt", "t.xsl", "out.txt"));
		assertEquals("<file><line>one</line><line>two</line></file>", new String(Files.readAllBytes(new File(dir, "out.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	void licenceVerifierReportsTheLibraryNotFound() throws Exception
	{
		// Run with verbose, the verifier exits with 0 even though it reports Initialise completed:
		// false, so only the printed messages show the outcome.
		assertEquals(0, run(null, "com.lorvemex.core.licenceHelper.LicenceManagerHelperVerifier", "verbose"));
		assertTrue(output.contains("no LicenceManager_x86 in java.library.path"), output);
		assertTrue(output.contains("Failed to find LicenceManager library") && output.contains("Initialise completed: false"), output);
	}
}
