package com.lorvemex.coreUI.services;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.IServicesLauncher;
import com.lorvemex.core.services.IServicesLauncherListener;
import com.lorvemex.core.services.definitions.IServiceDefinition;
import com.lorvemex.core.services.definitions.IServiceDefinitionKey;
import com.lorvemex.core.services.definitions.IServiceDefinitionServer;
import com.lorvemex.core.services.definitions.ServiceDefinition;
import com.lorvemex.core.services.definitions.ServiceDefinitionDBServer;
import com.lorvemex.core.services.factories.ServiceFactory;
import com.lorvemex.core.services.managers.IServiceManager;
import com.lorvemex.core.services.managers.ServiceManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Launches the services of a device type on its own thread. After the start delay it loads the
 * service definitions of the device type, creates each enabled one through the service factory,
 * adds it to the service manager of the context and starts it when the definition says so; the
 * listener is then told whether every service was launched.
 */
public class ServicesLauncher extends Thread implements IServicesLauncher
{
	private static Logger logger = Logger.getLogger(ServicesLauncher.class.getName());

	private String contextName;

	private String deviceType;

	private IServicesLauncherListener listener;

	/** The server the definitions are read from; null reads them from the database. */
	private IServiceDefinitionServer definitionServer;

	private int delaySeconds;

	public ServicesLauncher(String contextName, String deviceType, IServicesLauncherListener listener,
		IServiceDefinitionServer definitionServer, int delaySeconds)
	{
		// The context name lets launcher threads be told apart.
		super("Services Launcher: " + contextName);
		// Must not keep the VM alive on its own.
		setDaemon(true);
		this.contextName = contextName;
		this.deviceType = deviceType;
		this.listener = listener;
		this.definitionServer = definitionServer;
		this.delaySeconds = delaySeconds;
	}

	/**
	 * Launches the services; any failure is logged and reported to the listener as false.
	 */
	@Override
	public void run()
	{
		boolean success = true;
		try
		{
			if (delaySeconds > 0)
			{
				// Multiplied as a long so long delays do not overflow int: 3,000,000 seconds is
				// 3,000,000,000 ms, past Integer.MAX_VALUE. Zero or negative skips the wait.
				Thread.sleep(delaySeconds * 1000L);
			}

			List<IServiceDefinition> definitions = loadServiceDefinitions();
			// The manager is only made when there is something to run in it; the first call names
			// it after the context.
			IServiceManager serviceManager = definitions.isEmpty() ? null : ServiceManager.getInstance(true, contextName);

			// With no definitions the manager stays null and the loop does not run, so
			// launchService never receives a null manager.
			for (IServiceDefinition definition : definitions)
			{
				try
				{
					launchService(serviceManager, definition);
				}
				catch (Exception e)
				{
					// One failing service does not stop the others from being launched.
					success = false;
					logger.log(Logger.LOG_ERROR, "Context:" + contextName + " Could not launch service " + definition.getName(), e);
				}
			}
		}
		catch (Exception e)
		{
			// Also reached when the wait is interrupted or loading fails; then no service is
			// launched.
			success = false;
			logger.log(Logger.LOG_ERROR, "Context:" + contextName + " Could not launch the services of device type " + deviceType, e);
		}

		// The listener is told after every launch has been tried, whatever the outcome; a null
		// listener is skipped.
		if (listener != null)
		{
			listener.lancherCompleted(success);
		}
	}

	/**
	 * Creates the service of the definition's type, names it after the definition, adds it to the
	 * manager and starts it if the definition is to start automatically.
	 */
	protected void launchService(IServiceManager serviceManager, IServiceDefinition definition) throws Exception
	{
		IService service = ServiceFactory.getInstance().getServiceByType(definition.getServiceTypeKey().getServiceTypeId());
		service.setName(definition.getName());
		// Start is called by service id, so the service must be in the manager first.
		serviceManager.addService(service);

		logger.log(Logger.LOG_INFORMATION, "Context:" + contextName + " Added service " + definition.getName() + " (" + service.getServiceID() + ")");

		// Services without auto start are added but left stopped.
		if (definition.getAutoStart())
		{
			serviceManager.start(service.getServiceID());
		}
	}

	/**
	 * Returns the enabled definitions of the device type; none when the database is disabled and
	 * no definition server was given.
	 */
	protected List<IServiceDefinition> loadServiceDefinitions() throws DatabaseException
	{
		List<IServiceDefinition> definitions = new ArrayList<IServiceDefinition>();

		// Local copy, so a database server made here is not kept on the launcher for later calls.
		IServiceDefinitionServer server = definitionServer;
		// The database server reads through the thread's session: joined, or opened and closed here.
		IDataAccessSession session = null;
		if (server == null)
		{
			if (!DataAccessContext.getDatabaseAvailable())
			{
				logger.log(Logger.LOG_INFORMATION, "Context:" + contextName + " Database disabled, no service definitions loaded.");
				return definitions;
			}
			ServiceDefinitionDBServer dbServer = new ServiceDefinitionDBServer();
			dbServer.setServerQName(ServiceDefinition.ENTITY_QNAME);
			server = dbServer;
			// A session is taken only for the database server; a given definition server is read
			// without one.
			session = DataAccessContext.getSession();
		}
		try
		{
			// Every definition is listed, then filtered by device type; only matches are loaded,
			// with a read lock.
			for (IKeyedListElement element : server.listAll(new ListCriteria()))
			{
				IServiceDefinitionKey key = (IServiceDefinitionKey) element.getKey();
				if (StringUtils.compareStrings(deviceType, key.getDeviceType()))
				{
					IServiceDefinition definition = server.load(key, LockType.READ_LOCK);
					// Disabled definitions are left out, so they are never created.
					if (!definition.getDisabled())
					{
						definitions.add(definition);
					}
				}
			}
		}
		finally
		{
			if (session != null)
			{
				// Closed even when listing or loading throws.
				DatabaseUtils.safeClose(session);
			}
		}
		return definitions;
	}
}
