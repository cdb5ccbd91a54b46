package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.factories.CoreExtensionsFactory;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.FileServerFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.utilities.JavaUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ServerConfigurationUtils;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.WebServiceConstants;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.namespace.QName;

/**
 * A dynamic proxy implementation for building server objects for entities. 
 * 
 */
public class EntityServerProxy implements InvocationHandler {
	private static Logger logger = Logger.getLogger(EntityServerProxy.class.getName());
	private static IEntityServerService entityServerService = null;

	/**
	 * Locate a server for the supplied entity using the default server configuration
	 * 
	 * The order searched for a server is:-
	 * 1. a DBServer or FileServer registered to support the entity, if no endpoint reference is configured
	 * 2. a local java implementation configured for the entity
	 * 3. a web service proxy for the entity's server
	 * 
	 * @param entityName
	 * @return
	 * @throws UnknownServerException
	 */
	@SuppressWarnings("unchecked")
	public static <T extends IServer<?,?>> T getServer(QName entityName) throws UnknownServerException {
		// The context class loader is passed so getServer can load a configured local
		// implementation class; the server found is then checked before the unchecked cast.
		Object server = getServer(null, entityName, Thread.currentThread().getContextClassLoader());
		if (server instanceof IServer<?,?>) {
			return (T)server;
		} else if (server != null) {
			// A non-null result that is not an IServer, such as a local implementation of another
			// type, is reported apart from a missing server.
			throw new UnknownServerException("An unsupported server for " + entityName + " was found: " + server.getClass().getName());			
		} else {
			throw new UnknownServerException("A server for " + entityName + " could not be found");			
		}
	}

	/**
	 * Locate a server for the supplied entity using the given server type.
	 * A null server type falls back to the default search.
	 * 
	 * @param entityName
	 * @param serverType the type of server to use
	 * @return
	 * @throws UnknownServerException
	 */
	@SuppressWarnings("unchecked")
	public static <T extends IServer<?,?>> T getServer(QName entityName, IServer.ServerType serverType) throws UnknownServerException {
		// A null server type gives the same result as getServer(entityName).
		if (serverType != null) {
			switch (serverType) {
			case DATABASE:
				return (T)DBServerFactory.getInstance().getServerByName(entityName);
			case FILE:
				return (T)FileServerFactory.getInstance().getServerByName(entityName);
			case WEB_SERVICE:
				// Web service lookups pass the type's preferred binding as an explicit binding, so
				// a missing endpoint does not fall back to the other server factory.
				return (T)getServer(null, entityName, null, (IServerConfiguration)null, serverType.preferredBinding);
			case DEPLOYED_ENTITY:
				return getServer(entityName);
			default:
				throw new UnknownServerException("A server for " + entityName + " could not be found");
			}
		}
		return getServer(entityName);
	}
	
	/**
	 * Locate a server proxy for the supplied entity supporting the server rules provided via the serverConfig object
	 * 
	 * The order searched for a server is:-
	 * 1. a DBServer or FileServer registered to support the entity, if no endpoint reference is configured
	 * 2. a local java implementation configured for the entity
	 * 3. a web service proxy for the entity's server
	 * 
	 * @param entityName
	 * @param serverConfig
	 * @return
	 * @throws UnknownServerException
	 */
	public static IServer getServer(QName entityName, IServerConfiguration serverConfig) throws UnknownServerException {
		Object server = getServer(null, entityName, Thread.currentThread().getContextClassLoader(), serverConfig);
		if (server instanceof IServer<?,?>) {
			return (IServer)server;
		} else {
			throw new UnknownServerException("A server for " + entityName + " could not be found");			
		}
	}

	/**
	 * With a null endpoint reference this is the default lookup; otherwise every call on the
	 * returned proxy goes to that endpoint.
	 */
	public static IServer getServer(QName entityName, IServiceEndpointReference epr) throws UnknownServerException {
		if (epr == null) {
			return getServer(entityName);
		}

		Object server = null;
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		Class<?> classToProxy = null;
		// The DB server class is only used to find which interfaces the proxy must implement; the
		// DB server itself is never called through this proxy.
		IServer<?, ?> serverClass = DBServerFactory.getInstance().getServerByName(entityName);
		classToProxy = serverClass.getClass();
		if (classToProxy == null) {
			logger.log(Logger.LOG_DEBUG, "There isn't enough information to create a sever for '" + entityName + "'.");
			throw new UnknownServerException("There isn't enough information to create a sever for '" + entityName + "'.");
		}
		//If classToProxy is an interface, it must be wrapped in a class
		if (classToProxy.isInterface()) {
			server = Proxy.newProxyInstance(
					classToProxy.getClassLoader(), 
				new Class[] {classToProxy}, 
				new EntityServerProxy(entityName, classLoader, epr));
		}

		//Scan for all the interfaces implemented by classToProxy and add those as target interfaces to wrap
		Class<?>[] interfaces = JavaUtils.getAllInterfaces(classToProxy).toArray(new Class[0]);
		// This proxy replaces any proxy built in the interface branch above, so the result always
		// carries every interface found by JavaUtils.getAllInterfaces.
		server = Proxy.newProxyInstance(
				classToProxy.getClassLoader(), 
				interfaces, 
				new EntityServerProxy(entityName, classLoader, epr));

		if (server instanceof IServer) {
			return (IServer)server;
		} else {
			throw new UnknownServerException("A server for " + entityName + " could not be found");			
		}
	}
	
	/**
	 * Locate a server proxy for the supplied entity using the default server configuration
	 * 
	 * The order searched for a server is:-
	 * 1. a DBServer or FileServer registered to support the entity, if no endpoint reference is configured
	 * 2. a local java implementation configured for the entity
	 * 3. a web service proxy for the entity's server
	 * 
	 * @param classToProxy the interface or object. If null, the server class will be located using the entityName
	 * @param entityName
	 * @param classLoader
	 * @return
	 * @throws UnknownServerException
	 */
	public static Object getServer(Class<?> classToProxy, QName entityName, ClassLoader classLoader) throws UnknownServerException {
		return getServer(classToProxy, entityName, classLoader, (IServerConfiguration)null);
	}
	
	/**
	 * Locate a server proxy for the supplied entity using the default server configuration
	 * 
	 * The order searched for a server is:-
	 * 1. a DBServer or FileServer registered to support the entity, if no endpoint reference is configured
	 * 2. a local java implementation configured for the entity
	 * 3. a web service proxy for the entity's server
	 * 
	 * @param entityToServerProxy the entity to proxy for
	 * @param classLoader
	 * @return
	 * @throws UnknownServerException
	 */
	public static Object getServer(IEntity entityToServerProxy, ClassLoader classLoader) throws UnknownServerException {
		return getServer(null, entityToServerProxy.getEntityQName(), classLoader, (IServerConfiguration)null);
	}
	
	/**
	 * Locate a server proxy for the supplied entity supporting the server rules provided via the serverConfig object
	 * 
	 * The order searched for a server is:-
	 * 1. a DBServer or FileServer registered to support the entity, if no endpoint reference is configured
	 * 2. a local java implementation configured for the entity
	 * 3. a web service proxy for the entity's server
	 * 
	 * @param classToProxy the interface or object. If null, the server class will be located using the entityName
	 * @param entityName
	 * @param classLoader
	 * @param serverConfig
	 * @return
	 * @throws UnknownServerException
	 */
	public static Object getServer(Class<?> classToProxy, QName entityName, ClassLoader classLoader, IServerConfiguration serverConfig) 
				throws UnknownServerException {
		return getServer(classToProxy, entityName, classLoader, serverConfig, null);
	}

	/**
	 * Locate a server proxy for the supplied entity supporting the server rules provided via the serverConfig object
	 * 
	 * The order searched for a server is:-
	 * 1. a DBServer or FileServer registered to support the entity, if no endpoint reference is configured
	 * 2. a local java implementation configured for the entity
	 * 3. a web service proxy for the entity's server
	 * 
	 * @param classToProxy the interface or object. If null, the server class will be located using the entityName
	 * @param entityName
	 * @param classLoader
	 * @param serverConfig
	 * @param binding the binding to use, or null to use the preferred binding
	 * @return
	 * @throws UnknownServerException
	 */
	public static Object getServer(Class<?> classToProxy, QName entityName, ClassLoader classLoader, IServerConfiguration serverConfig, WebServiceConstants.BindingMnemonic binding) 
			throws UnknownServerException {
		//If no class namespace is supplied, no server can be located
		if (StringUtils.isEmpty(entityName.getNamespaceURI())) {
			throw new UnknownServerException("There isn't enough information to create a sever for '" + entityName + "'.");
		}
		// An explicit binding overrides the configured preferred binding and also turns off the
		// fallback to the other factory further down.
		WebServiceConstants.BindingMnemonic preferredBinding = binding;
		if (preferredBinding == null) {
			preferredBinding = ServerConfigurationUtils.getPreferredBinding(entityName, serverConfig);
		}
		//Determine if the server is to be provided using web service interface (SOAP over HTTP or HTTPS)
		IServiceEndpointReference epr = ServerConfigurationUtils.getEndpointReference(entityName, preferredBinding, serverConfig);
		// No endpoint reference means the server is local: the FILE binding tries file servers
		// first, every other binding tries database servers first.
		if (epr == null) {
			try {
				switch (preferredBinding) {
				case FILE:
					//Look in file servers first
					return FileServerFactory.getInstance().getServerByName(entityName);
				default:
					return DBServerFactory.getInstance().getServerByName(entityName);
				}
			}
			catch (UnknownServerException use) {
				
				// Only when the binding came from configuration is the other factory tried; if
				// that also fails, the first exception is rethrown, not the second.
				if (binding == null) {
					//If a specific binding was not requested, try to find an appropriate server
					try {
						switch (preferredBinding) {
						case FILE:
							return DBServerFactory.getInstance().getServerByName(entityName);
						default:
							return FileServerFactory.getInstance().getServerByName(entityName);
						}
					}
					catch (UnknownServerException use2) {
						//Do nothing and drop through
					}
				}

				logger.log(Logger.LOG_DEBUG, "Server for '" + entityName + "' not found." + use.getMessage());
				throw use;
			}
		}
		
		//If local property is set to a java impl, direct to it.
		String localImpl = ServerConfigurationUtils.getLocalImpl(entityName, serverConfig);
		// A configured local implementation wins over the web service proxy, and any failure to
		// load or create it becomes an UnknownServerException.
		if (StringUtils.notEmpty(localImpl)) {
			try {
				return getProxyObject(localImpl, classLoader);
			}
			catch (Exception e) {
				logger.log(Logger.LOG_DEBUG, "Server impl '" + localImpl + "', for '" + entityName + "' not found." + e.getMessage());
				throw new UnknownServerException(e.getMessage());
			}
		}

		// With no class given, the interfaces of the registered DB server decide which methods the
		// web service proxy has.
		if (classToProxy == null) {
			IServer<?, ?> serverClass = DBServerFactory.getInstance().getServerByName(entityName);
			classToProxy = serverClass.getClass();
		}

		if (classToProxy == null) {
			logger.log(Logger.LOG_DEBUG, "There isn't enough information to create a sever for '" + entityName + "'.");
			throw new UnknownServerException("There isn't enough information to create a sever for '" + entityName + "'.");
		}
		//If classToProxy is an interface, it must be wrapped in a class
		if (classToProxy.isInterface()) {
			return Proxy.newProxyInstance(
					classToProxy.getClassLoader(), 
				new Class[] {classToProxy}, 
				new EntityServerProxy(entityName, classLoader, serverConfig));
		}

		// All the interfaces implemented by the class, including inherited ones, are used here,
		// as in the endpoint reference overload.
		return Proxy.newProxyInstance(
				classToProxy.getClassLoader(), 
				JavaUtils.getAllInterfaces(classToProxy).toArray(new Class[0]), 
				new EntityServerProxy(entityName, classLoader, serverConfig));
	}

	
	protected QName entityName;
	protected ClassLoader classLoader;
	protected IServerConfiguration serverConfig;
	protected IServiceEndpointReference epr;

	
	/**
	 * An entity name that cannot be resolved is kept with an empty namespace, and the error is
	 * only logged.
	 */
	@Deprecated
	public EntityServerProxy(String entityName, ClassLoader classLoader, IServerConfiguration serverConfig) {
		try {
			this.entityName = EntityFactory.getInstance().getEntityByName(QName.valueOf(entityName)).getEntityQName();
		}
		catch (UnknownEntityException uee) {
			logger.log(Logger.LOG_ERROR, uee.getMessage());
			this.entityName = new QName("", entityName);
		}
		this.classLoader = classLoader;
		this.serverConfig = serverConfig;
	}

	public EntityServerProxy(QName entityName, ClassLoader classLoader, IServerConfiguration serverConfig) {
		this.entityName = entityName;
		this.classLoader = classLoader;
		this.serverConfig = serverConfig;
	}

	public EntityServerProxy(QName entityName, ClassLoader classLoader, IServiceEndpointReference epr) {
		this.entityName = entityName;
		this.classLoader = classLoader;
		this.epr = epr;
	}

	/**
	 * Every call on the proxy, whatever its method, is sent by method name to the entity server
	 * service; an endpoint reference, when set, is used in place of the server configuration.
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {

		//Forward the call to the entity server service, using the endpoint reference if one was supplied
		IInvokeEntityServerArguments arguments = new InvokeEntityServerArguments();
		// A call with no arguments gives null here, which is replaced by an empty list.
		arguments.setArguments(args != null ? Arrays.asList(args) : new ArrayList<Object>());

		try {
			// The service is created lazily and kept in a static field shared by all proxies; the
			// check and assignment are not synchronized.
			if (entityServerService == null) {
				entityServerService = CoreExtensionsFactory.createEntityServerService();
				if (entityServerService == null) {
					throw new XMLException("Could not make entity server service.");
				}
			}
			if (epr != null) {
				return entityServerService.invokeEntityServerWithEPR(entityName, method.getName(), arguments, epr);
			}
			else {
				return entityServerService.invokeEntityServerWithServerConfig(entityName, method.getName(), arguments, serverConfig);
			}
		}
		catch (Throwable pe) {
			throw pe;
		}
	}



	/**
	 * With a null class loader the class is loaded through Class.forName; the class needs an
	 * accessible no-argument constructor.
	 */
	protected static Object getProxyObject(String className, ClassLoader classLoader) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		Object proxyObject = null;
		if (classLoader != null) {
			Class<?> clazz = classLoader.loadClass(className);
			proxyObject = clazz.newInstance();
		}
		else {
			Class<?> clazz = Class.forName(className);
			proxyObject = clazz.newInstance();
		}
		return proxyObject;
	}
}
