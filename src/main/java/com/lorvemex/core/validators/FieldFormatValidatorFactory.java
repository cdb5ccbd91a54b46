package com.lorvemex.core.validators;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.factories.FieldFormatValidatorFactoryRegistry;
import com.lorvemex.core.factories.IFactoryContext;
import com.lorvemex.core.factories.IFieldFormatValidatorFactory;
import com.lorvemex.core.factories.IFieldFormatValidatorFactoryManager;
import com.lorvemex.core.factories.IFieldFormatValidatorFactoryRegistry;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

/** Factory class for retrieving an IFieldFormatValidator instance to validate 
 * a property field given a property and FieldValidationData.
 * 
 *
 */
public class FieldFormatValidatorFactory implements IFieldFormatValidatorFactory, IFieldFormatValidatorFactoryManager
{
	/** logger instance */
	public static Logger logger = Logger.getLogger(FieldFormatValidatorFactory.class.getName());

	/** local static instance of factory */
	private static FieldFormatValidatorFactory instance = new FieldFormatValidatorFactory();
	
	/** internal reference to a validator factory registry */
	private IFieldFormatValidatorFactoryRegistry factoryRegistry = null;
	
	/** 
	 * returns the current validation factory instance
	 * 
	 * @return the current validation factory instance
	 */
	public static IFieldFormatValidatorFactory getInstance()
	{
		// A factory held in the module's factory context overrides the static default.
		if(ModuleContext.getModuleContext() != null)
		{
			IFactoryContext facContext = ModuleContext.getModuleContext().getFactoryContext();
			if ((facContext != null) && (facContext.getFieldFormatValidatorFactory() != null))
				return facContext.getFieldFormatValidatorFactory();
		}
		// The static instance is the fallback when there is no module context or it has no
		// factory.
		return instance;
	}
	
	/** 
	 * returns the current validation factory instance (as a manager if appropriate)
	 * 
	 * @return the current validation factory instance
	 */
	public static IFieldFormatValidatorFactoryManager getManager()
	{
		// If the active factory is not a manager, the static default is returned, so the registry
		// you get may not belong to the factory in use.
		IFieldFormatValidatorFactory fac = getInstance();
		if (fac != null && fac instanceof IFieldFormatValidatorFactoryManager)
			return (IFieldFormatValidatorFactoryManager)fac;
		return instance;
	}

	/**
	 * main constructor
	 */
	public FieldFormatValidatorFactory()
	{
		factoryRegistry = new FieldFormatValidatorFactoryRegistry();
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.factories.IFieldFormatValidatorFactoryManager#getRegistry()
	 */
	public IFieldFormatValidatorFactoryRegistry getRegistry()
	{
		return factoryRegistry;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.factories.IFieldFormatValidatorFactory#getValidatorByType(com.lorvemex.core.validators.IFieldValidationData)
	 */
	@Override
	public IFieldFormatValidator getValidatorByType(IFieldValidationData format) 
	{
		// A custom validator class named on the format takes priority over the registered
		// factories.
		IFieldFormatValidator validator = getLocalValidatorByType(format);
		//no validator found?
		if (validator == null) 
		{
			//test this factory's attached factories for a validator
			for (IFieldFormatValidatorFactory factory : factoryRegistry.getFactories())
			{
				// The first registered factory that returns a validator wins, so registration
				// order decides.
				try
				{
					validator = factory.getValidatorByType(format);
					if (validator != null)
						break;
				}
				catch (Exception ex)
				{
				}
			}
		}
		
		// A miss is logged, not thrown; null goes back to the caller.
		if (validator == null)
			logger.log(Logger.LOG_DEBUG,"validator not found for " + 
					(StringUtils.isEmpty(format.getType()) ? "" : format.getType() + " ") + 
					(StringUtils.isEmpty(format.getValidationClassname()) ? "" : format.getValidationClassname()));
		return validator;
	}
	
	/**
	 * create the custom validator named by the validation class name, if any
	 * 
	 * @param format the field validation data
	 * @return the custom validator, or null if none is named or it cannot be created
	 */
	public IFieldFormatValidator getLocalValidatorByType(IFieldValidationData format)
	{
		// Each call builds a new instance of the named class; nothing is cached at this level.
		if (StringUtils.notEmpty(format.getValidationClassname()))
		{
			try
			{
				return (IFieldFormatValidator)ClassFactory.createInstance(format.getValidationClassname());
			}
			catch (Exception e)
			{
				// A class that cannot be created or cast is logged and treated as not found, so
				// the search falls through to the registered factories.
				logger.log(Logger.LOG_ERROR, "Failed to instantiate custom validator", e);
				return null;
			}
		}
		else
			return null;

	}

	
}
