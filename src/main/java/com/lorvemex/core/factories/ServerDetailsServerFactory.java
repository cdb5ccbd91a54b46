package com.lorvemex.core.factories;

import com.lorvemex.core.entities.dynamic.factories.IDynamicEntityDBServer;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.IServerConstruction;
import com.lorvemex.core.servers.IServerDetails;
import com.lorvemex.core.servers.ServerDetails;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.namespace.QName;

/**
 * Factory of servers that looks up the server details for the entity name to find the class of the server
 */
@SuppressWarnings("unchecked")
public class ServerDetailsServerFactory
	implements IServerDetailsServerFactory
{

    /**
     * Flag indicating that dynamic entities are not supported
     */
    public static boolean dynamicEntitiesNotSupported = false;
    
	/**
	 * The map of fully qualified name to server details
	 */
	protected Map<QName,IServerDetails> serverDetailsMap = new HashMap<QName,IServerDetails>();

	/**
	 *The map of alias entities names to parent servers mapped to
	 * This is cached for quick lookup of the server for an entity
	 */
	protected Map<QName,QName> entityToBaseEntityMap = new HashMap<QName,QName>();

	/**
	 * Maps the server classnames to a list qnames of servers based on the classname
	 */
	protected Map<String, List<QName>> serverClassToNameMap = new TreeMap<String, List<QName>>();

    /**
     * The logger for this class
     */
    private static Logger logger = Logger.getLogger(ServerDetailsServerFactory.class);

	/**
	 * Register an entity name and class for the server
	 * @param entityName The fully qualified name of the entity
	 * @param serverClass The class name of the server
	 */
	public void registerServer(QName entityName, String serverClass)
	{
		registerServer(entityName, serverClass, null);
	}
	
	/**
	 * Register an entity name and class for the server
	 * @param entityName The fully qualified name of the entity
	 * @param serverClass The class name of the server
	 * @param classloader The classloader with which to load the class
	 */
	public void registerServer(QName entityName, String serverClass, ClassLoader classloader)
	{
		IServerDetails details = new ServerDetails(entityName, serverClass, classloader);
		registerServer(details);
	}

	/**
	 * Register a server with details
	 * @param serverDetails The details of the server
	 */
	public void registerServer(IServerDetails serverDetails)
	{
		// Details without a name or class name are logged and dropped rather than rejected with an
		// exception.
		if ((serverDetails == null) || (serverDetails.getQName() == null) || (StringUtils.isEmpty(serverDetails.getClassName())))
		{
			logger.log(Logger.LOG_ERROR,"Ignoring invalid server details. Entity name = "
					 + (serverDetails == null ? null : serverDetails.getQName()) + ", ServerClass = "
					 + (serverDetails == null ? null : serverDetails.getClassName()));
			return;
		}
		// Registering the same name again replaces its details, but the old class name keeps the
		// name in its list in serverClassToNameMap.
		serverDetailsMap.put(serverDetails.getQName(), serverDetails);
		List<QName> serverNames = serverClassToNameMap.get(serverDetails.getClassName());
		if (serverNames == null)
		{
			serverClassToNameMap.put(serverDetails.getClassName(), serverNames = new ArrayList<QName>());
		}
		// Avoids listing the same name twice when one server is registered again with an unchanged
		// class.
		if (!serverNames.contains(serverDetails.getQName()))
		{
			serverNames.add(serverDetails.getQName());
		}

		// Each served entity points at this server's name; an entity served by several servers
		// maps to whichever was registered last.
		for (QName entityName : serverDetails.getServedEntities())
		{
			entityToBaseEntityMap.put(entityName, serverDetails.getQName());
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see com.lorvemex.core.factories.IServerFactory#getServerByName(javax.xml.namespace.QName)
	 */
	public IServer getServerByName(QName entityName) throws UnknownServerException
	{
		if (entityName != null)
		{
			QName baseEntityName = entityToBaseEntityMap.get(entityName);
			// Only names without a namespace fall back to matching by local part, and the first
			// match in HashMap order wins, so two namespaces sharing a local part give an
			// unpredictable result.
			if ((baseEntityName == null) && (StringUtils.isEmpty(entityName.getNamespaceURI())))
			{
				// Fall back to matching on the local part only
				System.out.println("ServerDetailsServerFactory.getServerByName():This should not be called with NamespaceURI null (" + entityName.getLocalPart() + "). FIX IT.");
                if(logger.isDebugEnabled())
                {
                	logger.logWithStackTrace(Logger.LOG_WARNING,"ServerDetailsServerFactory.getServerByName():This should not be called with NamespaceURI null (" + entityName.getLocalPart() + "). FIX IT.");
                }
                else
                {
                    logger.log(Logger.LOG_WARNING,"ServerDetailsServerFactory.getServerByName():This should not be called with NamespaceURI null (" + entityName.getLocalPart() + "). FIX IT.");
                }
				
				for (Iterator iterator = entityToBaseEntityMap.keySet().iterator(); iterator.hasNext();)
				{
					QName entity = (QName)iterator.next();
					if (entity.getLocalPart().equals(entityName.getLocalPart()))
					{
						baseEntityName = entityToBaseEntityMap.get(entity);
						break;
					}
				}
			}
			// Lookups go through entityToBaseEntityMap, so a server name that is not listed among
			// the served entities of any details is not found here.
			if (baseEntityName != null)
			{
				IServerDetails serverDetails = serverDetailsMap.get(baseEntityName);
				if (serverDetails == null)
				{
					return null;
				}
				else
				{
					Class<?> serverClass = serverDetails.getServerClass();
					if (serverClass != null)
					{
						try
						{
							// A new server instance is created on every call; nothing is cached.
							Object server = ClassFactory.createInstance(serverClass);

							if (!(server instanceof IServer))
							{
								logger.log(Logger.LOG_ERROR, "The class '" + serverClass + "' configured as"
										+ " server for " + baseEntityName + " is not an IServer");
								return null;
							}
							// The server is told the base server name, not the entity name that
							// was requested.
							if (server instanceof IServerConstruction) 
							{
								IServerConstruction serverAware = (IServerConstruction)server;
								serverAware.setServerQName(baseEntityName);
							}
							
							if (server instanceof IDynamicEntityDBServer) {
								IDynamicEntityDBServer dynaServer = (IDynamicEntityDBServer)server;
								dynaServer.setDefinition(EntityFactory.getManager().getDynamicEntityEntityFactory().getByEntity(baseEntityName));
							}

							return (IServer)server;
						}
						catch (Exception e)
						{
							// Creation failures are logged and fall through to return null instead
							// of throwing UnknownServerException.
							logger.log(Logger.LOG_ERROR, "Failed to load the server class for entity "
									 + entityName, e);
						}
					}
					else
					{
						return null;
					}
				}

			}
			else
			{
				return null;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.factories.IServerDetailsServerFactory#getServerByName(java.lang.String, java.lang.String)
	 */
	public IServer getServerByName(String entityName, String entityNamespace) throws UnknownServerException
	{
		// The QName constructor takes namespace first, so the arguments are swapped relative to
		// this method's parameters.
		return getServerByName(new QName(entityNamespace, entityName));
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.factories.IServerFactory#getServerQNames()
	 */
	public Iterator<QName> getServerQNames()
	{
		// Returns an iterator over the live key set, so removal through it changes the registered
		// servers.
		return this.serverDetailsMap.keySet().iterator();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.factories.IServerDetailsServerFactory#getMappedServerQNames()
	 */
	@Override
	public Iterator<QName> getMappedServerQNames()
	{
		List<QName> servers = new ArrayList<QName>();
		for (QName name : this.serverDetailsMap.keySet())
		{
			if (!serverDetailsMap.get(name).isListOnlyServer())
			{
				servers.add(name);
			}
		}
		return servers.iterator();
	}

	/*
	 * (non-Javadoc)
	 * @return all entities that have servers configured
	 */
	public Iterator<QName> getServedEntityQNames()
	{
		return entityToBaseEntityMap.keySet().iterator();
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.factories.IServerFactory#getPurgeableServerQNames()
	 */
	public Iterator<QName> getPurgeableServerQNames()
	{
		List<QName> servers = new ArrayList<QName>();
		for (QName name : this.serverDetailsMap.keySet())
		{
			if (serverDetailsMap.get(name).isPurgeable())
			{
				servers.add(name);
			}
		}
		return servers.iterator();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.factories.IServerFactory#getExportableServerQNames()
	 */
	public Iterator<QName> getExportableServerQNames()
	{
		List<QName> servers = new ArrayList<QName>();
		for (QName name : this.serverDetailsMap.keySet())
		{
			if (serverDetailsMap.get(name).isExportable())
			{
				servers.add(name);
			}
		}
		return servers.iterator();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.factories.IServerFactory#getImportableServerQNames()
	 */
	public Iterator<QName> getImportableServerQNames()
	{
		List<QName> servers = new ArrayList<QName>();
		for (QName name : this.serverDetailsMap.keySet())
		{
			if (serverDetailsMap.get(name).isImportable())
			{
				servers.add(name);
			}
		}
		return servers.iterator();
	}

	/**
	 * (non-Javadoc)
	 * @see com.lorvemex.core.factories.IServerDetailsServerFactory#getServerQName(java.lang.String)
	 */
	public List<QName> getServerQName(String serverClassName) throws UnknownServerException
	{
		if (serverClassToNameMap.containsKey(serverClassName))
		{
			// Returns the live list, so changes by callers alter the registry's mapping.
			return serverClassToNameMap.get(serverClassName);
		}
		else
		{
			throw new UnknownServerException("Server with class name '" 
					+ serverClassName + "' is not defined");	
		}
		
	}
	

	/**
	 * @param type the server type to return servers of
	 * @return the valid qnames of the registered servers for the type required
	 */
	public Iterator<QName> getTargetableServerQNames(TargetedServerType type)
	{
		List<QName> servers = new ArrayList<QName>();
		for (QName name : this.serverDetailsMap.keySet())
		{
			// Compares the enum constant name with the stored export type string, so the match is
			// exact and case-sensitive.
			if (type.name().equals(serverDetailsMap.get(name).getExportType()))
			{
				servers.add(name);
			}
		}
		return servers.iterator();
	}

	/*
	 * (non-Javadoc)
	 * @return the entities served by the given server, or null if the server is not registered
	 */
	public Iterator<QName> getServedEntityQNames(QName serverQName)
	{
		Iterator<QName> iterator = null;
		// Returns null rather than an empty iterator for an unknown server name.
		if(serverDetailsMap.get(serverQName)!=null)
		{
			iterator = serverDetailsMap.get(serverQName).getServedEntities().iterator();
		}
		return iterator;
	}


}
