/*
 * Creates and caches the servers for dynamic entity QNames, and lists which QNames can be served,
 * purged, exported, imported or targeted. Three pieces of state drive it. The schema deploy set
 * decides which entities getServerByName will serve at all. The server-details map holds
 * working-copy servers registered through registerWorkingCopyServer. The server map caches every
 * server built so far. getServerByName checks the deploy set, then the cache, then either
 * instantiates a registered working-copy server class or builds a DynamicEntityDBServer from the
 * entity's definition. Unmapped entities are resolved through their base entity. The listing
 * methods combine mapped definitions in the deploy set with the registered detail entries.
 */
package com.lorvemex.core.entities.dynamic.factories;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.IDynamicEntityServerFactory;
import com.lorvemex.core.factories.TargetedServerType;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.IWorkingCopyDynamicEntityServerDetails;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public class DynamicEntityDBServerFactory implements IDynamicEntityServerFactory
{

	private static Logger logger = Logger.getLogger( DynamicEntityDBServerFactory.class );

	/**
	 * Filled only with non-null results of getServerByName, and nothing here removes entries.
	 */
	private Map<QName, IServer<?, ?>> serverMap = new HashMap<QName, IServer<?, ?>>();

	/**
	 * Keyed by each detail's own QName; registering the same QName again replaces the earlier
	 * details.
	 */
	private Map<QName, IWorkingCopyDynamicEntityServerDetails> serverDetailsMap = new HashMap<QName, IWorkingCopyDynamicEntityServerDetails>();

	/**
	 * Starts empty, so until registerSchemaDeploySet is called every getServerByName returns null.
	 * The caller's set is stored as given, so later changes the caller makes to it are seen here.
	 */
	private Set<QName> schemaDeploySet = new HashSet<QName>();

	/**
	 * QName takes the namespace URI first and the local name second, the reverse of this method's
	 * parameter order.
	 */
	public IServer<?, ?> getServerByName( final String entityName, final String entityURI ) throws UnknownServerException
	{
		return getServerByName( new QName( entityURI, entityName ) );
	}

	/**
	 * Returns null, not an exception, for entities outside the deploy set, for entities without a
	 * definition and for server classes that fail to load.
	 */
	public IServer<?, ?> getServerByName( final QName entityName ) throws UnknownServerException
	{
		// Only entities in the schema deploy set are served by this factory.
		if ( !schemaDeploySet.contains( entityName ) ) return null;

		IServer<?, ?> o = serverMap.get( entityName );
		if ( o != null ) return o;

		// See if we have explicit registration of the details of a server to generate 
		// for a named entity.
		final IWorkingCopyDynamicEntityServerDetails serverDetails = serverDetailsMap.get( entityName );

		// On the registered path a null server class leaves o null, so nothing is cached and null
		// is returned.
		if ( serverDetails != null )
		{
			final Class<?> serverClass = serverDetails.getServerClass();
			if ( serverClass != null )
			{
				try
				{
					// Any exception thrown while creating or configuring the instance is logged
					// and swallowed, giving a null result.
					final Object serverObj = ClassFactory.createInstance( serverClass );
					// The class must implement both interfaces: one to receive the working-copy
					// settings below, the other to be returned as a server.
					if ( serverObj instanceof IWorkingCopyDynamicEntityServer && serverObj instanceof IServer<?, ?> )
					{
						final IWorkingCopyDynamicEntityServer workingCopyServer = ( IWorkingCopyDynamicEntityServer )serverObj;
						workingCopyServer.setServerQName( serverDetails.getQName() );
						// The source definition is looked up by the details' source QName and may
						// be null if that entity is not defined.
						workingCopyServer.setSourceEntityDefinition( getEntityFactory().getByEntity( serverDetails.getSourceQName() ) );
						workingCopyServer.setBaseEntityWorkingCopyServerQName( serverDetails.getBaseEntityWorkingCopyServerQName() );
						o = ( IServer<?, ?> )serverObj;
					}
					else
					{
						logger.log( Logger.LOG_ERROR, "The class '" + serverClass + "' configured as server for " + serverDetails.getQName()
								+ " is not an IServer" );
					}
				}
				catch ( final Exception e )
				{
					logger.log( Logger.LOG_ERROR, "Failed to load the server class for entity " + entityName, e );
				}
			}
		}
		else
		{
			// There was no explicit server registration so just start looking for the
			// default server for the entity.
			final IEntityDefinition def = getEntityFactory().getByEntity( entityName );
			if ( def == null ) return null;

			// Example: entity B has no mapping and base A, which is mapped. The recursive call
			// builds and caches A's server, and that same instance is then cached under B. A also
			// has to be in the deploy set. A base naming the entity itself is not followed.
			if ( def.getEntityMapping() == null && def.getDefinedBaseEntityQName() != null
					&& !def.getDefinedBaseEntityQName().equals( entityName ) )
			{
				o = getServerByName( def.getDefinedBaseEntityQName() );
			}
			else if ( def.getEntityMapping() != null )
			{
				// A definition that has no mapping and no distinct base leaves o null.
				o = new DynamicEntityDBServer<IEntityKey, IKeyedEntity<IEntityKey>>( def );
			}
		}

		if ( o != null )
		{
			serverMap.put( entityName, o );
		}
		return o;
	}

	/**
	 * Gathers mapped definitions in the deploy set, then adds every registered working-copy QName
	 * without checking the deploy set.
	 */
	public Iterator<QName> getServerQNames()
	{
		final List<QName> names = new ArrayList<QName>();
		for ( final IEntityDefinition def : getEntityFactory().listDefinitions() )
		{
			if ( def.getEntityMapping() != null )
			{
				if ( schemaDeploySet.contains( def.getDefinedEntityQName() ) )
				{
					names.add( def.getDefinedEntityQName() );
				}
			}
		}

		names.addAll( serverDetailsMap.keySet() );

		return names.iterator();
	}

	public Iterator<QName> getMappedServerQNames()
	{
		return getServerQNames();
	}

	public Iterator<QName> getServedEntityQNames()
	{
		return getServerQNames();
	}

	/**
	 * Registered working-copy names are added only if not already listed and are not filtered by
	 * the deploy set. The export and import lists below follow the same pattern.
	 */
	public Iterator<QName> getPurgeableServerQNames()
	{
		final List<QName> names = new ArrayList<QName>();
		for ( final IEntityDefinition def : getEntityFactory().listDefinitions() )
		{
			if ( def.getEntityMapping() != null && def.isPurgeable() )
			{
				if ( schemaDeploySet.contains( def.getDefinedEntityQName() ) )
				{
					names.add( def.getDefinedEntityQName() );
				}
			}
		}

		for ( final QName name : serverDetailsMap.keySet() )
		{
			if ( serverDetailsMap.get( name ).isPurgeable() && !names.contains( name ) )
			{
				names.add( name );
			}
		}
		return names.iterator();
	}

	public Iterator<QName> getExportableServerQNames()
	{
		final List<QName> names = new ArrayList<QName>();
		for ( final IEntityDefinition def : getEntityFactory().listDefinitions() )
		{
			if ( def.getEntityMapping() != null && def.isExportable() )
			{
				if ( schemaDeploySet.contains( def.getDefinedEntityQName() ) )
				{
					names.add( def.getDefinedEntityQName() );
				}
			}
		}

		for ( final QName name : serverDetailsMap.keySet() )
		{
			if ( serverDetailsMap.get( name ).isExportable() && !names.contains( name ) )
			{
				names.add( name );
			}
		}

		return names.iterator();
	}

	public Iterator<QName> getImportableServerQNames()
	{
		final List<QName> names = new ArrayList<QName>();
		for ( final IEntityDefinition def : getEntityFactory().listDefinitions() )
		{
			if ( def.getEntityMapping() != null && def.isImportable() )
			{
				if ( schemaDeploySet.contains( def.getDefinedEntityQName() ) )
				{
					names.add( def.getDefinedEntityQName() );
				}
			}
		}

		for ( final QName name : serverDetailsMap.keySet() )
		{
			if ( serverDetailsMap.get( name ).isImportable() && !names.contains( name ) )
			{
				names.add( name );
			}
		}

		return names.iterator();
	}

	/**
	 * Only the DynamicEntityDBServer class name is recognised, and the registered working-copy
	 * servers are not included in its result.
	 */
	public List<QName> getServerQName( final String serverClassName ) throws UnknownServerException
	{
		if ( DynamicEntityDBServer.class.getName().equals( serverClassName ) )
		{
			final List<QName> names = new ArrayList<QName>();
			for ( final IEntityDefinition def : getEntityFactory().listDefinitions() )
			{
				if ( def.getEntityMapping() != null )
				{
					if ( schemaDeploySet.contains( def.getDefinedEntityQName() ) )
					{
						names.add( def.getDefinedEntityQName() );
					}
				}
			}
			return names;
		}
		throw new UnknownServerException( "Server for class '" + serverClassName + "' not defined" );
	}

	@Override
	public void registerWorkingCopyServer( final IWorkingCopyDynamicEntityServerDetails serverDetails )
	{
		// Details are kept only with a QName, a source QName and a non-empty class name. Anything
		// else is logged and dropped.
		if ( serverDetails == null || serverDetails.getQName() == null || serverDetails.getSourceQName() == null
				|| StringUtils.isEmpty( serverDetails.getClassName() ) )
		{
			logger.log(
					Logger.LOG_ERROR,
					"Ignoring invalid server details. Entity name = " + ( serverDetails == null ? null : serverDetails.getQName() )
							+ ", ServerClass = " + ( serverDetails == null ? null : serverDetails.getClassName() ) );
			return;
		}

		final QName entityName = serverDetails.getQName();
		serverDetailsMap.put( entityName, serverDetails );
	}

	@Override
	public void registerSchemaDeploySet( final Set<QName> schemaDeploySet )
	{
		// A null set is ignored and the previous set stays in force.
		if ( schemaDeploySet != null )
		{
			this.schemaDeploySet = schemaDeploySet;
		}
	}

	/**
	 * The dynamic entity factory is fetched on every call rather than held in a field.
	 */
	private IDynamicEntityEntityFactory getEntityFactory()
	{
		return EntityFactory.getManager().getDynamicEntityEntityFactory();
	}

	/**
	 * Lists only the registered working-copy servers whose export type string equals the enum
	 * constant's name, for example "EXPORT" only if such a constant exists.
	 */
	public Iterator<QName> getTargetableServerQNames( final TargetedServerType type )
	{
		final List<QName> names = new ArrayList<QName>();

		for ( final QName name : serverDetailsMap.keySet() )
		{
			if ( !names.contains( name ) && type.name().equals( serverDetailsMap.get( name ).getExportType() ) )
			{
				names.add( name );
			}
		}

		return names.iterator();
	}

	public Iterator<QName> getServedEntityQNames( final QName serverQName )
	{
		return null;
	}

}
