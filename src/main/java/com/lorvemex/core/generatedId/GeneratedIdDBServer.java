/*
 * Hands out successive numbers from named counters stored as GeneratedId records, and lists those
 * records. getNextGeneratedId loads the counter for a key, either restarts it at 1 or adds 1, then
 * saves and returns it, and creates the record when none exists. Each call runs in its own
 * transaction on the current session, which is committed on success and rolled back otherwise.
 * listAll reads the name and lastGeneratedId columns through an in-memory paged list.
 */
package com.lorvemex.core.generatedId;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;

import java.util.Date;
import java.util.List;

public class GeneratedIdDBServer extends BaseDBServer<IGeneratedIdKey, IGeneratedId> implements IGeneratedIdServer
{
    
    public static final String LIST_ALL_METHOD = "listAll";
    
    private static final Logger logger = Logger.getLogger( GeneratedIdDBServer.class );
    
    public IGeneratedId getNextGeneratedId(IGeneratedIdKey aKey) throws DatabaseException
    {
        // With a null reset date the reset branch is never taken, so the counter is only
        // incremented.
        return getNextGeneratedId( aKey, null );
    }
    
    public IGeneratedId getNextGeneratedId(IGeneratedIdKey aKey, Date aNextResetDate) throws DatabaseException
    {
        IDataAccessSession session = DataAccessContext.getCurrentSession();
        IDataAccessTransaction transaction = session.beginTransaction();
        // Set only after a save has completed; the finally block uses it to choose between commit
        // and rollback, so any exception thrown before that point rolls back.
        boolean success = false;
        try
        {
            // Loaded with LockType.UPDATE_LOCK because the record is read, changed and written
            // back within this same transaction.
            IGeneratedId keeper = (IGeneratedId) session.load( aKey, LockType.UPDATE_LOCK );
            // If there is no old reset date, or it is before the new reset date, then reset the counter.
            if( aNextResetDate != null && ( keeper.getLastResetDate() == null || aNextResetDate.after( keeper.getLastResetDate() ) ) )
            {
            	// The stored reset date becomes the current time, not aNextResetDate, and the
            	// counter restarts at 1, which is the value returned.
            	keeper.setLastResetDate( new Date() );
            	keeper.setLastGeneratedId( 1l );
            	
            }
            else
            {
                // Example: a stored value of 41 is saved and returned as 42.
                keeper.setLastGeneratedId( keeper.getLastGeneratedId() + 1 );
            }
            session.save( (IKeyedEntity) keeper );
            success = true;
            return keeper;
        }
        // Handle the case where the generated id record hasn't been created.
        catch(NoSuchRecordException e)
        {
            IGeneratedId keeper = new GeneratedId();
            keeper.setKeyProperties( aKey );
            if (aNextResetDate != null) 
            {
            	keeper.setLastResetDate( new Date() );
            }
            session.save( (IKeyedEntity) keeper );
            success = true;
            return keeper;
        }
        catch( DatabaseException de )
        {
            logger.log( Logger.LOG_ERROR, "Failed to set the next generated id.", de );
            // The original exception is only logged; callers receive a new DatabaseException with
            // the code InvalidData.
            throw new DatabaseException( "InvalidData", "Failed to set the next generated id." );
        }
        finally
        {
            if( success )
            {
                transaction.commit();
            }
            else
            {
                transaction.rollback();
            }
        }
    }
    
    public List<IKeyedListElement> listAll(IListCriteria aSelectCriteria) throws DatabaseException
    {
        IDataAccessSession session = DataAccessContext.getCurrentSession();
        IDataAccessTransaction transaction = session.beginTransaction();
        try
        {
            IInMemoryPagedListDAO list = session.createListDAO();
            list.setListMetaData( getListMetaData( LIST_ALL_METHOD ) );
            list.setDataColumns( new String[]{ "name", "lastGeneratedId" } );
            list.setEntityQName( GeneratedId.ENTITY_QNAME );
            
            return list.list( aSelectCriteria );
        }
        finally
        {
            // Committed even when building or running the list throws; this method saves nothing.
            transaction.commit();
        }
    }
    
}
