package com.lorvemex.core.services.factories;

import com.lorvemex.core.factories.IFactoryRegistry;

/**
 * Extension to the IFactoryRegistry for service factories
 */
public interface IServiceFactoryRegistry extends IFactoryRegistry<IServiceFactory>
{
}
