package com.lorvemex.core.searchIndex.schema;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.application.process.ELContext;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.deployment.searchIndex.ISearchIndexDeploymentKey;
import com.lorvemex.core.deployment.searchIndex.SearchIndexDefinition;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.processConnections.IConnectionProviderDef;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.connection.ProcessConnectionResolver;
import com.lorvemex.core.resources.IResourceReader;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.Iterator;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.request.CoreAdminRequest;
import org.apache.solr.client.solrj.response.CoreAdminResponse;
import org.apache.solr.common.SolrException;
import org.apache.solr.common.util.NamedList;

/**
 * Class resposnsible retrieving a Processor URL for SolrAdmin and making
 * changes to the Solr core
 */
public class SolrIndexUpdateHandler implements IIndexUpdateHandler
{
	private static final String DEFAULT_DIRECTORY_SOLR_INDEXES = "SolrIndexes";
	private static final String BACKUP_FILE_EXTENSION = ".bak";
	private static final int CORE_ALREADY_EXISTS_ERROR_CODE = 500;
	private static final String DEFAULT_SOLR_CORE_NAME = "Default";
	/**
	 * Horrible hard coded property string
	 */
	private static final String VERSION_PROPERTY_ID = "version.versionString";
	private static final String SOLR_CORE_DEPLOYMENTS_DIRECTORY = "SolrCore";
	private static final String DEFAULT_SOLRCONFIG_XML = "solrconfig.xml";
	private static final String DEFAULT_SCHEMA_XML = "schema.xml";


	/**
	 * Name of endpoint reference for Solr Admin
	 */
	private static final String SOLR_ADMIN_PROCESS_CONNECTION_ID =
		"SolrAdmin";

	private static final String SOLR_PRODUCT_INDEX_SERVICE_CONNECTION_ID =
		"SolrSearch";

	private static final String SOLR_BACK_OFFICE_CONNECTED_PROCESS_ID =
		"SolrIndex";



	/**
	 * Logger
	 */
	private static Logger logger =
			Logger.getLogger(SolrIndexUpdateHandler.class.getName());

	private IResourceReader reader = null;

	public SolrIndexUpdateHandler(IResourceReader reader)
	{
		this.reader = reader;
	}

	@Override
	public boolean maintainCore (
		IKeyedListElement searchIndexDeployment,
		SearchIndexDefinition searchIndexDefinition)
	{
		final String deviceType =
			((ISearchIndexDeploymentKey)searchIndexDeployment.getKey())
					.getDeviceType();

		// The result of this lookup is discarded. It still runs the resolution and logs when the
		// SolrSearch connection cannot be resolved for this device type.
		getSolrEndpointUrl (deviceType,
							SOLR_BACK_OFFICE_CONNECTED_PROCESS_ID,
							SOLR_PRODUCT_INDEX_SERVICE_CONNECTION_ID);

		String solrAdminUrl =
			getSolrEndpointUrl (deviceType,
								SOLR_BACK_OFFICE_CONNECTED_PROCESS_ID,
								SOLR_ADMIN_PROCESS_CONNECTION_ID);

		final String solrCoreName =
			((ISearchIndexDeploymentKey)searchIndexDeployment.getKey())
				.getSearchIndexDefinitionId();
		IVersion currentlyDeployedVersion= null;
		String deployedVersionString = null;
		String currentVersionString =
			(String)searchIndexDeployment.getData().get (
						VERSION_PROPERTY_ID);

		final IVersion pendingVersion = searchIndexDefinition.getVersion();

		//  Check if Solr Core has been deployed
		if (StringUtils.notEmpty (currentVersionString))
		{
			currentlyDeployedVersion =
				Version.getInstance (currentVersionString);
		}
		// A version recorded in the deployment data is not trusted on its own. If the server
		// answers but reports no core of this name, the core is rebuilt. If the server cannot be
		// reached, the recorded version stands.
		if (getServerStatus (solrAdminUrl, solrCoreName)
			&& !(getCoreStatus (solrAdminUrl, solrCoreName)))
		{
			//  If Solr is running but no core is deployed, set the currently
			//  deployed version to null, to deploy the core
			currentlyDeployedVersion = null;
		}
		//  Check if anything has been deployed at all
		if (currentlyDeployedVersion == null)
		{
			return createCore (solrAdminUrl, solrCoreName);
		}

		//  If a version has been deployed check if SF version is the same
		deployedVersionString = (String)searchIndexDeployment.getData().get (
										VERSION_PROPERTY_ID);

		// This rereads the same data key as currentVersionString, so the value only differs from
		// the earlier one if the map changed in between. When null was possible, creation has
		// already returned above.
		currentlyDeployedVersion = Version.getInstance (deployedVersionString);

		//  Deployed version is less than pending version
		if (currentlyDeployedVersion.compareTo (pendingVersion) < 0)
		{
			return upgradeCore (solrAdminUrl, solrCoreName);
		}
		//  Deployed version is higher than pending version
		if (currentlyDeployedVersion.compareTo (pendingVersion) > 0)
		{
			logger.log (1000,
				"Deployed index version of core " + solrCoreName +
				" is higher than the version in the supplied " +
				"SearchDefinitionIndex");
		}
		//  Identical version deployed
		return false;
	}

	/**
	 * Creates a Solr core, backing up and removing any existing core of the
	 * same name first. The default config files located in
	 * deployments/SolrCore/Default are deployed, followed by any config
	 * files located at deployments/SolrCore/{coreName}.
	 * @param serverUrl
	 * @param coreName
	 * @return
	 */
	@Override
	public boolean createCore (String serverUrl, String coreName)
	{
		if (getCoreStatus(serverUrl, coreName))
		{
			// An existing core is unloaded from the server and its folder moved aside before new
			// files are deployed. If unloading fails, nothing is deployed and false is returned.
			if (!backupCore (serverUrl, coreName))
			{
				return false;
			}
		}
		// Defaults are copied first into the core's folder, then the core-specific files, so a
		// file present in both takes the core-specific copy.
		deployDefaultConfigFiles (coreName);
		deployConfigFiles (coreName);

		if (createSolrCore (serverUrl, coreName))
		{
			return true;
		}
		return false;
	}

	/**
	 * Uploads necessary changes to the core
	 * @param coreName Name of the core to be upgraded
	 * @return true if the upgrade was successful.
	 */
	@Override
	public boolean upgradeCore (String serverUrl, String coreName)
	{
		// An upgrade only redeploys the core-specific files over the existing folder, not the
		// defaults, then asks Solr to reload so the running core reads them.
		upgradeConfigFiles(coreName);
		return reloadCore (serverUrl, coreName);
	}

	@Override
	public boolean backupCore (String serverUrl, String coreName)
	{
		if (removeCore (serverUrl, coreName))
		{
			return backupConfigFiles (coreName);
		}
		return false;
	}

	/**
	 * Uploads necessary changes to the core.
	 * @param coreName
	 */
	private void upgradeConfigFiles (String coreName)
	{
		deployConfigFiles (coreName);
	}

	/**
	 * Real config files are deployed at the location they will run
	 *
	 * @param solrCoreName
	 */
	private void deployConfigFiles (String solrCoreName)
	{
		deployConfigFiles (solrCoreName, solrCoreName);
	}

	/**
	 * Default config files are used to define a solr Core.
	 *
	 * @param solrCoreName
	 */
	private void deployDefaultConfigFiles (String solrCoreName)
	{
		deployConfigFiles (DEFAULT_SOLR_CORE_NAME, solrCoreName);
	}

	/**
	 * Deploys resource files to the SolrIndex Folder.
	 * Files will be taken from:
	 * {Application Root}/deployments/SolrCore/{solrCoreName}/
	 * and will be deployed to:
	 * {SolrIndex Home}/{deployLocation}/
	 * The SolrIndex Home is defined in the properties folder.
	 * If no value is specified in the properties folder, the value
	 * will be: {Application HOME}/SolrIndexes/
	 */
	private void deployConfigFiles (String solrCoreName, String deployLocation)
	{
		String solrIndexDirectory = PropertyRegistry.getSolrIndexHome();
		// An empty Solr index home falls back to {application home}/SolrIndexes.
		if (StringUtils.isEmpty(solrIndexDirectory))
		{
			solrIndexDirectory =
				PropertyRegistry.getApplicationHome() + File.separator +
				DEFAULT_DIRECTORY_SOLR_INDEXES;
		}

		//Creates solr indexes home if required
		File file = new File (solrIndexDirectory);
		// mkdirs returns false when the directory already exists, and the result is ignored here.
		file.mkdirs();

		String sourcePath =
			"deployments" + File.separator +
			SOLR_CORE_DEPLOYMENTS_DIRECTORY + File.separator +
			solrCoreName + File.separator;

		Iterator<IFileResource> fileResourceIterator =
			reader.getFileResourceIterator (sourcePath);

		deployResources(	fileResourceIterator,
							solrIndexDirectory + File.separator +
							deployLocation + File.separator);
	}

	private boolean backupConfigFiles (String coreName)
	{
		String solrIndexDirectory = PropertyRegistry.getSolrIndexHome();
		if (StringUtils.isEmpty(solrIndexDirectory))
		{
			solrIndexDirectory =
				PropertyRegistry.getApplicationHome() + File.separator +
				DEFAULT_DIRECTORY_SOLR_INDEXES;
		}
		File file = new File (solrIndexDirectory + File.separator +
							  coreName);

		// Backups sit in a sibling directory named after the index home plus ".bak". For example,
		// home /data/solr and core Products back up to /data/solr.bak/Products.bak.
		File backupDirectory =
			new File (solrIndexDirectory + BACKUP_FILE_EXTENSION);
		String backupFileName =
			solrIndexDirectory + BACKUP_FILE_EXTENSION +
			File.separator + coreName + BACKUP_FILE_EXTENSION;
		File backupFile = new File (backupFileName);;
		backupDirectory.mkdirs();

		int num = 1;

		// An existing backup is never overwritten. A numeric suffix is appended, giving
		// Products.bak, then Products.bak1, Products.bak2 and so on.
		while (backupFile.isDirectory())
		{
			backupFile = new File (backupFileName + num++);
		}
		// The boolean result of renameTo is ignored, so this method returns true even if the
		// folder was not moved.
		file.renameTo (backupFile);
		logger.log (600,
								"Core " + coreName  +
								" has been backed up at location " +
								backupFile.getPath());
		return true;
	}


	/**
	 * Removes the Solr core from the server.
	 * @param solrUrl
	 * @param coreName
	 * @return
	 */
	@Override
	public boolean removeCore (String solrUrl, String coreName)
	{
		if (solrUrl == null)
		{
			logger.log (1000, "No URL was provided to connect " +
										"to Solr when reloading " + coreName);
			return false;
		}
		// A new HTTP client is created per call and is not closed in this method. The same pattern
		// is used in each Solr call below.
		SolrClient solrClient = new HttpSolrClient( solrUrl );
		try
		{
			// Unload only detaches the core from the server. The files on disk are moved aside
			// separately by backupConfigFiles.
			CoreAdminRequest.unloadCore( coreName, solrClient );
		}
		catch (SolrException e)
		{
			logger.log (1000, "SolrException checking the " +
									"staues of core " + coreName, e);
			return false;
		}
		catch (IOException e)
		{
			logger.log (1000, "IOException reloading core " +
										coreName, e);
			return false;
		}
		catch (SolrServerException e)
		{
			logger.log (1000, "SolrServerException reloading " +
													"core " + coreName, e);
			return false;
		}
		return true;
	}

	private void deployResources(	Iterator<IFileResource>
										fileResourceIterator,
									String solrIndexDirectory)
	{
		while (fileResourceIterator.hasNext())
		{
			IFileResource resource = fileResourceIterator.next();
			String relativePath = resource.getRelativePath();
			String filePath = solrIndexDirectory + relativePath;

			File file = null;
			if (resource.isDirectory())
			{
				// Children are deployed before the directory itself is created; each file copy
				// makes its own folder, so this order only matters for empty directories.
				deployResources (resource.listResources(), solrIndexDirectory);
				file = new File (filePath + File.separator);
				file.mkdirs();
			}
			else
			{
				// Each file is copied into the folder given by its relative path, so nested files
				// keep their place below the target root.
				file = new File (filePath).getParentFile();
				file.mkdirs();
				try
				{
					FileUtils.copy (resource, file);
				}
				catch (IOException e)
				{
					logger.log(Logger.LOG_ERROR,
						"Could not deploy Solr config file " +
						resource.getRelativePath(), e);
				}
			}
		}
	}

	/**
	 * Creates a core by using information in the {solrHome}
	 * It will use the resources located there to create a Solr Core.
	 * If the core already exists, true will be returned.
	 * @param solrUrl
	 * @param coreName
	 * @return
	 */
	private boolean createSolrCore (String solrUrl, String coreName)
	{
		logger.log (1000, "Creating Solr core "+ coreName);
		if (solrUrl == null)
		{
			logger.log (1000, "No URL was provided to connect " +
										"to Solr when reloading " + coreName);
			return false;
		}
		SolrClient solrClient = new HttpSolrClient( solrUrl );


		String solrIndexDirectory = PropertyRegistry.getSolrIndexHome();
		if (StringUtils.isEmpty(solrIndexDirectory))
		{
			solrIndexDirectory =
				PropertyRegistry.getApplicationHome() + File.separator +
				DEFAULT_DIRECTORY_SOLR_INDEXES;
		}
		solrIndexDirectory = solrIndexDirectory +
			File.separator + coreName + File.separator;

		try
		{
			// The instance directory is {index home}/{coreName}/, and the config and schema paths
			// are relative to it under conf/. The deployed resources must therefore place these
			// files in a conf folder.
			CoreAdminRequest.createCore (coreName,
										 solrIndexDirectory,
										 solrClient,
										 "conf/"+ DEFAULT_SOLRCONFIG_XML,
										 "conf/"+ DEFAULT_SCHEMA_XML);
		}
		catch (SolrServerException e)
		{
			logger.log (1000, "SolrServerException creating " +
										"core " + coreName, e);
			return false;
		}
		catch (SolrException e)
		{
			// A SolrException with code 500 is treated as success only when the core is then
			// reported to exist, falling through to return true. Otherwise it fails.
			if (e.code() == CORE_ALREADY_EXISTS_ERROR_CODE
				&& getCoreStatus (solrUrl, coreName))
			{
			/*  Core already exists. Return true here as the core
				already exists and the deployment was successful
			*/
				logger.log (1000, "Core already exists with " +
					"name " + coreName);
			}
			else
			{
				logger.log (1000, "SolrException creating " +
										 coreName, e);
				return false;
			}
		}
		catch (IOException e)
		{
			logger.log (1000, "IOException creating " +
							coreName, e);
			return false;
		}
		return true;
	}

	/**
	 * Makes a SOLR API call to re-read the config information on the local
	 * file system.
	 * @param solrUrl
	 * @param coreName
	 * @return
	 */
	private boolean reloadCore (String solrUrl, String coreName)
	{
		logger.log (600, "Reloading Solr core " + coreName);
		if (solrUrl == null)
		{
			logger.log (1000, "No URL was provided to connect " +
					"to Solr when reloading " + coreName);
			return false;
		}
		SolrClient solrClient = new HttpSolrClient( solrUrl );
		try
		{
			CoreAdminRequest.reloadCore( coreName, solrClient );
		}
		catch (SolrException e)
		{
			logger.log (1000, "Could not reload solr core " +
					coreName, e);
			return false;
		}
		catch (IOException e)
		{
			logger.log (1000, "Could not reload solr core " +
					coreName, e);
			return false;
		}
		catch (SolrServerException e)
		{
			logger.log (1000, "Could not reload solr core " +
					coreName, e);
			return false;
		}
		return true;
	}

	/**
	 * Checks that the Core exists and returns true if it does.
	 * @param coreName
	 * @return
	 */
	@Override
	public boolean getCoreStatus (String serverUrl, String coreName)
	{
		if (serverUrl == null)
		{
			logger.log (1000, "No URL was provided to connect " +
					"to Solr when reloading " + coreName);
			return false;
		}
		SolrClient solrClient = new HttpSolrClient( serverUrl );
		try
		{
			CoreAdminResponse response =
				CoreAdminRequest.getStatus(coreName, solrClient );
			NamedList<Object> coreStatus = response.getCoreStatus(coreName);
			// A status request for an unknown core still succeeds, with an empty status list. A
			// non-empty list is the only case reported as existing.
			if(coreStatus.size() > 0)
			{
				return true;
			}
		}
		catch (SolrException e)
		{
			logger.log (1000, "SolrException checking the " +
					"staues of core " + coreName, e);
			return false;
		}
		catch (IOException e)
		{
			logger.log (1000, "IOException reloading core " +
					coreName, e);
			return false;
		}
		catch (SolrServerException e)
		{
			logger.log (1000, "SolrServerException reloading " +
					"core " + coreName, e);
			return false;
		}
		return false;
	}

	public boolean getServerStatus (String serverUrl, String coreName)
	{
		if (serverUrl == null)
		{
			logger.log (1000, "No URL was provided to connect " +
					"to Solr when checking server solr status");
			return false;
		}
		SolrClient solrClient = new HttpSolrClient( serverUrl );
		try
		{
			// The response is ignored. Any answer, even for an unknown core, counts as the server
			// being up, and only exceptions mean it is down.
			CoreAdminRequest.getStatus(coreName, solrClient );
		}
		catch (SolrException e)
		{
			logger.log (1000, "SolrException checking status " +
										"of server " + serverUrl, e);
			return false;
		}
		catch (IOException e)
		{
			logger.log (1000, "IOException checking server status " +
										serverUrl, e);
			return false;
		}
		catch (SolrServerException e)
		{
			// A refused connection surfaces as a SolrServerException wrapping ConnectException. It
			// is logged separately so that an unreachable server can be told apart from other
			// request failures.
			if (e.getCause() instanceof ConnectException)
			{
				logger.log (1000, "Could not connect to Solr Server "+
										serverUrl, e);
			}
			else
			{
				logger.log (1000, "SolrServerException reloading " +
					"core " + serverUrl, e);
			}
			return false;
		}
		return true;
	}



	/**
	 * Gets the url for a service endpoint reference
	 */
	private String getSolrEndpointUrl (
			String deviceType,
			String connectedProcessId,
			String connectionId)
	{
		String solrServerUrl = null;

		IEndpointReference solrProductEndpointReference =
				getEndpointReference (deviceType,
									  connectedProcessId,
									  connectionId);

		// Only a SoapHttpEndpoint yields a URL. Any other type, or null, returns null, which every
		// Solr call above rejects with false.
		if (solrProductEndpointReference instanceof SoapHttpEndpoint)
		{
			solrServerUrl = ((SoapHttpEndpoint)solrProductEndpointReference).
									getUrl();
		}
		else
		{
			logger.log(Logger.LOG_ERROR,
					"Solr endpoint reference for device type " +
					deviceType + " and connection Id " + connectionId +
					" could not be resolved");
		}
		return solrServerUrl;
	}

	/**
	 * Retrieves an endpoint reference.
	 */
	private IEndpointReference getEndpointReference (
		String deviceType,
		String connectedProcessId,
		String connectionPointId)
	{
		String processConnectionDefinitionId =
			PropertyRegistry.getProcessConnectionsDefinitionId();
		String deviceId = PropertyRegistry.getServiceDeviceId();
		IEndpointReference endpointReference = null;

		IApplicationProcessELEvaluator eval =
				new ApplicationProcessELEvaluator(
						ELContext.getContext().getELExpressionFactory());

		IConnectionProviderDef provider = null;
		try
		{
			provider =
				ProcessConnectionResolver.resolveConnectionProvider(
						processConnectionDefinitionId,
						connectedProcessId,
						connectionPointId,
						deviceId,
						deviceType,
						eval);
		}
		catch (QueueException e)
		{
			logger.log(Logger.LOG_ERROR, "No connection provider " +
					processConnectionDefinitionId +
					" could be found", e);
			return endpointReference;
		}

		// The resolver is assumed to return a non-null provider whenever it does not throw.
		endpointReference = provider.getEndpointReference();

		// A non-service endpoint is discarded, while a null one passes through unchanged. Either
		// way, the caller receives null.
		if (endpointReference != null &&
			!(endpointReference instanceof IServiceEndpointReference))
		{
			logger.log(Logger.LOG_ERROR, "No Endpoint reference found for Solr Admin");
			endpointReference = null;
		}
		return endpointReference;
	}

}
