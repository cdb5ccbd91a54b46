package com.lorvemex.objectCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * An object input stream that resolves the classes of the objects it reads through a given class
 * loader, falling back to the default resolution when that loader does not know a class.
 */
public class ObjectInputStreamWithLoader extends ObjectInputStream
{
	private ClassLoader loader;

	public ObjectInputStreamWithLoader(InputStream in, ClassLoader loader) throws IOException
	{
		super(in);
		this.loader = loader;
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
	{
		if (loader != null)
		{
			try
			{
				// With initialize false, the class is resolved without running its static
				// initializers. The given loader is tried first, so classes it defines win over
				// the default resolution.
				return Class.forName(desc.getName(), false, loader);
			}
			catch (ClassNotFoundException e)
			{
				// primitives and classes outside the loader are resolved below
			}
		}
		return super.resolveClass(desc);
	}
}
