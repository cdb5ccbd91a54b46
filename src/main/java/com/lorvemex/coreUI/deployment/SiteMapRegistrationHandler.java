/*
 * Deployment step that reads the site map file of each site map config of each package applicable
 * to the context. It adds the url mappings in each file to the site map held by the
 * SiteMapRegistry singleton. One unmarshaller, built once, serves every file. Missing or
 * unreadable files are logged without stopping the loop, and the step returns success even when
 * nothing could be read.
 */
package com.lorvemex.coreUI.deployment;

import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.IPackageSiteMapConfigDef;
import com.lorvemex.core.packages.IPackageSiteMapConfigsDef;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.web.siteMap.SiteMapDef;
import com.lorvemex.coreUI.web.siteMap.SiteMapRegistry;
import com.lorvemex.coreUI.web.urlMapping.IUrlMapping;

import java.io.InputStream;
import java.util.Iterator;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 *	<class>SiteMapRegistrationHandler</class> loops through all the
 *  deployment packages and adds the url mappings of their site maps to the
 *  {@link SiteMapRegistry}: the site map of each packageSiteMapConfigDef
 *  configId is read from deployments/siteMaps/{configId}.xml.
 */
public class SiteMapRegistrationHandler extends DeploymentInstruction implements IDeploymentInstruction {
	private static Logger logger = Logger.getLogger(SiteMapRegistrationHandler.class.getName());

	@Override
	protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state)
													throws ExecutorRuntimeException {
		logger.log(Logger.LOG_DEBUG, "Registering Site Maps...");

		// Every mapping from every package is added to this one site map object.
		SiteMapRegistry.SiteMap siteMap = SiteMapRegistry.getInstance().getSiteMap();
		try {
			Unmarshaller unmarshaller = JAXBContext.newInstance(SiteMapDef.class).createUnmarshaller();
			for (IPackage pack : context.getPackagesApplicableToContext(context.getDeploymentConfig().getAllPackages())) {
				for (IPackageSiteMapConfigsDef configs : pack.getPackageSiteMapConfigsDef()) {
					for (IPackageSiteMapConfigDef config : configs.getPackageSiteMapConfigDefs()) {
						String file = "deployments/siteMaps/" + config.getConfigId() + ".xml";
						// The iterator can yield several streams for one file name; each is read
						// in turn, and when it yields none the file is reported missing.
						Iterator<InputStream> streams = context.getFileInputStreamIterator(file);
						if (!streams.hasNext()) {
							logger.log(Logger.LOG_ERROR, "Site map " + file + " of package " + pack.getPackageId() + " not found");
						}
						while (streams.hasNext()) {
							// try-with-resources closes each stream after reading, and the catch
							// below covers the errors of this one stream, so the remaining files
							// are still read.
							try (InputStream stream = streams.next()) {
								if (stream != null) {
									for (IUrlMapping mapping : ((SiteMapDef) unmarshaller.unmarshal(stream)).getMappings()) {
										siteMap.addMapping(mapping);
										logger.log(Logger.LOG_DEBUG, "Registering url prefix '" + mapping.getUrlPrefix() + "' of site map " + file);
									}
								}
							} catch(Exception e) {
								logger.log(Logger.LOG_ERROR, "Failed to read site map " + file + " of package " + pack.getPackageId(), e);
							}
						}
					}
				}
			}
		} catch(JAXBException e) {
			// Only creating the JAXB context or the unmarshaller can end up here, since errors
			// while reading a file are caught inside the loop; no site map is registered then.
			logger.log(Logger.LOG_ERROR, "Failed to create the site map context", e);
		}
		return successResult();
	}
}
