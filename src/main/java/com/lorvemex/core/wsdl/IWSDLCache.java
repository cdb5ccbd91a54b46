package com.lorvemex.core.wsdl;

import com.lorvemex.core.bpel.varprop.IVariablePropertyAlias;
import com.lorvemex.core.utilities.WSDLUtils;

import java.util.Collection;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

/**
 * A common interface to provide an abstraction of
 * lookup for WSDL definitions in a WSDLCache bean.
 * 
 */
public interface IWSDLCache  {

    /**
     * Loads the WSDL definition from the given location 
     * and adds it under the name specified.
     */
    Definition loadWSDL(String definitionName, String definitionLocation);

    /**
     * Loads the WSDL definition from the given location 
     * and adds it under a name based on the target namespace.
     */
    Definition loadWSDL(String definitionLocation);

    /**
     * Adds a WSDL defintion into the cache.
     */
    void addWSDL(Definition wsdl);

    /**
     * Gets the WSDL definition impl from the definitionName.
     */
    Definition getDefinition(QName definitionName);

    /**
     * Returns the collection of registered definitions.
     */
    Collection<Definition> getDefinitions();

    /**
     * Gets the Definition impl containing the specific message.
     */
    Definition getDefinitionByMessage(QName messageName);

    /**
     * Returns the list of definitions that contain the portType.
     */
    List<Definition> getDefinitionsByPortType(QName portTypeName);

    /**
     * Gets the service name from the service map using the operation 
     * details given.
     */
    QName getServiceName(QName definitionName,
                         String service, String port);

    /**
     * Gets the service created on the definition name given.
     */
    public Service getService(QName definitionName, String serviceName,
                               String portName);

    /**
     * Adds a Service to the internal service map.
     */
    public void setServiceName(QName definitionName, String service,
                               String port, QName serviceName);

    /**
     * Gets the Message impl from the messageName.
     */
    Message getMessage(QName messageName);

    /**
     * Gets the names of all known messages.
     */
    Collection<QName> getMessages();

    /**
     * Gets the un wrapped part details collection
     */
    List<WSDLUtils.UnwrappedPartDetails> getUnwrappedPartDetails(QName operationName);

    /**
     * Sets the un wrapped part details collection
     */
    void setUnwrappedPartDetails(QName operationName,
                                 java.util.List<WSDLUtils.UnwrappedPartDetails> details);

    /**
     * Get an Operation object from the operation map.
     */
    Operation getOperation(QName porttypename, QName operationname,
                                  String type);

    /**
     * Get the names of all partner link types.
     */
    Collection<QName> getPartnerLinkTypeNames();

    /**
     * Get the partner link type names for the corresponding plink.
     */
    Collection<QName> getPartnerLinkTypeNames(QName plinkName);

    /**
     * Get the role name for the corresponding plink.
     */
    String getRoleName(QName plinkName, QName portType);

    /**
     * Get the list of roler names for the corresponding plink.
     */
    Collection<String> getRoleNames(QName plinkName);

    /**
     * Verifies the presence of the partner link type identified 
     * by the plinkName.
     */
    boolean isPartnerLinkTypePresent(QName plinkName);

    /**
     * Get the port type name from the targetNamespace  and portName.
     */
    QName getPortType(QName targetNamespace, String portName);

    /**
     * Get the port type from the port type name.
     * 
     * @return list of PortType
     */
    List<PortType> getPortType(QName porttype_name);

    /**
     * Get the port type from the port type name and service name.
     */
    List<PortType> getPortType(QName serviceName, QName portTypeName);

    /**
     * Get a list of services that implement the named portType
     * 
     * @param portType The portType QName
     * 
     * @return Collection of service QNames
     */
    Collection<QName> getServices(QName portType);

    /**
     * Get the input message type from a port type, an operation name 
     * and an input name.
     * 
     * @param porttypename QName representing name of port type.
     * @param operationname The operation name.
     * @param inputName The input name.
     * 
     * @return The message QName
     */
    QName getInputMessageType(QName porttypename, String operationname,
                              String inputName);

    /**
     * Check if the combination of port type, operation name and input name 
     * are valid.
     * 
     * @param porttypename QName representing name of port type.
     * @param operationname QName representing the operation name.
     * @param inputname The input name.
     * 
     * @return true if the combination is valid
     */
    boolean isValidCallCombination(QName porttypename, QName operationname,
                                         String inputname);
    /**
     * Retrieve the variable propert alias from an alias QName
     * 
     * @param aliasName The QName of alias to be used to retrieve the 
     * alias object
     * 
     * @return the alias object
     * 
     */
    IVariablePropertyAlias getAlias(QName aliasName);

    /**
     * Retrieve the variable property alias for a message type 
     * and message part
     * 
     * @param messageTypeQName Name of message type used to retrieve alias
     * @param partName The name of the part used to retrive alias
     * 
     * @return the alias object
     * 
     */
    IVariablePropertyAlias getAliasForMessageType(QName messageTypeQName,
                                                  QName partName);

    /**
     * Retrieve the variable property alias for a Type
     * and message part
     * 
     * @param typeQName Name of type used to retrieve alias
     * @param partName The name of the part used to retrive alias
     * 
     * @return the alias object
     * 
     */
    IVariablePropertyAlias getAliasForType(QName typeQName,
                                           QName partName);

    /**
     * Retrieve the variable property alias for a Element
     * and message part
     * 
     * @param elementQName Name of element used to retrieve alias
     * @param partName The name of the part used to retrive alias
     * 
     * @return the alias object
     * 
     */
    IVariablePropertyAlias getAliasForElement(QName elementQName,
                                           QName partName);

}
