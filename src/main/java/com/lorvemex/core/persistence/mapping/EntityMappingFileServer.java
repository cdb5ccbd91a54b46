/*
 * Serves entity mappings from files, choosing on each call whether to read them through the
 * module's resource reader or from the file system. listAllWithChildTables is not offered.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IEntityPersister;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.persistence.ResourceReaderEntityPersister;
import com.lorvemex.core.servers.BaseFileServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

public class EntityMappingFileServer 
	extends BaseFileServer<IEntityMappingKey, IEntityMapping>
	implements IEntityMappingServer
{
	public static final IFilePathConstructor<IEntityKey> KEY_PATH_CONSTRUCTOR = new EntityMappingKeyPathConstructor();
	
	private String processSet = null;
	
	public EntityMappingFileServer()
	{
	}
	
	public EntityMappingFileServer( String processSet )
	{
		this.processSet = processSet;
	}
	
	@Override
	public IEntityPersister getEntityPersister()
	{
		 // When the resource reader is used, the shared default path constructor is taken and
		 // processSet plays no part in the path.
		 if( useResourceReader( EntityMapping.ENTITY_QNAME ) )
		 {
	         return new ResourceReaderEntityPersister( ModuleContext.getModuleContext().getResourceReader(), KEY_PATH_CONSTRUCTOR );
		 } else
		 {
			 // A non-null processSet gets a new constructor on each call that adds its subfolder;
			 // otherwise the shared static one is reused.
			 IFilePathConstructor<IEntityKey> pathConstructor = processSet != null ? 
					 new EntityMappingKeyPathConstructor( processSet ) : KEY_PATH_CONSTRUCTOR;
	         return new FileEntityPersister( pathConstructor );
		 }
	}

	public List<IKeyedListElement> listAllWithChildTables(IListCriteria criteria) throws DatabaseException
	{
		throw new UnsupportedOperationException();
	}

}
