package com.lorvemex.core.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.entities.dynamic.IDynamicEntity;
import com.lorvemex.core.entities.dynamic.factories.DynamicEntityClassFactory;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.offline.IOfflineTransaction;
import com.lorvemex.core.offline.IOfflineTransactionKey;
import com.lorvemex.core.offline.OfflineTransaction;
import com.lorvemex.core.offline.OfflineTransactionKey;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.PackageDeployerUtil;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.coreUI.deployment.CoreUIPackageDeploymentContext;

import java.io.File;
import java.util.Collections;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

/**
 * Deploys the package of entityDeploymentTest/Packages.xml with the application class loader over
 * the generated classes folder, as RunServicesLauncher does: RegisterDynamicEntitiesHandler stores
 * the entity definition in the data home, generates the entity's classes into a fresh data home
 * and registers them, so the entity factory makes the entity with its properties; the entity the
 * package names by class with a FILE server is found through EntityServerProxy and kept as XML.
 */
class EntityDeploymentJobsTest
{
	@Test
	void deploysTheEntitiesOfAPackage() throws Exception
	{
		// The setting is saved here and put back in finally.
		String dataHomeSetting = PropertyRegistry.getCoreConfigs().getProperty("Common.ApplicationDataHome");
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		try
		{
			// A dedicated data home under the application home, so that the deletion below and the
			// files the deployment writes stay apart from other data.
			PropertyRegistry.getCoreConfigs().setProperty("Common.ApplicationDataHome", PropertyRegistry.getApplicationHome() + "/Data/EntityDeploymentTest");
			File dataHome = new File(PropertyRegistry.getApplicationDataHome());
			// Emptied first, so the files asserted below can only come from this deployment.
			FileUtils.delete(dataHome);
			// The loader reads the generated classes folder and delegates to the previous loader.
			// It becomes the thread's context loader for the deployment and the lookups after it.
			ClassLoader appClassLoader = new ApplicationClassLoader(DynamicEntityClassFactory.getDefaultOutputFolder(true), previous);
			Thread.currentThread().setContextClassLoader(appClassLoader);

			IPackageDeploymentContext context = new CoreUIPackageDeploymentContext("EntityDeploymentTest", appClassLoader, "entityDeploymentTest");
			context.setDeploymentHandlerModes(Collections.singleton("DATA_FOLDER"));
			PackageDeployerUtil.processPackages("EntityDeploymentTest", context, true, true);

			// The namespace "urn:acme" becomes the folder "urn_acme", with the colon replaced by
			// an underscore.
			assertTrue(new File(dataHome, "EntityDefinition/urn_acme/Widget.xml").isFile());
			IDynamicEntity widget = (IDynamicEntity)EntityFactory.getInstance().getEntityByName(new QName("urn:acme", "widget"));
			assertEquals("acme.Widgets", widget.getDefinition().getMessageBaseName());
			widget.set("label", "Blue");
			assertEquals("Blue", widget.get("label"));
			// An undeclared property throws instead of returning null.
			assertThrows(IllegalArgumentException.class, () -> widget.get("colour"));

			// The package's FILE server for a class-named entity stores it under the data home.
			IServer<IOfflineTransactionKey, IOfflineTransaction> server = EntityServerProxy.getServer(OfflineTransaction.ENTITY_QNAME);
			OfflineTransaction transaction = new OfflineTransaction();
			transaction.setTransactionId("tx1");
			transaction.setRetryCount(3);
			// The file name is taken from the transaction id: tx1 is stored as tx1.xml.
			server.save(transaction);
			assertTrue(new File(dataHome, "Exports/OfflineTransactions/OfflineTransaction/tx1.xml").isFile());
			// Reading the record back with the retry count 3 shows the field survives the XML
			// round trip.
			assertEquals(3, server.load(new OfflineTransactionKey("tx1"), LockType.READ_LOCK).getRetryCount());
		}
		finally
		{
			// Both are restored even when the deployment fails, so later tests do not run with
			// this loader or data home.
			Thread.currentThread().setContextClassLoader(previous);
			PropertyRegistry.getCoreConfigs().setProperty("Common.ApplicationDataHome", dataHomeSetting);
		}
	}
}
