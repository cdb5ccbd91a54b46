package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

/**
 * Extends the generic container service with two string lists, the operations and the
 * serviceErpList, and restricts the key type to Axis2 service keys.
 */
public interface IAxis2Service<T extends IAxis2ServiceKey>  extends 
																	IServiceContainerService<T>{
	
	public void setServiceErpList(List<String> serviceErpList) throws PropertyValidationException;
	
	public List<String> getServiceErpList();
	
	public void setOperations(List<String> operations) throws PropertyValidationException;
	
	public List<String> getOperations();
	
}
