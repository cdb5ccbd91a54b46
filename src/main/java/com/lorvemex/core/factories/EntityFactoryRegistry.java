package com.lorvemex.core.factories;

import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

/**
 * A registry of entity factories. Registering a factory resets the XML
 * serializer and deserializer.
 *
 */
public class EntityFactoryRegistry extends BaseFactoryRegistry<IEntityFactory>
                                   implements IEntityFactoryRegistry {

    @Override
    public void registerFactory(IEntityFactory factory) {
        // Resetting after every registration forces the XML serializer and deserializer to pick up
        // the new factory's classes.
        super.registerFactory(factory);
        if (null != XMLSerializerUtil.getInstance()) {
            XMLSerializerUtil.getInstance().reset();
        }
        if (null != XMLDeserializerUtil.getInstance()) {
            XMLDeserializerUtil.getInstance().reset();
        }
    }

}
