package com.lorvemex.core.webService;

import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.signOn.IUserPrincipal;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Bundles every argument of the longest invokeInputOutputSync overload, so one object can be
 * passed instead of many parameters.
 */
public interface IWebServiceInvocationParameters<SDEF, SER> extends Serializable {

	/**
	 * Gets the value of the serviceDefinition property.
	 *
	 * @return
	 *     possible object is
	 *     {@link SDEF }
	 *
	 */
	SDEF getServiceDefinition();

	/**
	 * Sets the value of the serviceDefinition property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link SDEF }
	 *
	 */
	void setServiceDefinition(SDEF value);

	/**
	 * Gets the value of the epr property.
	 *
	 * @return
	 *     possible object is
	 *     {@link SER }
	 *
	 */
	SER getEpr();

	/**
	 * Sets the value of the epr property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link SER }
	 *
	 */
	void setEpr(SER value);

	/**
	 * Gets the value of the operationName property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	String getOperationName();

	/**
	 * Sets the value of the operationName property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	void setOperationName(String value);

	/**
	 * Gets the value of the arguments property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Object[] }
	 *
	 */
	Object[] getArguments();

	/**
	 * Sets the value of the arguments property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Object[] }
	 *
	 */
	void setArguments(Object[] value);

	/**
	 * Gets the value of the classloader property.
	 *
	 * @return
	 *     possible object is
	 *     {@link ClassLoader }
	 *
	 */
	ClassLoader getClassloader();

	/**
	 * Sets the value of the classloader property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link ClassLoader }
	 *
	 */
	void setClassloader(ClassLoader value);

	/**
	 * Gets the value of the useWrappedMessaging property.
	 *
	 */
	boolean isUseWrappedMessaging();

	/**
	 * Sets the value of the useWrappedMessaging property.
	 *
	 */
	void setUseWrappedMessaging(boolean value);

	/**
	 * Gets the value of the transportType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	String getTransportType();

	/**
	 * Sets the value of the transportType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	void setTransportType(String value);

	/**
	 * Gets the value of the headers property.
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Object }
	 *
	 *
	 */
	List<Object> getHeaders();

	/**
	 * Sets the value of the headers property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Object }
	 *
	 */
	void setHeaders(List<Object> value);

	/**
	 * Gets the value of the timeoutMillis property.
	 *
	 */
	long getTimeoutMillis();

	/**
	 * Sets the value of the timeoutMillis property.
	 *
	 */
	void setTimeoutMillis(long value);

	/**
	 * Gets the value of the requestTransform property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	String getRequestTransform();

	/**
	 * Sets the value of the requestTransform property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	void setRequestTransform(String value);

	/**
	 * Gets the value of the requestParams property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Map<String,?> }
	 *
	 */
	Map<String,String> getRequestParams();

	/**
	 * Sets the value of the requestParams property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Map<String,?> }
	 *
	 */
	void setRequestParams(Map<String,String> value);

	/**
	 * Gets the value of the responseTransform property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	String getResponseTransform();

	/**
	 * Sets the value of the responseTransform property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	void setResponseTransform(String value);

	/**
	 * Gets the value of the responseParams property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Map<String,?> }
	 *
	 */
	Map<String,String> getResponseParams();

	/**
	 * Sets the value of the responseParams property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Map<String,?> }
	 *
	 */
	void setResponseParams(Map<String,String> value);

	/**
	 * Gets the value of the faultTransform property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	String getFaultTransform();

	/**
	 * Sets the value of the faultTransform property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	void setFaultTransform(String value);

	/**
	 * Gets the value of the faultParams property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Map<String,?> }
	 *
	 */
	Map<String,String> getFaultParams();

	/**
	 * Sets the value of the faultParams property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Map<String,?> }
	 *
	 */
	void setFaultParams(Map<String,String> value);

	/**
	 * Gets the value of the operationConnectionParameters property.
	 *
	 * @return
	 *     possible object is
	 *     {@link java.util.List<IParameterDef> }
	 *
	 */
	java.util.List<IParameterDef> getOperationConnectionParameters();

	/**
	 * Sets the value of the operationConnectionParameters property.
	 *
	 * @param operationConnectionParameters
	 *     allowed object is
	 *     {@link java.util.List<IParameterDef> }
	 *
	 */
	void setOperationConnectionParameters(java.util.List<IParameterDef> operationConnectionParameters);

	/**
	 * The user and device ids here are the values that fill the signed on user and device id
	 * headers.
	 */
	void setUserId(String userId);

	String getUserId();

	public void setDeviceId(String deviceId);

	public String getDeviceId();

	/**
	 * Selects whether the call goes through the Axiom XML object model.
	 */
	public void setUsingAxiom(boolean isUsingAxiom);

	public boolean isUsingAxiom();

	public void setUserPrincipal(IUserPrincipal userPrinciple);

	public IUserPrincipal getUserPrincipal();



}
