package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.templates.IKeyedTemplateable;
import com.lorvemex.core.templates.ITemplateKey;
import com.lorvemex.core.templates.TemplateException;
import com.lorvemex.core.utilities.Logger;

/**
 * Base server for a template-able entity query.
 */
public abstract class BaseTemplateableDBServer<K extends IEntityKey, T extends IKeyedEntity<K>> extends BaseDBServer<K, T>
      implements ITemplateableServer<K, T>
{
   private static Logger log = Logger.getLogger(BaseTemplateableDBServer.class);
   
   /**
    * Loads an entity from the database without its template applied.
    * 
    * @param pKey is the key of the record to obtain.
    * @param pLockType determines if the record is to be locked for editing.
    * 
    * @return the keyed entity.
    * 
    * @throws DatabaseException if a database error occurs.
    * @throws NoSuchRecordException if the entity does not exist.
    */ 
   public T loadRaw(K pKey, LockType pLockType) 
         throws DatabaseException, NoSuchRecordException
   {
   	   // just loads a raw entity.
       return super.load(pKey, pLockType);
   }
   
   /*
    * (non-Javadoc)
    * @see com.lorvemex.core.servers.BaseDBServer#load(K, LockType)
    */
   @Override
   public T load(K pKey, LockType pLockType) 
      throws DatabaseException, NoSuchRecordException
   {
      // The template is applied to each load, including cached read-lock entities, so a shared
      // instance may be given its template again.
      T retVal = loadRaw(pKey, pLockType);
      loadTemplate(retVal);      
      return retVal;
   }   
   
   /**
    * Loads template entity for the specified keyed instance entity.
    *
    * @param loadedEntity entity instance.
    * @throws DatabaseException
    * @throws NoSuchRecordException 
    */
   protected void loadTemplate(T loadedEntity) 
      throws DatabaseException, NoSuchRecordException
   {
   	  if(loadedEntity instanceof IKeyedTemplateable)
   	  {
   	  	// The cast is unchecked; only the template key and setter are used here.
   	  	IKeyedTemplateable<?, IKeyedEntity<?>> templateable = (IKeyedTemplateable<?, IKeyedEntity<?>>)loadedEntity;
   	  	
   	  	ITemplateKey templateKey = templateable.getTemplateKey();
   	  	if(templateKey != null)
		  {
			try 
			{
				// The server is looked up by the template key's entity QName, so a template can
				// live in a different store from the entity.
				IServer<ITemplateKey,?> templateServer = EntityServerProxy.getServer(templateKey.getKeyedEntityQName());
				// Templates are always loaded with a read lock, whatever lock was asked for on the
				// entity.
				IKeyedEntity<?> template = templateServer.load(templateKey, LockType.READ_LOCK);
				templateable.setTemplate(template);
			}
			catch (NoSuchRecordException e) 
			{
				//if no template then ignore this
			    log.log(Logger.LOG_WARNING, "template record not found " + templateKey.toString(), e);
			}
			catch (UnknownServerException use)
			{
			    // An unknown server for the template type is a mapping problem, so it is reported
			    // as a configuration error instead of a missing record.
			    throw new DatabaseException("ConfigurationError", 
			                                "Configuration error with database mappings.", 
			                                use);
			}
			catch (TemplateException e) 
			{
			    throw new DatabaseException("ConfigurationError", 
                                            "Configuration error with database mappings.", 
                                            e);
			}
        }
   	  }
   	  
   }   
}
