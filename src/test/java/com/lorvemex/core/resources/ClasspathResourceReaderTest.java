package com.lorvemex.core.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.file.IFileResource;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

/**
 * The default "" search path finds a resource at the root of the class path.
 */
class ClasspathResourceReaderTest
{
	@Test
	void rootLevelResourceIsFound()
	{
		// No search path is given, so the file must lie at the class path root; next() throws if
		// nothing is found.
		Iterator<IFileResource> found = new ClasspathResourceReader(getClass().getClassLoader()).getFileResourceIterator("lorvemex.xml");
		assertEquals("lorvemex.xml", found.next().getName());
	}
}
