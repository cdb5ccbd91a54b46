/*
 * Three checks on JAXB contexts built by the factory. The configured factory binds an exception
 * entity; with the prefix mapper it creates set on the marshaller, the entity is written under the
 * core prefix without its stack trace, and its key reads back. A context for ListCriteria
 * round-trips an empty criteria. An empty class collection fails with JAXBException. The first
 * test goes through JAXBContextFactory.getInstance(), while the others construct
 * JAXBLorvemexContextFactory directly.
 */
package com.lorvemex.core.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.servers.ListCriteria;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.junit.jupiter.api.Test;

/** The configured JAXB context factory binding a core entity with its namespace prefix. */
class JAXBLorvemexContextFactoryTest {

	@Test
	void marshalsAndUnmarshalsCoreEntityWithPrefix() throws Exception {
		IJAXBContextFactory factory = JAXBContextFactory.getInstance();
		// an exception entity binds only because Throwable's stack trace is made transient
		JAXBContext context = factory.createContext(getClass().getClassLoader(),
				JAXBContextFactory.createJavaClassCollection(NoSuchRecordException.class));
		INamespacePrefixMapper mapper = factory.createPrefixMapper();
		Marshaller marshaller = context.createMarshaller();
		// The property name comes from the mapper, so the marshaller gets the name that matches
		// the mapper's implementation; this is what puts the core prefix on the output.
		marshaller.setProperty(mapper.getPrefixMapperProperty(), mapper);
		StringWriter xml = new StringWriter();
		// "42" is the key that read.getKey() must return after the round trip.
		marshaller.marshal(new NoSuchRecordException((Object) "42"), xml);

		assertTrue(xml.toString().contains("<core:noSuchRecordException"), xml.toString());
		assertTrue(xml.toString().contains("xmlns:core=\"http://www.lorvemex.com/core\""), xml.toString());
		// Checked before unmarshalling, so a stack trace in the output fails the test on this
		// assertion.
		assertFalse(xml.toString().contains("stackTrace"), xml.toString());
		NoSuchRecordException read = (NoSuchRecordException) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
		assertEquals("42", read.getKey());
	}

	@Test
	void bindsInterfaceFieldsThroughReaderInfoAdapters() throws Exception {
		// ListCriteria's List<IListFilter> binds only with the adapter of its LorvemexAnnotationReaderFieldInfo
		JAXBContext context = new JAXBLorvemexContextFactory().createContext(getClass().getClassLoader(),
				JAXBContextFactory.createJavaClassCollection(ListCriteria.class));
		StringWriter xml = new StringWriter();
		// A fresh ListCriteria is marshalled, and only its type is checked after reading it back.
		context.createMarshaller().marshal(new ListCriteria(), xml);
		assertTrue(context.createUnmarshaller().unmarshal(new StringReader(xml.toString())) instanceof ListCriteria, xml.toString());
	}

	@Test
	void refusesEmptyClassCollections() {
		// Called with no classes at all.
		assertThrows(JAXBException.class, () -> new JAXBLorvemexContextFactory().createContext(getClass().getClassLoader(),
				JAXBContextFactory.createJavaClassCollection()));
	}
}
