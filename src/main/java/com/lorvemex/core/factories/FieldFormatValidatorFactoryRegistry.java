package com.lorvemex.core.factories;

/**
 * A registry of field format validator factories.
 *
 */
public class FieldFormatValidatorFactoryRegistry
                extends BaseFactoryRegistry<IFieldFormatValidatorFactory>
                implements IFieldFormatValidatorFactoryRegistry {

}
