package com.lorvemex.core.webService.epr;

import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.core.signOn.IUserPrincipal;

import java.util.List;
import java.util.Map;

/**
 * A Http {@code com.lorvemex.core.processConnections.IEndpointReference} for resolving 
 * Endpoints that communicate with one or more services over the Http Transport protocol
 * 
 * @see com.lorvemex.core.processConnections.IEndpointReference
 */
public interface IHttpServiceEndpointReference 
	extends ITcpEndpoint, IPropertyMap, IBaseServiceEndpointReference, IAuthenticatedEndpointReference {
	
	/**
	 * This will set the value of {@code httpMethod}
	 * @param httpMethod value of the HTTPMethod to set
	 */
	void setHttpMethod(HTTPMethod httpMethod);
	
	/**
	 * Use to get the Value of {@code httpMethod}
	 * @return httpmethod {@code HTTPMethod} 
	 */
	HTTPMethod getHttpMethod();
	
	/**
	 * This will set the value of {@code QueryParams}
	 * @param queryParams value of the queryParams value to set
	 */
	void setQueryParams(List<IParameterDef> queryParams);
	
	/**
	 * Use to get the Value of {@code queryParams}
	 * @return queryParams value {@code List<IParameterDef>} 
	 */
	List<IParameterDef> getQueryParams();
	
	/**
	 *  This will set the value of {@code headers}
	 * @param headers
	 */
	void setHeaders(Map<String, String> headers);
	
	/**
	 *  Use to get the value for {@code headers}
	 * @return  the headers value {@code Map<String, String>}
	 */
	Map<String, String> getHeaders();
	
	/**
	 * This will set the value of {@code IsRedirectable}
	 * @param isRedirectable
	 */
	void setIsRedirectable(boolean isRedirectable);
	
	/**
	 * Use to get the the value for {@code isRedirectable}
	 * @return value for {@code isRedirectable}
	 */
	public boolean getIsRedirectable();
	
	/**
	 * Builds the url for a request.
	 * @param requestProperties the request properties
	 * @return fully populated Url string
	 */
	String buildUrl(Map<String, String> requestProperties);
	
	
	/**
	 * Use this to set the value for {@code AuthenticationPrincipal}.
	 * 
	 * @param autenticationPrincipal the endpoint authentication principal value.    {@code AuthenticationPrincipal} 
	 */
	public void setAuthenticationPrincipal(IUserPrincipal autenticationPrincipal);
	
	/**
	 * Use this to get the {@code AuthenticationPrincipal} value. 
	 *
	 * @return the AuthenticationPrincipal value by		 {@code com.lorvemex.core.signOn.IUserPrincipal }
   	 */
	public IUserPrincipal getAuthenticationPrincipal();
	
	/**
	 * Defines the HTTP request method types. 
	 */
	public enum HTTPMethod {
		
		/**
		 * Each constant carries its wire name, so getMethodName returns the exact HTTP verb text
		 * rather than relying on name().
		 */
		GET ("GET"),
		POST ("POST"),
		PUT ("PUT"),
		DELETE ("DELETE"),
		PATCH ("PATCH")
		;
		
		/**
		 * Set once in the constructor and never reassigned, so each constant always reports the
		 * same method name.
		 */
		private String methodName;
		
		/**
		 * Constructs the HTTPMethod enumeration value
		 * @param value HTTP method name
		 */
		private HTTPMethod(String value){ 
			this.methodName = value;
		} 
		
		/**
		 * Returns the HTTP method name associated with an enumeration value
		 * @return HTTP method name
		 */
		public String getMethodName(){
			return this.methodName;
		}
	}
	
}
