package com.lorvemex.core.workingCopy.registry;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/** 
* The database implementation of the Working Copy Registry.
*/
public class WorkingCopyRegistryDBServer
   extends             BaseDBServer
   <IWorkingCopyRegistryEntryKey,IWorkingCopyRegistryEntry>
   implements          IWorkingCopyRegistryServer
{
    /**
     * Registry rows are stored under the entry's QName, not the key's; the key's
     * getKeyedEntityQName returns this same value.
     */
    @Override
    public QName getServerQName() throws DatabaseException
    {
        return WorkingCopyRegistryEntry.ENTITY_QNAME;
    }

	/**
	 * Method name passed to list(); it selects the listing query by name, so renaming it breaks
	 * the match.
	 */
	public static final String LIST_ALL_METHOD = "listAll" ;
	
    /** The columns returned when listing the registry */
	private static final List<String> ALL_COLUMNS
	= Arrays.asList(
	    IWorkingCopyRegistryEntry.PROPERTY_WORKING_COPY_TABLE_NAME,
	    "dateCreated",
        "lastAccessed" ) ;
	
    /**
     * List all working copies in the registry matching the specific criteria 
     * passed in
     * @param criteria
     * @throws DatabaseException
     */
    @Override
    public List<IKeyedListElement> listAll(
        IListCriteria          criteria )    
    throws DatabaseException
    {
        // Only the table name and the two dates are fetched; details, mapping and table definition
        // are not part of a listing and need a full read.
        return list( LIST_ALL_METHOD, criteria, ALL_COLUMNS ) ;    
    }

}
