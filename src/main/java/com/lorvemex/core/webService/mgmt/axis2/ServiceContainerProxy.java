/*
 * Talks to an Axis2 container over HTTP and reads container records from the data store. deploy
 * logs in with a form POST and then uploads an archive file as a multipart POST on the same
 * client, writing the outcome back onto the archive. activate and deActivate follow the same
 * steps: they log in with credentials read from core configuration, then send a GET to an admin
 * page. loadWebServiceContainer and getEntityKeyValue find the entity server for a key and load
 * the record under a read lock. getServiceURL builds a management service URL from a container's
 * host, port and context, and falls back to a fixed local URL.
 */
package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.LockedByUserException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.NetworkUtils;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.mgmt.container.IWebServiceContainer;
import com.lorvemex.core.webService.mgmt.container.IWebServiceContainerKey;
import com.lorvemex.core.webService.mgmt.container.IWebServiceContainerServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class ServiceContainerProxy implements IServiceContainerProxy
{
	//axis2 management utils
	protected static final String CONFIG_AXIS2_DEPLOY_PARAM_USER = "userName";
	/**
	 * Together with the user field above, these are the names of the two form fields posted to the
	 * login URL by deploy, activate and deActivate.
	 */
	protected static final String CONFIG_AXIS2_DEPLOY_PARAM_PASSWORD = "password";
	protected static final String CONFIG_AXIS2_LOGIN_URL = "axis2LoginActionURL";

	public static final String AXIS2_SERVICE_MESSAGE_NS = "http://www.lorvemex.com/service/axis2/management/xsd/";
	/**
	 * Fallback URL that getServiceURL and getAxis2ServiceURL return when no container is given or
	 * its type is not axis2.
	 */
	public static final String axisMgmtUrl = "http://localhost:8080/axis2/services/Axis2ManagementService";
	public static final String LIST_SEVICES_METHOD = "listServices";

	/**
	 * getServiceURL compares the container type with AXIS2, ignoring case. getAxis2ServiceURL
	 * joins the next three constants in this order: protocol, then host:port, then context, then
	 * service path.
	 */
	public static final String AXIS2 = "axis2";
	public static final String AXIS2_DEFAULT_PROTOCOL = "http://";
	public static final String AXIS2_DEFAULT_CONTEXT_NAME = "/axis2";
	public static final String AXIS2_MANAGEMENT_SERVICE_PATH = "/services/Axis2ManagementService";

	/** logging tool */
	private static Logger log = Logger.getLogger(ServiceContainerProxy.class.getName());

	public ServiceContainerProxy()
	{
	}


	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceContainerProxy#deploy(com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean deploy(IServiceDeploymentArchive deploymentArchive, String containerUser, String containerPassword, String containerLoginURL, String containerUploadURL)
	{
		// Stays 0 unless the upload request returns a status; after an IOException the archive's
		// status code is set to this value.
		int retValue = 0;
		// The two numbers are passed to NetworkUtils.createClient as given. One client handles
		// both the login and the upload, so any state the login leaves on it, such as cookies,
		// goes with the upload.
		org.apache.commons.httpclient.HttpClient client = NetworkUtils.createClient(containerUploadURL, 5000, 500);

		// Without a login URL no request is sent at all. The archive gets status 400, and the
		// method returns false because retValue stays 0.
		if (containerLoginURL != null)
		{
			PostMethod post = new PostMethod(containerLoginURL);
			post.setParameter(CONFIG_AXIS2_DEPLOY_PARAM_USER, containerUser);
			post.setParameter(CONFIG_AXIS2_DEPLOY_PARAM_PASSWORD, containerPassword);
			try
			{
				client.executeMethod(post);
				String resp = post.getResponseBodyAsString();
				// Failure is recognised only by this text in the response body, not by the login's
				// HTTP status. Any other body goes on to the upload.
				if (resp.contains("Invalid auth credentials"))
				{
					deploymentArchive.setStatusMessage("Upload failed. Invalid auth credentials");
					return false;
				}

				post = new PostMethod(containerUploadURL);
				post.setDoAuthentication(true);

				// The upload credentials come from the archive itself, not from containerUser and
				// containerPassword, so the login and upload pairs can differ.
				post.getParams().setParameter("http.authentication.credential-provider", new UsernamePasswordCredentials(deploymentArchive.getAxisDeployUser(),
				        deploymentArchive.getAxisDeployPassword()));

				// The archive is sent as one multipart part named filename. If the file does not
				// exist, the FilePart constructor throws FileNotFoundException, which the
				// IOException catch below handles.
				Part[] parts =
				{ new FilePart("filename", deploymentArchive.getAarFile()) };

				post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
				retValue = client.executeMethod(post);
				// Every HTTP status is stored on the archive as text, not just 200. For example, a
				// 500 reply leaves statusCode "500" and the message Upload failed.
				deploymentArchive.setStatusCode(String.valueOf(retValue));
				if (retValue == HttpStatus.SC_OK)
				{
					deploymentArchive.setStatusMessage("Deployment to axis is completed.");
					log.log(Logger.LOG_INFORMATION, "Deployment to axis is completed.");
				}
				else
				{
					deploymentArchive.setStatusMessage("Upload failed.");
					log.log(Logger.LOG_ERROR, "Upload failed, response=" + HttpStatus.getStatusText(retValue));
				}
			}
			catch (IOException e)
			{
				log.log(Logger.LOG_ERROR, "Upload failed", e);
				deploymentArchive.setStatusMessage("Upload failed.");
				deploymentArchive.setStatusCode(String.valueOf(retValue));
			}
		}
		else
		{
			// NO login required
			deploymentArchive.setStatusMessage("Upload failed.");
			deploymentArchive.setStatusCode(String.valueOf(HttpStatus.SC_BAD_REQUEST));
		}

		// Returns true only when the upload answered 200; the status code and message on the
		// archive describe the outcome.
		return retValue == HttpStatus.SC_OK;
	}

	/**
	 * Load a IWebServiceContainer from the underlying data store.
	 *
	 * @param key IWebServiceContainerKey uniquely identifying the container to be loaded.
	 * @return IWebServiceContainer
	 * @throws PropertyValidationException
	 * @throws DatabaseException
	 * @throws NoSuchRecordException
	 * @throws LockedByUserException
	 */
	public static IWebServiceContainer loadWebServiceContainer(IWebServiceContainerKey key) throws PropertyValidationException, DatabaseException,
	        NoSuchRecordException, LockedByUserException, UnknownServerException
	{

		// The caller's open session is reused when there is one. newSession records whether this
		// method opened its own, so only that one is closed and the caller's session stays open.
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

			// The session is obtained before this check, so even a null key opens and closes a
			// session when none was open.
			if (key == null)
			{
				return null;
			}
			else
			{

				// The entity server is chosen by the key's entity QName. checkExists comes first,
				// so a missing record yields null without calling load.
				IWebServiceContainerServer server = (IWebServiceContainerServer) EntityServerProxy.getServer(key.getKeyedEntityQName());
				if (server.checkExists(key))
				{
					IWebServiceContainer containerRecord = server.load(key, LockType.READ_LOCK);
					return containerRecord;
				}
				else
				{
					return null;
				}
			}

		}
		catch (Exception e)
		{
			// Any exception is logged here and the method falls through to the final return. null
			// therefore covers errors as well as a null key or a missing record.
			log.log(Logger.LOG_ERROR, "Couldn't delegate to Axis2ServerProxy.", e);
		}
		finally
		{
			if (newSession)
			{
				try
				{
					// Close errors are ignored, so they cannot replace the value being returned.
					session.close();
				}
				catch (DatabaseException e)
				{
				}
			}
		}
		return null;
	}

	/**
	 * Get the containerType from the underlying data store
	 *
	 * @deprecated
	 *
	 * @param key IWebServiceContainerKey uniquely identifying the container to be loaded.
	 * @return String
	 * @throws PropertyValidationException
	 * @throws DatabaseException
	 * @throws NoSuchRecordException
	 * @throws LockedByUserException
	 */
	@Deprecated
	public String getEntityKeyValue(IEntityKey key) throws PropertyValidationException, DatabaseException, NoSuchRecordException, LockedByUserException,
	        UnknownServerException
	{

		IDataAccessSession session = null;
		// The cast happens before the try, so a key of another type throws ClassCastException to
		// the caller. A null key casts without error and leads to the null return.
		IWebServiceContainerKey wscKey = (IWebServiceContainerKey) key;
		try
		{
			// Unlike loadWebServiceContainer, this opens a new session on every call, even when
			// one is already open, and safeClose in finally ends it.
			session = DataAccessContext.openSession();
			if (key == null)
			{
				return null;
			}
			else
			{
				IWebServiceContainerServer server = (IWebServiceContainerServer) EntityServerProxy.getServer(key.getKeyedEntityQName());
				if (server.checkExists(wscKey))
				{
					IWebServiceContainer containerRecord = server.load(wscKey, LockType.READ_LOCK);
					// The container type is returned in lower case, so "Axis2" becomes "axis2".
					return containerRecord.getContainerType().toLowerCase();
				}
				else
				{
					return null;
				}
			}

		}
		catch (Exception e)
		{
			log.log(Logger.LOG_ERROR, "Couldn't delegate to Axis2ServerProxy.", e);
		}
		finally
		{
			DatabaseUtils.safeClose(session);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceContainerProxy#unDeploy(com.lorvemex.core.webService.mgmt.axis2.IServiceContainerEntryKey)
	 */
	@Override
	public void unDeploy(IServiceContainerEntryKey containerEntryKey)
	{
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceContainerProxy#activate(java.lang.String)
	 */
	@Override
	public void activate(String serviceName)
	{

		// The container of the axis2.* settings that the archive deployer reads, by default the local one
		String axis2Url = PropertyRegistry.getCoreConfigs().getProperty("axis2.url", "http://localhost:8080/axis2");
		// The user and password come from core configuration with defaults, not from any archive.
		String axisDeployUser = PropertyRegistry.getCoreConfigs().getProperty("axis2.user", "admin");
		String axisDeployPassword = PropertyRegistry.getCoreConfigs().getProperty("axis2.password", "axis2");
		// The login path is appended directly to axis2Url with no separator added, so a configured
		// path must start with a slash.
		String axis2LoginActionURL = axis2Url + PropertyRegistry.getCoreConfigs().getProperty("axis2.login.url", "/axis2-admin/login");
		String axisActivateURL = axis2Url + "/axis2-admin/activateService";

		org.apache.commons.httpclient.HttpClient client = NetworkUtils.createClient(axis2LoginActionURL, 5000, 500);

		PostMethod post = new PostMethod(axis2LoginActionURL);
		post.setParameter(CONFIG_AXIS2_DEPLOY_PARAM_USER, axisDeployUser);
		post.setParameter(CONFIG_AXIS2_DEPLOY_PARAM_PASSWORD, axisDeployPassword);
		try
		{
			// This status is overwritten below without being checked. Only the result of the
			// activation GET decides what is logged.
			int status = client.executeMethod(post);
			// The service name and the submit label are both URL-encoded in UTF-8. URLEncoder
			// turns spaces into plus signs, so " Activate " is sent as +Activate+.
			axisActivateURL += "?axisService=" + URLEncoder.encode(serviceName, StandardCharsets.UTF_8.name()) + "&turnon=on&submit="
			        + URLEncoder.encode(" Activate ", StandardCharsets.UTF_8.name());
			GetMethod method = new GetMethod(axisActivateURL);
			method.setDoAuthentication(true);

			// The GET runs on the same client as the login POST.
			status = client.executeMethod(method);

			if (status == HttpStatus.SC_OK)
			{
				log.log(Logger.LOG_INFORMATION, "Activation completed.");
			}
			else
			{
				log.log(Logger.LOG_ERROR, "Activation failed, response=" + HttpStatus.getStatusText(status));
			}
		}
		catch (IOException e)
		{
			e.getStackTrace();
		}

	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceContainerProxy#deActivate(java.lang.String)
	 */
	@Override
	public void deActivate(String serviceName)
	{

		// The container of the axis2.* settings that the archive deployer reads, by default the local one
		String axis2Url = PropertyRegistry.getCoreConfigs().getProperty("axis2.url", "http://localhost:8080/axis2");
		String axisDeployUser = PropertyRegistry.getCoreConfigs().getProperty("axis2.user", "admin");
		String axisDeployPassword = PropertyRegistry.getCoreConfigs().getProperty("axis2.password", "axis2");
		String axis2LoginActionURL = axis2Url + PropertyRegistry.getCoreConfigs().getProperty("axis2.login.url", "/axis2-admin/login");
		// Same steps as activate, but with the deactivateService page, turnoff=on in place of
		// turnon=on, and the label " Deactivate ", which is sent as +Deactivate+.
		String axisDeactivateURL = axis2Url + "/axis2-admin/deactivateService";

		org.apache.commons.httpclient.HttpClient client = NetworkUtils.createClient(axis2LoginActionURL, 5000, 500);

		PostMethod post = new PostMethod(axis2LoginActionURL);
		post.setParameter(CONFIG_AXIS2_DEPLOY_PARAM_USER, axisDeployUser);
		post.setParameter(CONFIG_AXIS2_DEPLOY_PARAM_PASSWORD, axisDeployPassword);
		try
		{
			int status = client.executeMethod(post);
			axisDeactivateURL += "?axisService=" + URLEncoder.encode(serviceName, StandardCharsets.UTF_8.name()) + "&turnoff=on&submit="
			        + URLEncoder.encode(" Deactivate ", StandardCharsets.UTF_8.name());
			GetMethod method = new GetMethod(axisDeactivateURL);
			method.setDoAuthentication(true);

			status = client.executeMethod(method);

			if (status == HttpStatus.SC_OK)
			{
				log.log(Logger.LOG_INFORMATION, "Deactivation completed.");
			}
			else
			{
				log.log(Logger.LOG_ERROR, "Deactivation failed, response=" + HttpStatus.getStatusText(status));
			}
		}
		catch (IOException e)
		{
			e.getStackTrace();
		}

	}

	/**
	 * Only a container whose type equals axis2, ignoring case, gets a URL built from its own
	 * settings. A null container or any other type gets axisMgmtUrl. For a non-null container,
	 * getContainerType must not return null.
	 */
	public static String getServiceURL(IWebServiceContainer container)
	{
		if (container == null)
		{
			return axisMgmtUrl;
		}

		if (container.getContainerType().equalsIgnoreCase(AXIS2))
		{
			return getAxis2ServiceURL(container);
		}

		return axisMgmtUrl;

	}

	/**
	 * Every container gets the same namespace, and the argument is not read.
	 */
	public static String getServiceNamespace(IWebServiceContainer container)
	{
		return AXIS2_SERVICE_MESSAGE_NS;
	}

	/**
	 * Example: an empty host, port 8080 and context "ctx" become localhost, 8080 and /ctx. These
	 * are joined behind the http prefix and followed by the management service path.
	 */
	private static String getAxis2ServiceURL(IWebServiceContainer container)
	{
		if (container == null)
		{
			return axisMgmtUrl;
		}
		String host = container.getContainerHost();
		// The port is written exactly as stored, with no default, so a port of 0 appears as :0.
		String port = Integer.toString(container.getContainerPort());
		String context = container.getContainerContextBase();
		if (StringUtils.isEmpty(host))
		{
			host = "localhost";
		}
		if (StringUtils.isEmpty(context))
		{
			context = AXIS2_DEFAULT_CONTEXT_NAME;
		}
		// A context without a leading slash gets one added. A context that already starts with a
		// slash is kept as it is.
		if (!context.startsWith("/"))
		{
			context = "/" + context;
		}

		return AXIS2_DEFAULT_PROTOCOL + host + ":" + port + context + AXIS2_MANAGEMENT_SERVICE_PATH;
	}
}
