/*
 * Checks WrappedCollection built on an unmodifiable view, and a WrappedStack marshalled to XML and
 * read back through one JAXBContext.
 */
package com.lorvemex.core.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.utilities.ArrayListBasedStack;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/** Wrapped collections give back their elements after a JAXB round trip. */
public class WrappedCollectionTest
{
	@Test
	public void keepsElementsOfACollectionWithNoPublicConstructor()
	{
		WrappedCollection wrapped = new WrappedCollection(Collections.unmodifiableCollection(Arrays.asList("a", "b")));
		// Copying into an ArrayList compares the elements in order, whatever collection type
		// getCollection returns.
		assertEquals(Arrays.asList("a", "b"), new ArrayList<Object>(wrapped.getCollection()));
	}

	@Test
	public void readsBackAnEmptyStack() throws Exception
	{
		JAXBContext context = JAXBContext.newInstance(WrappedStack.class);
		StringWriter xml = new StringWriter();
		// An empty stack is marshalled; reading it back must give an empty list, not a failure.
		context.createMarshaller().marshal(new WrappedStack(new ArrayListBasedStack<Object>()), xml);
		WrappedStack read = (WrappedStack) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
		assertTrue(read.getStack().asList().isEmpty());
	}
}
