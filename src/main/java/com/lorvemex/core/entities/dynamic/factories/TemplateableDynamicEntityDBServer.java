package com.lorvemex.core.entities.dynamic.factories;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ITemplateableServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.templates.IKeyedTemplateable;
import com.lorvemex.core.templates.ITemplateKey;
import com.lorvemex.core.templates.TemplateException;
import com.lorvemex.core.utilities.Logger;

/**
 * Extension to DBServer that supports templates for dynamic entities
 */
public abstract class TemplateableDynamicEntityDBServer<K extends IEntityKey,T extends IKeyedEntity<K>>
      extends DynamicEntityDBServer<K,T>
      implements ITemplateableServer<K,T> {

   private static Logger logger = Logger.getLogger(TemplateableDynamicEntityDBServer.class);

   /**
    * Default constructor to support construction through a factory
    */
   public TemplateableDynamicEntityDBServer() {
   }

   /**
    * Implementations will require their own constructor that calls this
    * @param definition The IEntityDefinition object.
    */
   public TemplateableDynamicEntityDBServer(IEntityDefinition definition) {
      super(definition);
   }

   /**
    * Method to load entity that does not get the template but instead returns
    * the Template key, if the entity is templateable. If the entity is not templateable
    * it will return the same as a call to load().
    *
    * @param key  The unique key of the entity being queried.
    * @param lockType  The type of lock to get on the row.
    * @return  A raw entity from the database.
    * @throws DatabaseException  If there is an error loading the entity.
    * @throws NoSuchRecordException  If no entity exists.
    */
   public T loadRaw( K key, LockType lockType )
            throws DatabaseException, NoSuchRecordException {
      // Skips template resolution; the returned entity carries only its template key.
      return super.load( key, lockType );
   }

   /**
    * This method alters the behaviour of the inherited load as follows. If the retrieved
    * entity is templateable then the template is also loaded and then it is set onto the
    * returned entity.
    *
    * @param key  The unique key of the entity being queried.
    * @param lockType  The type of lock to get on the row.
    * @return  The entity from the database.
    * @throws DatabaseException  If there is an error loading the entity.
    * @throws NoSuchRecordException  If no entity exists.
    */
	public T load( K key, LockType lockType )
            throws DatabaseException, NoSuchRecordException {
      T retVal = loadRaw(key, lockType);

		// The template is resolved after the raw load, so a missing template still returns the
		// entity without one.
		loadTemplate(retVal);

      return retVal;
   }
	
	/**
	 * Entities that are not templateable, or have a null template key, are left unchanged.
	 */
	protected void loadTemplate(T loadedEntity) throws DatabaseException, NoSuchRecordException {
		if ( loadedEntity instanceof IKeyedTemplateable<?,?> ) {

         // Get the template, if this entity is templateable
         IKeyedTemplateable<?,IKeyedEntity<?>> templateable =
               ( IKeyedTemplateable<?,IKeyedEntity<?>> ) loadedEntity;

			ITemplateKey templateKey = templateable.getTemplateKey();
         if ( templateKey != null ) {

            try {

               // The template server is looked up by the entity QName held in the key.
               IServer<ITemplateKey,?> templateServer =
					   EntityServerProxy.getServer(templateKey.getKeyedEntityQName());

               IKeyedEntity<?> template = templateServer.load(
					   templateKey,
					   LockType.READ_LOCK
					);

               // Set the retrieved template
					templateable.setTemplate(template);

				} catch ( NoSuchRecordException e ) {

               // A missing template is logged at level 800 and not rethrown, so the entity comes
               // back with no template set.
               logger.log(
					   Logger.LOG_WARNING,
					   "template record not found " + templateKey.toString(),
					   e );

	         } catch (UnknownServerException use) {
					// Server lookup and template errors are wrapped as configuration errors and do
					// propagate.
					throw new DatabaseException(
						  "ConfigurationError",
						  "Configuration error with database mappings.",
						  use
					);
				} catch ( TemplateException e ) {
               throw new DatabaseException(
					   "ConfigurationError",
					   "Configuration error with database mappings.", e );
            }

         }

      }
	}

}
