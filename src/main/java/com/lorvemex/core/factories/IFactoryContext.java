/*
 * Gathers the factories a context hands out: entity, list filter, dynamic entity, file server,
 * database server and field format validator factories.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.entities.dynamic.factories.IDynamicEntityEntityFactory;

public interface IFactoryContext {

    public IEntityFactory getEntityFactory();
    
    public IListFilterFactory getListFilterFactory();
    
    public IDynamicEntityEntityFactory getDynamicEntityEntityFactory();
    
    public IFileServerFactory getFileServerFactory();
    
    public IDBServerFactory getDBServerFactory();
    
    public IFieldFormatValidatorFactory getFieldFormatValidatorFactory();
}
