package com.lorvemex.core.webService.epr;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * <p>
 * A definition for a request to resolve a {@code com.lorvemex.core.processConnections.IConnectionPoint}
 * into an {@code com.lorvemex.core.processConnections.IEndpointReference}. 
 * <p>
 */
public interface IResolveEndpointReferenceRequest extends IEntity {
	
	/**
	* Set the identifier for the Process to which the connection point is connected.
	* @property ConnectedProcessId
	* @type string
	* @optional
	*/
	void setConnectedProcessId(String processId) 
		throws PropertyValidationException;	
	
	/**
	 * The identifier for the Process to which the connection point is connected.
	 * @return the value for {@code ConnectedProcessId}
	 */
	String getConnectedProcessId();

	/**
	* Set the identifier for the connection point.
	* @property ConnectionPointId
	* @type string
	* @optional
	*/	
	void setConnectionPointId(String connectionPointId) 
		throws PropertyValidationException;

	/**
	 * The identifier for the connection point. 
	 */
	String getConnectionPointId();
	

	/**
	* Set the identifier of the Host of the {@code ConnectedProcessId}
	* @property ConnectedProcessHostId
	* @type string
	* @optional
	* @expressionContent
	*/
	public void setConnectedProcessHostId(String connectedProcessHostId)
		throws PropertyValidationException;

	/**
	 * Get The identifier of the Host of the {@code ConnectedProcessId}
	 * @return 
	 */
	String getConnectedProcessHostId();
	
	
	/**
	* Set the identifier of the process connections definition.
	* @property ProcessConnectionsDefinitionId
	* @type string
	* @optional
	* @required
	* @expressionContent
	*/
	void setProcessConnectionsDefinitionId(String processConnectionsDefinitionId) 
		throws PropertyValidationException;
	
	/**
	 * The processConnectionsDefinitionId is used to get the {id} as provided in the setter method.
	 * @return
	 */
	String getProcessConnectionsDefinitionId();

	/**
	* The client id for which the connection point is connected.

	* @property ConnectedProcessClientId
	* @type string
	* @optional
	* @expressionContent
	*/
	void setConnectedProcessClientId(String connectedProcessClientId)
		throws PropertyValidationException;
	
	/**
	 * The client id for which the connection point is connected.
	 * @return
	 */
	String getConnectedProcessClientId();
	
	
	/**
	* The ApplicationProcessData of the Application Process.

	* @property Data
	* @type IApplicationProcessData
	* @optional
	* @expressionContent
	*/
	void setData(IApplicationProcessData data)
		throws PropertyValidationException;

	/**
	 * The Data value 
	 * @return the data value 
	 */
	IApplicationProcessData getData();
	
	/**
	 * Sets whether the endpoint authentication elements should be resolved.  
	 * @param resolveAuthentication
	 */
	public void setResolveAuthentication(boolean resolveAuthentication);

	/**
	 * @return the value of the {@code ResolveAuthentication} flag
	 */
	public boolean getResolveAuthentication();
}
