/*
 * Round-trips entity mappings through a JAXB context built for EntityMapping. Each mapping is
 * marshalled to a string and unmarshalled into a new object, so the assertions see only what the
 * XML carried. The first test covers the table name, a property mapping, a sub-entity and a
 * collection mapping, and lookup of a collection mapping by id, where an unknown id and a null id
 * both give null. The second test covers the constituent versions map.
 */
package com.lorvemex.core.persistence.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lorvemex.core.Version;
import com.lorvemex.core.database.dataTypes.DataType;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/**
 * An entity mapping written to XML and read back keeps its properties, sub-entity and collection
 * mappings, and finds a collection mapping by its id.
 */
class EntityMappingXmlTest
{
	@Test
	void mappingSurvivesXmlRoundTrip() throws Exception
	{
		EntityMapping mapping = new EntityMapping();
		mapping.setMappedEntityQName(new QName("http://www.lorvemex.com/core", "order"));
		mapping.setTableName("Orders");
		// The property mapping is found again by its property name id and must give back its
		// column name ID.
		mapping.getPropertyMappings().add(new PropertyMapping("ID", "id", DataType.LONG, 0));
		SubEntityMapping address = new SubEntityMapping();
		address.setPropertyName("address");
		address.setTableName("OrderAddress");
		mapping.addSubEntity(address);
		CollectionMapping lines = new CollectionMapping();
		lines.setCollectionId("lines");
		lines.setTableName("OrderLines");
		mapping.addCollectionMapping(lines);

		JAXBContext context = JAXBContext.newInstance(EntityMapping.class);
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(mapping, xml);
		EntityMapping read = (EntityMapping) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

		assertEquals("Orders", read.getTableName());
		assertEquals("ID", read.getPropertyMapping("id").getColumnName());
		assertEquals("OrderAddress", read.getSubEntities().get(0).getTableName());
		assertEquals("OrderLines", read.getCollectionMapping("lines").getTableName());
		assertNull(read.getCollectionMapping("missing"));
		// A null id gives null rather than an exception.
		assertNull(read.getCollectionMapping(null));
	}

	@Test
	void constituentVersionsSurviveXmlRoundTrip() throws Exception
	{
		EntityMapping mapping = new EntityMapping();
		mapping.setMappedEntityQName(new QName("http://www.lorvemex.com/core", "order"));
		// The version passes through the XML as text, so after reading it is compared by its
		// string form.
		mapping.getConstituentVersions().put("orderDef", Version.getInstance("1.2"));

		JAXBContext context = JAXBContext.newInstance(EntityMapping.class);
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(mapping, xml);
		EntityMapping read = (EntityMapping) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

		assertEquals("1.2", read.getConstituentVersions().get("orderDef").toString());
	}
}
