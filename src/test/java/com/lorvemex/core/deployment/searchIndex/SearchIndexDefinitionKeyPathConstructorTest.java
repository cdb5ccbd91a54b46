package com.lorvemex.core.deployment.searchIndex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The file path of a search index definition, with and without a process set.
 */
class SearchIndexDefinitionKeyPathConstructorTest
{
	@Test
	void processSetAddsItsFolderUnderTheEntityFolder() throws Exception
	{
		SearchIndexDefinitionKey key = new SearchIndexDefinitionKey("orders");
		assertEquals("SearchIndexDefinition/orders.xml", new SearchIndexDefinitionKeyPathConstructor().getFilePath(key));
		assertEquals("SearchIndexDefinition/retail/orders.xml", new SearchIndexDefinitionKeyPathConstructor("retail").getFilePath(key));
	}
}
