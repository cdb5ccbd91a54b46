package com.lorvemex.core.deployment.artefact;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.deployment.DeploymentException;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * <code>DeploymentArtefactAnalyser</code> is a class that evaluates analyse process and its result states for artefacts
 */
public class DeploymentArtefactAnalyser
	implements IDeploymentArtefactAnalyser
{
	
	private static Logger logger = Logger.getLogger(DeploymentArtefactAnalyser.class.getName());
	
	private boolean checkMultisource = true;
	private IDeploymentArtefactServer daServer;
	private Boolean skipModifiedTimeCheck;
	private Boolean doContentCheckIfModifiedTimeCheckFails;
		
	/**
	 * <code>analyse</code> evaluates the deployment artefact and returns the state
	 * 
	 * @param toBeAnalysedArtefact a deployment artefact that will be analysed
	 * @param artefactFile the actual resource file for the deployment artefact
	 * 
	 * @return the state of the deployment artefact
	 */
	@Override
	public DeploymentArtefactState analyse(IDeploymentArtefact toBeAnalysedArtefact, IFileResource artefactFile)
	{		
		DeploymentArtefactState deploymentArtefactState = null;
		String signatureDigest = toBeAnalysedArtefact.getSignatureDigest();
		String deployer = toBeAnalysedArtefact.getDeployerName();
		String deployerClusterNode = toBeAnalysedArtefact.getDeployerClusterNode();
		// The lookup is by signature digest alone, across every deployer. If no artefact with that
		// digest exists anywhere, the artefact is NEW.
		if (isMatchingSignaturesFound(signatureDigest, deployer))
		{
			// A digest match exists but this deployer and node have no record of it, so only
			// another source has submitted it.
			IDeploymentArtefact existingArtefact = loadDeploymentArtefact(signatureDigest, deployer, deployerClusterNode);
			
			if (existingArtefact == null)
			{
				// another deployer previously processed this artefact
				deploymentArtefactState = DeploymentArtefactState.NEW_MULTISOURCE;			
			}
			else if (isArtefactDifferent(existingArtefact, artefactFile))
			{
				// The multisource check runs only when enabled; otherwise a changed artefact is
				// always a plain UPDATE.
				if (checkMultisource && hasDeploymentArtefactHandledByOtherDeployersBefore(signatureDigest,
						deployer, deployerClusterNode))
				{
					deploymentArtefactState = DeploymentArtefactState.UPDATE_MULTISOURCE;
				}
				else
				{
					deploymentArtefactState = DeploymentArtefactState.UPDATE;
				}
			}
			else
			{
				// An unchanged artefact is flagged as multisource when another deployer or node
				// also holds the same digest.
				if (checkMultisource && hasDeploymentArtefactHandledByOtherDeployersBefore(signatureDigest,
						deployer, deployerClusterNode))
				{
					deploymentArtefactState = DeploymentArtefactState.DEPLOYED_MULTISOURCE;
				}
				else
				{
					deploymentArtefactState = DeploymentArtefactState.DEPLOYED;
				}
			}
		}
		else
		{		
			deploymentArtefactState = DeploymentArtefactState.NEW;
		}
		
		return deploymentArtefactState;
	} 

	/**
	 * <code>getOtherSources</code> retrieves a list of sources that has submitted the given deployment artefact 
	 * (other than its submitter source).
	 * 
	 * @param deploymentArtefact a deployment artefact
	 * 
	 * @return a list of sources (String lists)
	 */
	@Override
	public List<String> getOtherSources(IDeploymentArtefact deploymentArtefact)
	{
		List<String> otherSources = new ArrayList<String>();
		List<IKeyedListElement> foundArtefacts = new ArrayList<IKeyedListElement>();
		
		foundArtefacts = getDeploymentArtefactsBySignatureDigest(deploymentArtefact.getSignatureDigest());
		
		IDeploymentArtefactServer daServer = null;
		if (foundArtefacts != null)
		{
			IDataAccessSession session = null;
			boolean newSession = false;
			try
			{
				// An existing session is reused and left open for its owner. Only a session opened
				// here is closed in the finally block.
				if (DataAccessContext.isSessionOpen())
				{
					session = DataAccessContext.getCurrentSession();
				}
				else
				{
					session = DataAccessContext.openSession();
					newSession = true;
				}
										
				daServer = getServer();								
				
				for (IKeyedListElement artefactElement : foundArtefacts)
				{
					IDeploymentArtefact artefact = daServer
							.load((IDeploymentArtefactKey) artefactElement.getKey(), LockType.READ_LOCK);					
					// A record is excluded only when both the deployer name and the node match the
					// caller. A name can therefore appear more than once, or even match the
					// caller's own name when only the node differs.
					if (!artefact.getDeployerName()
							.equals(deploymentArtefact.getDeployerName())
							|| !artefact.getDeployerClusterNode().equals(deploymentArtefact.getDeployerClusterNode()))							
					{
						otherSources.add(artefact.getDeployerName());
					}					
				}				
			}
			catch(UnknownServerException use)
			{
				logger.log(Logger.LOG_ERROR, "getOtherSources() - error getting server " + use);
			}
			catch(Exception e)
			{
				logger.log(Logger.LOG_ERROR, "getOtherSources() - error loading deployment artefact " + e);
			}
			finally
			{
				if (newSession)
				{
					try
					{
						session.close();
					}
					catch(DatabaseException dbe)
					{				
					}
				}
			}
		}
		return otherSources;
	}

	/**
	 * <code>setCheckMultisource</code> sets warn multisource feature
	 * 
	 * @param warnMultisource the warnMultisource to set
	 */
	@Override
	public void setCheckMultisource(boolean warnMultisource)
	{
		this.checkMultisource = warnMultisource;
	}
		
	/**
	 * <code>addOrUpdateDeploymentArchive</code> adds a new deployment artefact or updates an existing one 
	 * 
	 * @param artefactState the state of the artefact that will be analysed
	 * @param deploymentUnitName the deployment unit name (file name)
	 * @param deploymentUnitFile the artefact file
	 * @param deployerName the deplyoer name 
	 * @param deployerClusterNode the deployer node in the cluster
	 * 
	 * @throws FileNotFoundException if the file is not found
	 * @throws PropertyValidationException if there is an error in the property
	 * @throws DatabaseException if there is an error in the database operations
	 * @throws UnknownServerException if the entity server is not known
	 */
	@Override
	public IDeploymentArtefact addOrUpdateDeploymentArchive(DeploymentArtefactState artefactState, 
			String deploymentUnitName, IFileResource deploymentUnitFile, String deployerName, 
			String deployerClusterNode, String destination)
			throws FileNotFoundException, PropertyValidationException, DatabaseException, UnknownServerException
	{
		IDeploymentArtefact deploymentUnitArifact = null;
		// Only NEW, NEW_MULTISOURCE, UPDATE and UPDATE_MULTISOURCE states persist anything. Any
		// other state returns null without touching the store.
		switch(artefactState)
		{
			case NEW:
			case NEW_MULTISOURCE:	
			case UPDATE:
			case UPDATE_MULTISOURCE:
				IDataAccessSession session = null;
				boolean newSession = false;
				deploymentUnitArifact = new DeploymentArtefact();
				deploymentUnitArifact.setArtefactName(deploymentUnitName);
				deploymentUnitArifact.setDestination(destination);
				
				IDeploymentArtefactServer daServer = null;
					
				try
				{
					if (DataAccessContext.isSessionOpen())
					{
						session = DataAccessContext.getCurrentSession();
					}
					else
					{
						session = DataAccessContext.openSession();
						newSession = true;
					}
	
					daServer = (IDeploymentArtefactServer) EntityServerProxy.getServer(DeploymentArtefact.ENTITY_QNAME);
					
					try
					{
						deploymentUnitArifact = daServer.load(deploymentUnitArifact.getSignatureDigest(), 
								deployerName, deployerClusterNode, LockType.READ_LOCK);
						// An existing record is refreshed with the current time, size,
						// modification time and MD5 digest so that the next analyse call can
						// compare against it.
						deploymentUnitArifact.setLastDeploymentTime(new Date());
						// The size is cast to int, so files of 2 GiB or more do not keep their
						// true length.
						deploymentUnitArifact.setArtefactSize((int)deploymentUnitFile.length());
						deploymentUnitArifact.setSourceLastModified(deploymentUnitFile.lastModified());
						
						InputStream inputStream = null;
						try
						{
							inputStream = deploymentUnitFile.getInputStream();
							deploymentUnitArifact.setFileDigest(StringUtils.createDigest("MD5", inputStream));
						}
						catch (NoSuchAlgorithmException | java.io.IOException nsae)
						{
							logger.log(Logger.LOG_ERROR, 
									"DeploymentArtefactAnalyser : addOrUpdateDeploymentArchive : Could not calculate file digest : ",
									nsae);
						}
						finally
						{
							try
							{
								inputStream.close();
							}
							catch(Exception e)
							{
							}
						}
					}
					catch (NoSuchRecordException nsre)
					{
						deploymentUnitArifact = createArtefact(deploymentUnitName, deploymentUnitFile,
								deployerName, deployerClusterNode, destination, 
								IDeploymentArtefact.DeploymentStatus.SUBMITTED, true);
					}
										
					// The save runs for both the refreshed and the newly created artefact, inside
					// the session opened or reused above.
					daServer.save(deploymentUnitArifact);
				}
				finally
				{
					try
					{
						if (newSession)
						{
							session.close();
						}
					}
					catch(DatabaseException dbe)
					{
						logger.log(Logger.LOG_ERROR, dbe.getMessage());
					}
				}
				
				break;
				
			default:
		}
		
		return deploymentUnitArifact;
	}
		
	/**
	 * <code>isMatchingSignaturesFound</code> determines whether there is a matching signature digest 
	 * in the resource file 
	 * 
	 * @param signatureDigest the signature digest
	 * @param deployer the deployer name
	 *  
	 * @return true if there is a matching signature digest, false otherwise
	 */
	protected boolean isMatchingSignaturesFound(String signatureDigest, String deployer)
	{
		boolean result = false;
		List<IKeyedListElement> signatureMatchingElements = getDeploymentArtefactsBySignatureDigest(signatureDigest);
		if (signatureMatchingElements != null && signatureMatchingElements.size() > 0)
		{
			result = true;
		}
		
		return result;
	}
	
	/**
	 * <code>getDeploymentArtefactsBySignatureDigest</code> retrieves a list of deployment artefacts 
	 * given the signature digest
	 * 
	 * @param signatureDigest an input signature digest
	 * 
	 * @return a list of <code>IKeyedListElement</code> instances
	 */
	protected List<IKeyedListElement> getDeploymentArtefactsBySignatureDigest(String signatureDigest)
	{
		List<IKeyedListElement> result = new ArrayList<IKeyedListElement>();

		IDeploymentArtefactServer deploymentArtefactServer = null;
		IDataAccessSession session = null;
		boolean newSession = false;
		try
		{
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				newSession = true;
			}

			deploymentArtefactServer = getServer();
			IListCriteria criteria = new ListCriteria();

			criteria.getFilters().add(new TextValueFilter("SignatureDigest", signatureDigest));
			
			// This uses the uncached listing, so records saved by other deployers are seen; the
			// three-field lookup below uses the cached listAll.
			result = deploymentArtefactServer.listAllNoCache(criteria);
		}
		catch (UnknownServerException use)
		{
			logger.log(Logger.LOG_ERROR, "getDeploymentArtefactsBySignature() - error getting server " + use);
		}
		catch (DatabaseException dbe)
		{
			logger.log(Logger.LOG_ERROR, "getDeploymentArtefactsBySignature() - error listing deployment artefacts " + dbe);
		}
		finally
		{
			if (newSession)
			{
				try
				{
					session.close();
				}
				catch (DatabaseException dbe)
				{
				}
			}
		}

		return result;
	}
	
	/**
	 * <code>getDeploymentArtefactsBySignature</code> retrieves a list of deployment artefacts 
	 * given the signature digest
	 * 
	 * @param signatureDigest an input signature digest
	 * @param deployer the deployer name
	 * @param deployerClusterNode the node name in the cluster
	 * 
	 * @return a list of <code>IKeyedListElement</code> instances
	 */
	protected List<IKeyedListElement> getDeploymentArtefactsBySignature(String signatureDigest,
			String deployer, String deployerClusterNode)
	{
		List<IKeyedListElement> result = new ArrayList<IKeyedListElement>();

		IDeploymentArtefactServer deploymentArtefactServer = null;
		IDataAccessSession session = null;
		boolean newSession = false;
		try
		{
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				newSession = true;
			}

			deploymentArtefactServer = getServer();
			IListCriteria criteria = new ListCriteria();

			criteria.getFilters().add(new TextValueFilter("SignatureDigest", signatureDigest));
			criteria.getFilters().add(new TextValueFilter("DeployerName", deployer));
			criteria.getFilters().add(new TextValueFilter("DeployerClusterNode", deployerClusterNode));
			
			result = deploymentArtefactServer.listAll(criteria);
		}
		catch (UnknownServerException use)
		{
			logger.log(Logger.LOG_ERROR, "getDeploymentArtefactsBySignature() - error getting server " + use);
		}
		catch (DatabaseException dbe)
		{
			logger.log(Logger.LOG_ERROR, "getDeploymentArtefactsBySignature() - error listing deployment artefacts " + dbe);
		}
		finally
		{
			if (newSession)
			{
				try
				{
					session.close();
				}
				catch (DatabaseException dbe)
				{
				}
			}
		}

		return result;
	}
		
	/**
	 * <code>hasDeploymentArtefactHandledByOtherDeployersBefore</code> determines whether the resource file 
	 * is previously handled by other deployers
	 * 
	 * @param signatureDigest the signature digest
	 * @param deployer the deployer name
	 * @param deployerClusterNode the node name in the cluster
	 *  
	 * @return true if the same deployment artefact is previously submitted by other deployers, 
	 *         false otherwise
	 */
	protected boolean hasDeploymentArtefactHandledByOtherDeployersBefore(String signatureDigest,
			String deployer, String deployerClusterNode)
	{
		boolean result = false;

		/** determines other previously created deployment artefacts 
		* that belong to other deployers */
		List<IKeyedListElement> foundArtefacts = new ArrayList<IKeyedListElement>();
		foundArtefacts = getDeploymentArtefactsBySignatureDigest(signatureDigest);

		IDeploymentArtefactServer deploymentArtefactServer = null;
		if (foundArtefacts != null)
		{
			IDataAccessSession session = null;
			boolean newSession = false;
			try
			{
				if (DataAccessContext.isSessionOpen())
				{
					session = DataAccessContext.getCurrentSession();
				}
				else
				{
					session = DataAccessContext.openSession();
					newSession = true;
				}

				deploymentArtefactServer = getServer();

				for (IKeyedListElement artefactElement : foundArtefacts)
				{
					IDeploymentArtefact artefact = deploymentArtefactServer
							.load((IDeploymentArtefactKey) artefactElement.getKey(), LockType.READ_LOCK);

					// Any record whose deployer name or cluster node differs from the caller's
					// counts as another source. The loop keeps going after a match, so every
					// record is still loaded.
					if (!artefact.getDeployerName().equals(deployer) || !artefact.getDeployerClusterNode().equals(deployerClusterNode))
					{
						result = true;
					}
				}
			}
			catch (UnknownServerException use)
			{
				logger.log(Logger.LOG_ERROR, "hasDeploymentArtefactHandledByOtherDeployersBefore() - error getting server " + use);
			}
			catch (Exception e)
			{
				logger.log(Logger.LOG_ERROR, "hasDeploymentArtefactHandledByOtherDeployersBefore() - error loading deployment artefact " + e);
			}
			finally
			{
				if (newSession)
				{
					try
					{
						session.close();
					}
					catch (DatabaseException dbe)
					{
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * <code>isArtefactDifferent</code> determines whether the resource file is different
	 * from the deployment artefact
	 * 	 
	 * @param artefact the existing deployment artefact
	 * @param artefactFile the artefact file
	 * 
	 * @return true if the deployment artefact and the artefact file is not 
	 * 		   equivalent, false otherwise
	 */
	protected boolean isArtefactDifferent(IDeploymentArtefact artefact, IFileResource artefactFile)
	{
		// Both flags are read from the core configuration on first use and then kept for the life
		// of this instance, so later property changes are not seen. A missing or non-"true" value
		// parses to false.
		if (skipModifiedTimeCheck == null)
		{
			String skipModifiedTimeTestStr = PropertyRegistry.getCoreConfigs().getProperty("Deployment.SkipLastModifiedTimeCheck");
			skipModifiedTimeCheck = Boolean.parseBoolean(skipModifiedTimeTestStr);
		}
		if (doContentCheckIfModifiedTimeCheckFails == null)
		{
			String contentCheckStr = PropertyRegistry.getCoreConfigs().getProperty("Deployment.ContentCheckOnModifiedArtefact");
			doContentCheckIfModifiedTimeCheckFails = Boolean.parseBoolean(contentCheckStr);
		}
		// The timestamp shortcut applies only when the check is enabled and a modification time
		// was stored; a stored value of zero or less always falls through to the size and digest
		// comparison.
		if (!skipModifiedTimeCheck && artefact.getSourceLastModified() > 0)
		{
			// Equal timestamps are taken as proof the file is unchanged, so its contents are not
			// read.
			if (artefactFile.lastModified() == artefact.getSourceLastModified())
			{
				return false; // Not modified - no need to check contents
			}
			// With a differing timestamp, the file counts as changed unless content checking is
			// configured; only then do the size and MD5 comparisons below decide.
			if (!doContentCheckIfModifiedTimeCheckFails)
			{
				return true; // Don't check contents - assume modified
			}
		}
		long rawFileSize = artefactFile.length();
		
		// check whether both sizes are the same
		if (artefact.getArtefactSize() != rawFileSize)
		{
			return true;
		}
		
		// A stored artefact with no digest cannot be compared, so it is treated as changed.
		if (StringUtils.isEmpty(artefact.getFileDigest()))
		{
			return true;
		}
		// get the MD5 digest of the file and compare with the existing artefact		
		String messageDigest = null;
		InputStream inputStream = null;
		try
		{
			inputStream = artefactFile.getInputStream();			
			messageDigest = StringUtils.createDigest("MD5", inputStream);
		}
		catch(Exception e)
		{
			logger.log(Logger.LOG_ERROR, "isArtefactDifferent() - error getting MD5 digest of the deployment artefact " + e);
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch(Exception e)
				{
				}
			}
		}
		
		// If the digest could not be computed, messageDigest stays null and the comparison reports
		// the file as changed.
		if (!artefact.getFileDigest().equals(messageDigest))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * <code>loadDeploymentArtefact</code> loads a deployment artefact with the given profile and deployer 
	 * information from the persistent data store
	 * 
	 * @param signatureDigest an input signature digest
	 * @param deployer the deployer name
	 * @param deployerClusterNode the deployer node in the cluster
	 * 
	 * @return an <code> IDeploymentArtefact</code> object
	 */
	protected IDeploymentArtefact loadDeploymentArtefact(String signatureDigest,
			                  final String deployer, final String deployerClusterNode)
	{
		IDeploymentArtefact result = null;

		IDeploymentArtefactServer deploymentArtefactServer = null;
		IDataAccessSession session = null;
		boolean newSession = false;
		try
		{
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				newSession = true;
			}

			deploymentArtefactServer = getServer();
			try
			{				
				result = deploymentArtefactServer.load(signatureDigest, deployer, deployerClusterNode,
						LockType.READ_LOCK);				
			}
			catch (NoSuchRecordException nsre)
			{					
			}
		}
		catch (UnknownServerException use)
		{
			logger.log(Logger.LOG_ERROR, "getDeploymentArtifactsByDeployer() - error getting server " + use);			
		}
		catch (DatabaseException dbe)
		{
			logger.log(Logger.LOG_ERROR, "getDeploymentArtifactsByDeployer() - error listing deployment artefacts " + dbe);
		}
		finally
		{
			if (newSession)
			{
				try
				{
					session.close();
				}
				catch (DatabaseException dbe)
				{
				}
			}
		}
		
		return result;
	}
	
	/**
	 * <code>getDeploymentArtefactsByDeployer</code> retrives a list of deployment 
	 * artefacts of deployer in the node is previously deployed
	 * 
	 * @param deployer the deployer name
	 * @param deployerClusterNode the deployer node name
	 * 
	 * @return a list of <code>IDeploymentArtefact</code> objects
	 * 
	 * @throws DeploymentException if there is an error in getting server or listing operations
	 */
	protected List<IDeploymentArtefact> getDeploymentArtefactsByDeployer(final String deployer,
																		 final String deployerClusterNode) 
			  throws DeploymentException
	{
		List<IDeploymentArtefact> result = new ArrayList<IDeploymentArtefact>();
		List<IKeyedListElement> artefacts = new ArrayList<IKeyedListElement>();

		IDeploymentArtefactServer deploymentArtefactServer = null;
		IDataAccessSession session = null;
		boolean newSession = false;
		try
		{
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				newSession = true;
			}

			deploymentArtefactServer = getServer();
			IListCriteria criteria = new ListCriteria();

			criteria.getFilters().add(new TextValueFilter("DeployerName", deployer));
			criteria.getFilters().add(new TextValueFilter("DeployerClusterNode", deployerClusterNode));
			
			artefacts =  deploymentArtefactServer.listAll(criteria);
			
			for (IKeyedListElement artefactElement : artefacts)
			{
				IDeploymentArtefact artefact = null;
				try
				{
					artefact = deploymentArtefactServer
							.load((IDeploymentArtefactKey) artefactElement.getKey(),
									LockType.READ_LOCK);
					// Records that vanish between listing and loading are logged and skipped, so
					// the result may be shorter than the listing.
					result.add(artefact);
				}
				catch (NoSuchRecordException nsre)
				{
					logger.log(Logger.LOG_ERROR, "getDeploymentArtefactsByDeployer() - " + 
							"error loading deployment artefact " + nsre);
				}
			}
		}
		catch (UnknownServerException use)
		{
			logger.log(Logger.LOG_ERROR, "getDeploymentArtefactsByDeployer() - error getting server " + use);
			// Unlike the other lookups, server and database failures here are rethrown as
			// DeploymentException.
			throw new DeploymentException(use);
		}
		catch (DatabaseException dbe)
		{			
			throw new DeploymentException("getDeploymentArtefactsByDeployer() - " +
					"error listing deployment artefacts ", dbe);
		}
		finally
		{
			if (newSession)
			{
				try
				{
					session.close();
				}
				catch (DatabaseException dbe)
				{
				}
			}
		}
		return result;
	}
		
	
	/**
	 * <code>getServer</code> gets the server for <b>DeploymentArtefactServer</b> entity
	 * 
	 * @return a deployment artefact server object
	 * 
	 * @throws UnknownServerException if the server is not known by the entity server proxy
	 */
	private IDeploymentArtefactServer getServer()
	throws UnknownServerException
	{
		// The server is resolved once and cached in a field. getOtherSources and
		// addOrUpdateDeploymentArchive declare locals named daServer that hide this field.
		if (daServer == null)
		{
			daServer = (IDeploymentArtefactServer) EntityServerProxy.getServer(DeploymentArtefact.ENTITY_QNAME);
		}
		return daServer;
	}
	
	/**
	 * <code>createArtefact</code> creates and sets a new deployment artefact
	 * 
	 * @param artefactName the name of the artefact
	 * @param artefactFile the deployment artefact file
	 * @param deployerName the deployer name
	 * @param deployerNode the deployer node name in the cluster
	 * @param destination the deployment artefact destination
	 * @param deploymentStatus the deployment artefact status
	 * @param calcDigest a flag for calculating the MD5 digest of the artefact file
	 * 
	 * @throws PropertyValidationException if there is an error in the property
	 * @throws FileNotFoundException if the file is not found
	 */
	private IDeploymentArtefact createArtefact(String artefactName, IFileResource artefactFile, 
			String deployerName, String deployerNode, String destination, 
			IDeploymentArtefact.DeploymentStatus deploymentStatus, boolean calcDigest)
			 throws PropertyValidationException, FileNotFoundException
	{
		IDeploymentArtefact da = new DeploymentArtefact();	
		
		if (calcDigest)
		{
			InputStream inputStream = artefactFile.getInputStream();
			try
			{
				da.setFileDigest(StringUtils.createDigest("MD5", inputStream));
			}
			catch (NoSuchAlgorithmException | java.io.IOException ne)
			{
				logger.log(Logger.LOG_ERROR, ne.getMessage());
			}
			finally
			{
				try
				{
					inputStream.close();
				}
				catch(Exception e)
				{					
				}
			}
		}
		
		// Both deployment times come from the file's modification time, not the current time;
		// later updates set the last time to the current time.
		da.setFirstDeploymentTime(new Date(artefactFile.lastModified()));
		da.setLastDeploymentTime(new Date(artefactFile.lastModified()));
		// Each new record gets a fresh random UUID as its artefact id.
		da.setArtefactId(UUID.randomUUID().toString());
		da.setArtefactName(artefactName);
		da.setArtefactSize((int)artefactFile.length());
		da.setSourceLastModified(artefactFile.lastModified());
		da.setDeployerName(deployerName);
		da.setDeployerClusterNode(deployerNode);
		da.setDestination(destination);
		if (deploymentStatus != null)
		{
			// The status is stored as the enum's string form, for example "SUBMITTED".
			da.setDeploymentStatus(String.valueOf(deploymentStatus));
		}
		
		return da;
		
	}
}
