/*
 * Serves entity mappings loaded through the current thread's context class loader, finding each
 * one by a path built from the mapped entity name in its key, with an optional process set
 * subfolder.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.servers.BaseClasspathServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.StringUtils;

import java.util.List;

import javax.xml.namespace.QName;

public class EntityMappingClasspathServer 
	extends BaseClasspathServer<IEntityMappingKey, IEntityMapping>
	implements IEntityMappingServer
{
	    
    public static final IFilePathConstructor<IEntityKey> KEY_PATH_CONSTRUCTOR = new EntityMappingKeyPathConstructor();
    
    public EntityMappingClasspathServer()
    {
    	// The context class loader is captured once, when the server is created, not on each
    	// lookup.
    	super( Thread.currentThread().getContextClassLoader(), null, KEY_PATH_CONSTRUCTOR );
    }
    
    public EntityMappingClasspathServer( String processSet )
    {
    	// A null or empty processSet falls back to the default path constructor, so passing ""
    	// adds no subfolder.
    	super( Thread.currentThread().getContextClassLoader(), null, StringUtils.isEmpty( processSet ) ? new EntityMappingKeyPathConstructor() : new EntityMappingKeyPathConstructor( processSet ));
    }
    
	@Override
	public QName getServerQName() throws DatabaseException
	{
		return EntityMapping.ENTITY_QNAME;
	}

	public List<IKeyedListElement> listAllWithChildTables(IListCriteria criteria) throws DatabaseException
	{
		// Of the servers shown, only EntityMappingDBServer builds this list; here it throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}
}
