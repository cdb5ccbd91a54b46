/*
 * Records deployed artefacts in the database and decides whether a file needs deploying. getState
 * builds a probe artefact from the file's size and modification time and lets an analyser classify
 * it. addOrUpdateDeploymentArchive then acts on that classification: it loads the stored record
 * and refreshes it, or creates a new one when none exists. The lookup, delete and status methods
 * share one pattern: reuse the thread's open data access session or open one, fetch the artefact
 * server through EntityServerProxy, and close only a session they opened themselves. The two
 * isDataStoreAvailable methods and createDeploymentArtefactAnalyser decide whether the database
 * path is used at all.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.SelectQuery;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.artefact.DeploymentArtefact;
import com.lorvemex.core.deployment.artefact.DeploymentArtefactAnalyser;
import com.lorvemex.core.deployment.artefact.DeploymentArtefactState;
import com.lorvemex.core.deployment.artefact.IDeploymentArtefact;
import com.lorvemex.core.deployment.artefact.IDeploymentArtefactAnalyser;
import com.lorvemex.core.deployment.artefact.IDeploymentArtefactServer;
import com.lorvemex.core.deployment.artefact.InMemoryDeploymentArtefactAnalyser;
import com.lorvemex.core.deployment.artefact.NullDeploymentArtefactAnalyser;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.LockType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.UUID;

public class DeploymentArtefactUtils
{
	private static Logger logger = Logger.getLogger(DeploymentArtefactUtils.class.getName());
	/**
	 * Default analyser shared by every getState call that passes a null analyser; it is created on
	 * the first such call and reused afterwards.
	 */
	private static IDeploymentArtefactAnalyser daAnalyser = null;

	/**
	 * Builds an unsaved artefact record from the file: a fresh random UUID as id, both deployment
	 * times set to the file's last-modified time rather than the current time, plus the source
	 * size and modification stamp. When calcDigest is true the file is read once for an MD5
	 * digest. A digest failure is only logged, so the record is still returned without a digest
	 * having been set. A null status leaves the status property untouched.
	 */
	private static IDeploymentArtefact createArtefact(String artefactName, IFileResource artefactFile,
			String deployerName, String deployerClusterNode, String destination,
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
			catch (NoSuchAlgorithmException | java.io.IOException e)
			{
				logger.log(Logger.LOG_ERROR, e.getMessage());
			}
			finally
			{
				// The stream is closed here whether or not the digest succeeded, and a failure to
				// close is ignored.
				try
				{
					inputStream.close();
				}
				catch (Exception e)
				{
					// never mind
				}
			}
		}

		da.setFirstDeploymentTime(new Date(artefactFile.lastModified()));
		da.setLastDeploymentTime(new Date(artefactFile.lastModified()));
		da.setArtefactId(UUID.randomUUID().toString());

		da.setArtefactName(artefactName);
		da.setArtefactSize((int)artefactFile.length());

		da.setSourceLastModified(artefactFile.lastModified());

		da.setDeployerName(deployerName);
		da.setDeployerClusterNode(deployerClusterNode);
		da.setDestination(destination);

		if (deploymentStatus != null)
		{
			da.setDeploymentStatus(String.valueOf(deploymentStatus));
		}

		return da;
	}

	/**
	 * Classifies the file against what the analyser knows and returns its DeploymentArtefactState.
	 * The probe carries name, destination, size, last-modified time and deployer details but no id
	 * or digest; the analyser also receives the file itself. A null analyser selects the shared
	 * default.
	 */
	public static DeploymentArtefactState getState(IDeploymentArtefactAnalyser analyser, String artefactName,
			IFileResource artefactFile, String deployerName, String deployerClusterNode, String destination)
			throws PropertyValidationException
	{
		if (analyser == null)
		{
			if (daAnalyser == null)
			{
				daAnalyser = new DeploymentArtefactAnalyser();
			}
			analyser = daAnalyser;
		}

		IDeploymentArtefact artefact = new DeploymentArtefact();

		artefact.setArtefactName(artefactName);
		artefact.setDestination(destination);

		artefact.setArtefactSize((int)artefactFile.length());
		artefact.setSourceLastModified(artefactFile.lastModified());

		artefact.setDeployerName(deployerName);
		artefact.setDeployerClusterNode(deployerClusterNode);

		return analyser.analyse(artefact, artefactFile);
	}

	/**
	 * Persists the artefact only for the four NEW and UPDATE states; any other state returns null
	 * without touching the database. The lookup key is the signature digest of an artefact on
	 * which only name and destination are set, together with deployer name and cluster node. When
	 * a record exists, its last deployment time becomes now and its size, modification stamp and
	 * MD5 digest are refreshed. When none exists, a new record is built with status SUBMITTED.
	 * Either way the record is saved and returned.
	 */
	public static IDeploymentArtefact addOrUpdateDeploymentArchive(DeploymentArtefactState state, String artefactName,
			IFileResource artefactFile, String deployerName, String deployerClusterNode, String destination)
			throws FileNotFoundException, PropertyValidationException, DatabaseException, UnknownServerException
	{
		IDeploymentArtefact artefact = null;

		switch (state)
		{
			case NEW:
			case NEW_MULTISOURCE:
			case UPDATE:
			case UPDATE_MULTISOURCE:
			{
				IDataAccessSession session = null;
				boolean newSession = false;

				artefact = new DeploymentArtefact();

				artefact.setArtefactName(artefactName);
				artefact.setDestination(destination);

				IDeploymentArtefactServer daServer = null;

				try
				{
					// Reusing the caller's session lets the load and save join its work;
					// newSession marks that this method owns the session and must close it.
					if (DataAccessContext.isSessionOpen())
					{
						session = DataAccessContext.getCurrentSession();
					}
					else
					{
						session = DataAccessContext.openSession();
						newSession = true;
					}

					daServer =
							(IDeploymentArtefactServer)EntityServerProxy.getServer(
									DeploymentArtefact.ENTITY_QNAME);

					try
					{
						artefact = daServer.load(artefact.getSignatureDigest(), deployerName, deployerClusterNode,
							LockType.READ_LOCK);

						artefact.setLastDeploymentTime(new Date());

						artefact.setArtefactSize((int)artefactFile.length());

						artefact.setSourceLastModified(artefactFile.lastModified());

						InputStream inputStream = null;

						try
						{
							inputStream = artefactFile.getInputStream();

							artefact.setFileDigest(StringUtils.createDigest("MD5", inputStream));
						}
						catch (NoSuchAlgorithmException | java.io.IOException e)
						{
							logger.log(Logger.LOG_ERROR,
									"DeploymentArtefactUtils : addOrUpdateDeploymentArchive : Could not calculate file digest : ",
									e);
						}
						finally
						{
							try
							{
								inputStream.close();
							}
							catch (Exception e)
							{
								// never mind
							}
						}
					}
					catch (NoSuchRecordException e)
					{
						// No stored record means a first deployment, so every field comes from the
						// file and createArtefact computes the digest.
						artefact =
								createArtefact(artefactName, artefactFile, deployerName, deployerClusterNode,
										destination,
										IDeploymentArtefact.DeploymentStatus.SUBMITTED, true);
					}

					// Saves either the refreshed record or the newly created one.
					daServer.save(artefact);
				}
				finally
				{
					// A failure while closing an owned session is logged rather than thrown, so an
					// exception from the save above is the one that propagates.
					try
					{
						if (newSession)
							session.close();
					}
					catch (DatabaseException e)
					{
						logger.log(Logger.LOG_ERROR, e.getMessage());
					}
				}
			}
		}

		return artefact;
	}

	/**
	 * Looks up the stored record by the same key addOrUpdateDeploymentArchive uses: the signature
	 * digest of name and destination plus deployer name and cluster node. Returns null when no
	 * record exists.
	 */
	public static IDeploymentArtefact getDeploymentArtefact(String artefactName, File artefactFile, String deployerName,
			String deployerClusterNode, String destination) throws FileNotFoundException, PropertyValidationException,
			DatabaseException, UnknownServerException
	{
		IDeploymentArtefact artefactResult = null;
		IDataAccessSession session = null;
		boolean newSession = false;

		IDeploymentArtefact artefact = new DeploymentArtefact();

		artefact.setArtefactName(artefactName);
		artefact.setDestination(destination);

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

			daServer =
					(IDeploymentArtefactServer)EntityServerProxy.getServer(
							DeploymentArtefact.ENTITY_QNAME);

			try
			{
				artefactResult =
						daServer.load(artefact.getSignatureDigest(), deployerName, deployerClusterNode,
								LockType.READ_LOCK);
			}
			catch (NoSuchRecordException e)
			{
				// Returning inside the try still runs the finally block, so an owned session is
				// closed on this path too.
				return artefactResult;
			}
		}
		finally
		{
			try
			{
				if (newSession)
					session.close();
			}
			catch (DatabaseException e)
			{
				logger.log(Logger.LOG_ERROR, e.getMessage());
			}
		}

		return artefactResult;
	}

	/**
	 * Deletes the stored record by the artefact's key; a record that is already gone is treated as
	 * success.
	 */
	public static void deleteDeploymentArtefact(IDeploymentArtefact deploymentArtefact) throws DatabaseException,
			UnknownServerException
	{
		IDataAccessSession session = null;
		boolean newSession = false;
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

			daServer =
					(IDeploymentArtefactServer)EntityServerProxy.getServer(
							DeploymentArtefact.ENTITY_QNAME);

			try
			{
				daServer.delete(deploymentArtefact.getKey());
			}
			catch (NoSuchRecordException e)
			{
				return;
			}
		}
		finally
		{
			try
			{
				if (newSession)
					session.close();
			}
			catch (DatabaseException e)
			{
				logger.log(Logger.LOG_ERROR, e.getMessage());
			}
		}
	}

	/**
	 * Reloads the record by key under an update lock, sets its status to the enum's string form
	 * and saves it. All other fields therefore come from the database copy, not from the passed
	 * object. A missing record is silently ignored.
	 */
	public static void updateDeploymentStatus(IDeploymentArtefact deploymentArtefact,
			IDeploymentArtefact.DeploymentStatus deploymentStatus) throws DatabaseException,
			UnknownServerException, PropertyValidationException
	{
		IDataAccessSession session = null;
		boolean newSession = false;
		IDeploymentArtefactServer daServer = null;
		IDeploymentArtefact artefact = null;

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

			daServer =
					(IDeploymentArtefactServer)EntityServerProxy.getServer(
							DeploymentArtefact.ENTITY_QNAME);

			try
			{
				artefact =
						daServer.load(deploymentArtefact.getKey(), LockType.UPDATE_LOCK);
				artefact.setDeploymentStatus(String.valueOf(deploymentStatus));
				daServer.save(artefact);
			}
			catch (NoSuchRecordException e)
			{
				return;
			}
		}
		finally
		{
			try
			{
				if (newSession)
					session.close();
			}
			catch (DatabaseException e)
			{
				logger.log(Logger.LOG_ERROR, e.getMessage());
			}
		}
	}

	/**
	 * Returns true only if a session can be obtained, the artefact store exists and, when a
	 * version is given, the schema version recorded for deploymentArtefact is not lower than it.
	 * When StringUtils.notEmpty rejects the version string, the version check is skipped. Any
	 * exception yields false instead of propagating.
	 */
	public static boolean isDataStoreAvailable(String deploymentArtefactVersion)
	{
		IDataAccessSession session = null;
		boolean newSession = false;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		IDataAccessTransaction transaction = null;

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

			// The transaction is begun before any read so the store check and the version query
			// run inside it; the finally block commits it on every return path.
			transaction = session.beginTransaction();

			if (!session.isStoreAvailable(DeploymentArtefact.ENTITY_QNAME))
			{
				return false;
			}

			if (StringUtils.notEmpty(deploymentArtefactVersion))
			{
				// Reads the Version column of the SchemaVersion row whose Entity_Name equals
				// deploymentArtefact.
				ISelectQuery select = new SelectQuery(session.getQueryTranslator(), LockType.READ_LOCK);

				select.addColumn("Version");

				select.setTableName("SchemaVersion");

				select.addFilter(new ConfiguredFilterClause(new String[]
				{ "Entity_Name" }, new Object[]
				{ "deploymentArtefact" }, false,
						new ComparisonOperators[]
						{ ComparisonOperators.EQUALS }, new DataType[]
						{ DataType.STRING }, false));

				stmt = ((IDBConnection)session.getConnection()).prepareStatement(select.getSQL(), true);

				// Binds the Entity_Name filter value at parameter position 1.
				session.getQueryTranslator().bindVariable(stmt, 1, "deploymentArtefact", DataType.STRING);

				rs = stmt.executeQuery();

				if (rs.next())
				{
					String versionString = rs.getString(1);

					IVersion currentVersion = Version.getInstance();

					currentVersion.setVersionString(versionString);

					IVersion minimumVersion = Version.getInstance();

					minimumVersion.setVersionString(deploymentArtefactVersion);

					// A stored version lower than the required minimum means the schema is too
					// old, so the store counts as unavailable.
					if (currentVersion.compareTo(minimumVersion) < 0)
					{
						return false;
					}
				}
				else
				{
					// With no version row for deploymentArtefact, the store is treated as
					// unavailable.
					return false;
				}
			}
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			// Result set and statement are released first, then the transaction is committed and
			// an owned session closed. Errors at each step are swallowed so the boolean already
			// chosen stands.
			DatabaseUtils.safeCloseResultSet(rs);

			DatabaseUtils.safeCloseStatement(stmt);
			
			if (transaction != null)
			{
				try
				{
					transaction.commit();
				}
				catch (DatabaseException e)
				{
					// ignore
				}
			}

			try
			{
				if (newSession) session.close();
			}
			catch (DatabaseException e)
			{
				// ignore
			}
		}

		return true;
	}

	/**
	 * Only checks that a session can be reused or opened; a session opened here is closed again
	 * straight away.
	 */
	public static boolean isDataStoreAvailable()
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
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			try
			{
				if (newSession) session.close();
			}
			catch (DatabaseException e)
			{
				// ignore
			}
		}

		return true;
	}

	/**
	 * Convenience overload that takes the container device id and cluster node from
	 * PropertyRegistry.
	 */
	public static IDeploymentArtefactAnalyser createDeploymentArtefactAnalyser(IDeploymentExecutionState state,
			String destination)
	{
		String containerDeviceId = PropertyRegistry.getContainerDeviceId();
		String deployerClusterNode = PropertyRegistry.getClusterNode();
		return createDeploymentArtefactAnalyser(state, destination, containerDeviceId, deployerClusterNode);
	}

	/**
	 * Returns a NullDeploymentArtefactAnalyser when the execution state reports no database or an
	 * unavailable datastore, and otherwise an in-memory analyser. An empty destination, device id
	 * or cluster node falls back to the default file store root or the PropertyRegistry value.
	 */
	public static IDeploymentArtefactAnalyser createDeploymentArtefactAnalyser(IDeploymentExecutionState state,
			String destination, String containerDeviceId, String deployerClusterNode)
	{
		if (state.isNoDatabase() || !state.isDatastoreAvailable())
		{
			return new NullDeploymentArtefactAnalyser();
		}

		if (StringUtils.isEmpty(destination))
		{
			destination = FileEntityPersister.getDefaultFileStoreRoot();
		}

		if (StringUtils.isEmpty(containerDeviceId))
		{
			containerDeviceId = PropertyRegistry.getContainerDeviceId();
		}

		if (StringUtils.isEmpty(deployerClusterNode))
		{
			deployerClusterNode = PropertyRegistry.getClusterNode();
		}

		return new InMemoryDeploymentArtefactAnalyser(containerDeviceId, deployerClusterNode, destination);
	}
}
