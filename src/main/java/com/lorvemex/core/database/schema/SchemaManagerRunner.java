package com.lorvemex.core.database.schema;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.dynamic.factories.DynamicEntityClassFactory;
import com.lorvemex.core.jndi.InMemoryJNDIInitialiser;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.utilities.PackageDeployerUtil;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;

/**
 * Provides a main class that can be used to update a database schema against the configured properties.
 * 
 */
public class SchemaManagerRunner
{
	/**
	 * Runs a schema update.
	 * 
	 * @param args
	 *            Command line parameters.
	 */
	public static void main(String[] args)
	{
		// Initialise context.
		try
		{
			// Hook the settings for this application to the application
			// settings for the database tool.
			PropertyRegistry.getCoreConfigs().setProperty("Common.ApplicationDataHome",
				PropertyRegistry.getApplicationHome() + File.separatorChar + FileEntityPersister.DATA_DIR
					+ File.separatorChar + "Lorvemex Web Maintenance");
			// The JNDI context is set up before any class loading or package registration, so
			// later steps can look up their resources.
			InMemoryJNDIInitialiser.init();
			ApplicationClassLoader appClassLoader =
				new ApplicationClassLoader(
					DynamicEntityClassFactory.getDefaultOutputFolder(true),
					Thread.currentThread().getContextClassLoader());
			// The application loader becomes the context loader before packages are registered, so
			// dynamically generated entity classes can be resolved by later code that uses the
			// context loader.
			Thread.currentThread().setContextClassLoader(appClassLoader);
			PackageDeployerUtil.registerPackagesAndLinkDynamicEntities(false, false, appClassLoader, null);
		}
		catch (Exception e)
		{
			System.out.println("Error initialising context.");
			e.printStackTrace();
			// The schema update is never attempted when context initialisation fails.
			return;
		}

		SchemaManager manager = new SchemaManager();
		try
		{
			manager.updateSchema();
			System.out.println("Schema is now up to date.");
		}
		catch (DatabaseException e)
		{
			// The failure is only printed; main still returns normally.
			System.out.println("Error upgrading schema.");
			e.printStackTrace();
		}
	}
}
