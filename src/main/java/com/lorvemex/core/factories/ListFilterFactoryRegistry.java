package com.lorvemex.core.factories;

import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

/**
 * The registry for list filter factories that allows registration of
 * list filter factories
 */
public class ListFilterFactoryRegistry
        extends BaseFactoryRegistry<IListFilterFactory>
		implements IListFilterFactoryRegistry
{

    /**
     * (non-Javadoc)
     * @see com.lorvemex.core.factories.IListFilterFactoryRegistry#registerFactory(com.lorvemex.core.factories.IListFilterFactory)
     */
    @Override
    public void registerFactory(IListFilterFactory factory)
    {
        // Serializers and deserializers are reset after every registration, so cached state
        // reflects the newly added factory's filter classes.
        super.registerFactory(factory);
        
        // Reset serializers and deserializers
        XMLSerializerUtil.getInstance().reset();
        XMLDeserializerUtil.getInstance().reset();
    }
}
