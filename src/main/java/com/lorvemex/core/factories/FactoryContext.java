package com.lorvemex.core.factories;

import com.lorvemex.core.entities.dynamic.factories.DynamicEntityEntityFactory;
import com.lorvemex.core.entities.dynamic.factories.IDynamicEntityEntityFactory;
import com.lorvemex.core.validators.FieldFormatValidatorFactory;

/**
 * This class implements the {@link IFactoryContext} interface
 * and controls which factories are active. It creates default
 * factories upon construction. 
 *
 */
public class FactoryContext implements IFactoryContext
{
    /**
     * Used to create and retrieve entity instances.
     */
    private IEntityFactory entityFactory;
    
    /**
     * Used to create any {@link IListFilter} instances.
     */
    private IListFilterFactory listFilterFactory;
    
    /**
     * Used to create and retrieve {@link DynamicEntity} instances.
     */
    private IDynamicEntityEntityFactory dynamicEntityEntityFactory;
    
    /**
     * Used to create any {@link IFileServer} instances.
     */
    private IFileServerFactory fileServerFactory;
    
    /**
     * Used to create any {@link IDBServer} instances.
     */
    private IDBServerFactory dbServerFactory;
    
    /**
     * Used to create any {@link IFieldFormatValidator} instances.
     */
    private IFieldFormatValidatorFactory fieldFormatValidatorFactory;
    
    /**
     * Default constructor.
     */
    public FactoryContext()
    {
        this(true);
    }
    
    /**
     * With initialise false every factory stays null until set, so callers must supply each one
     * through the setters before use.
     */
    public FactoryContext(boolean initialise)
    {
    	if(initialise){
	        // The entity details factory is attached before registration so that registerEntities
	        // below writes into the factory this context will hand out.
	        EntityFactory fac = new EntityFactory(false);
	        EntityDetailsEntityFactory entityDetailsFac = new EntityDetailsEntityFactory();
	        DynamicEntityEntityFactory dynamicEntityFac = new DynamicEntityEntityFactory();
	        
	        fac.setEntityDetailsEntityFactory(entityDetailsFac);
	        
	        // Registers a core registrar on a static registry shared by all contexts, so each
	        // initialising construction adds another one.
	        EntityDetailsRegistrar.addRegistrar(new CoreEntityDetailsRegistrar());
	        
	        // Runs after addRegistrar so that the core entities are included in this registration
	        // pass.
	        EntityDetailsRegistrar.registerEntities(fac.getEntityDetailsEntityFactory());
	        
	        // The entity factory must be set before the dynamic factory, because
	        // setDynamicEntityEntityFactory forwards it only to whatever entity factory is already
	        // in place.
	        setEntityFactory(fac);      
	        setDynamicEntityEntityFactory(dynamicEntityFac);
	        
	        setListFilterFactory(new ListFilterFactory());
	        setDBServerFactory(new DBServerFactory());
	        setFileServerFactory(new FileServerFactory());
	        setFieldFormatValidatorFactory(new FieldFormatValidatorFactory());
    	}
    }
    
    public IEntityFactory getEntityFactory()
    {
        return entityFactory;
    }
    
    public void setEntityFactory(IEntityFactory entityFactory)
    {
        this.entityFactory = entityFactory;
    }

    public IListFilterFactory getListFilterFactory()
    {
        return listFilterFactory;
    }

    public void setListFilterFactory(IListFilterFactory listFilterFactory)
    {
        this.listFilterFactory = listFilterFactory;
    }

    public IDynamicEntityEntityFactory getDynamicEntityEntityFactory()
    {
        return dynamicEntityEntityFactory;
    }

    /**
     * A null argument is ignored, so the current dynamic factory can be replaced but never
     * cleared.
     */
    public void setDynamicEntityEntityFactory(
            IDynamicEntityEntityFactory dynamicEntityEntityFactory)
    {
    	// Setting the entity factory later does not forward the dynamic factory to it; call this
    	// again afterwards if the two must be linked.
    	if (dynamicEntityEntityFactory != null) {
    		this.dynamicEntityEntityFactory = dynamicEntityEntityFactory;

    		/**
    		 * If the entity factory is an IEntityFactoryManager, then set the dynamic entity factory
    		 * on the entity factory.
    		 */
    		if (entityFactory instanceof IEntityFactoryManager) {
    			((IEntityFactoryManager) entityFactory).setDynamicEntityEntityFactory(dynamicEntityEntityFactory);
    		}
    	}
    }

    public IFileServerFactory getFileServerFactory()
    {
        return fileServerFactory;
    }

    public void setFileServerFactory(IFileServerFactory fileServerFactory)
    {
        this.fileServerFactory = fileServerFactory;
    }

    public IDBServerFactory getDBServerFactory()
    {
        return dbServerFactory;
    }

    public void setDBServerFactory(IDBServerFactory dbServerFactory)
    {
        this.dbServerFactory = dbServerFactory;
    }
    
    public IFieldFormatValidatorFactory getFieldFormatValidatorFactory() {
		return fieldFormatValidatorFactory;
	}

	public void setFieldFormatValidatorFactory(
			IFieldFormatValidatorFactory fieldFormatValidatorFactory) {
		this.fieldFormatValidatorFactory = fieldFormatValidatorFactory;
	}
}
