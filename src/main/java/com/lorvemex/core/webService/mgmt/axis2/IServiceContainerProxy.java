package com.lorvemex.core.webService.mgmt.axis2;

/**
 * Container operations: deploy an archive using credentials and two URLs, undeploy by key, and
 * activate or deactivate a service by name.
 */
public interface IServiceContainerProxy {
	
	boolean deploy(IServiceDeploymentArchive archive, String userName, String password, String loginUrl, String adminUrl);
	
	void unDeploy(IServiceContainerEntryKey key);

	void deActivate(String serviceName);

	void activate(String serviceName);

}
