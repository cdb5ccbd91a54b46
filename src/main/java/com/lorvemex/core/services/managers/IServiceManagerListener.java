package com.lorvemex.core.services.managers;

import com.lorvemex.core.managers.IManagerListener;

/**
 * Listener that a service manager asks, passing itself, to create a new service.
 */
public interface IServiceManagerListener extends IManagerListener {

   public String requestNewService(IServiceManager manager, String serviceName, String serviceTypeId, Object details);

}
