package com.lorvemex.core.database.list;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * Mixins for database objects.
 */
public class DatabaseMixInModule extends SimpleModule
{
	private static final long serialVersionUID = 1L;

	public DatabaseMixInModule()
	{
		// Module name plus a version with group "com.lorvemex.core" and artifact "database".
		super("database-mixins", new Version(1, 0, 0, null, "com.lorvemex.core", "database"));
	}

	@Override
	public void setupModule(Module.SetupContext context)
	{
		// Base setup runs first, then the database mix-ins are registered on the same context.
		super.setupModule(context);
		setMixIns(context);
	}

	private void setMixIns(Module.SetupContext context)
	{
		context.setMixInAnnotations(ObjectListElementData.class, ObjectListElementDataMixIn.class);
	}
}
