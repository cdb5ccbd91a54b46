package com.lorvemex.core.searchIndex.schema;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.resources.ClasspathResourceReader;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Creating a Solr core deploys the core's config resources of deployments/SolrCore/{core} into
 * {Solr index home}/{core}, keeping their folders (conf/schema.xml), before the server is asked.
 */
class SolrIndexUpdateHandlerTest
{
	@Test
	void configFilesKeepTheirConfFolder(@TempDir File home) throws Exception
	{
		// This is a registry-wide setting; it points the index home at an empty temporary folder.
		PropertyRegistry.getCoreConfigs().setProperty("SearchIndex.Solr.IndexHome", home.getPath());
		// no Solr server listens there, so only the deployment of the files takes place
		new SolrIndexUpdateHandler(new ClasspathResourceReader(getClass().getClassLoader()))
			.createCore("http://127.0.0.1:9/solr", "nestedConfCore");
		// The file must stay under conf/ and not be flattened into the core folder.
		assertTrue(new File(home, "nestedConfCore/conf/schema.xml").isFile());
	}
}
