/*
 * Keeps the WSDL definitions loaded for the process and answers lookups over them. loadWSDL reads
 * a document and passes it to addWSDL, which stores the definition and fills the message, partner
 * link type, variable property and alias maps from it. Queries either scan every stored definition
 * in set order, so which one wins among several matches is not fixed, or read the maps built at
 * add time. A service name given to setServiceName is kept as the fallback for getServiceName. The
 * collections are plain HashMaps and a HashSet with no synchronization.
 */
package com.lorvemex.core.wsdl;

import com.lorvemex.core.bpel.partnerLink.IPLTPortType;
import com.lorvemex.core.bpel.partnerLink.IPLTRole;
import com.lorvemex.core.bpel.partnerLink.IPartnerLinkType;
import com.lorvemex.core.bpel.varprop.IVariableProperty;
import com.lorvemex.core.bpel.varprop.IVariablePropertyAlias;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.WSDLUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * The default implementation of IWSDLCache.
 *
 *
 */
public class WSDLCache implements IWSDLCache {

    /**
     * Every definition accepted by addWSDL; being a HashSet, iteration order is unspecified and a
     * definition already in the set is not stored twice.
     */
    protected Set<Definition> definitions = new HashSet<Definition>();
    /**
     * Messages from all added definitions keyed by QName; when two definitions declare the same
     * message name, the later add replaces the earlier entry.
     */
    protected Map<QName, Message> messageDefinitions = new HashMap<QName, Message>();
    /**
     * Partner link types keyed by the owning definition's target namespace plus the type's local
     * name, filled by updateExtensibilityElementCache.
     */
    protected Map<QName, IPartnerLinkType> partnerLinkTypes = new HashMap<QName, IPartnerLinkType>();
    /**
     * Variable properties keyed the same way as partner link types, namespace from the enclosing
     * definition.
     */
    protected Map<QName, IVariableProperty> variableProperties = new HashMap<QName, IVariableProperty>();
    /**
     * Aliases grouped by the property QName each alias names; a list because several aliases, for
     * different message types or elements, can refer to one property.
     */
    protected Map<QName, List<IVariablePropertyAlias>> variablePropertyAliases = new HashMap<QName, List<IVariablePropertyAlias>>();
    /**
     * Unwrapped part details stored and returned exactly as given through setUnwrappedPartDetails;
     * nothing in this class computes them.
     */
    protected Map<QName, List<WSDLUtils.UnwrappedPartDetails>> partDetails = new HashMap<QName, List<WSDLUtils.UnwrappedPartDetails>>();
    private static Logger logger = Logger.getLogger(WSDLCache.class.getName());

    // Service name returned when none can be determined from the loaded WSDL definitions.
    private QName currentServiceName = null;

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#loadWSDL(java.lang.String, java.lang.String)
     */
    @Override
    public Definition loadWSDL(String contextURI, String wsdlURI) {
        try {
            // Resolution of contextURI and wsdlURI is left to the locator, which is built with the
            // calling thread's context class loader.
            Definition definition = WSDLUtils.readWsdl(null, new ApplicationHomeWSDLLocator(contextURI, wsdlURI,
                                                                                            Thread.currentThread().getContextClassLoader()));
            // Caching happens only after a successful read, so a failed load leaves every map
            // unchanged.
            addWSDL(definition);

            return definition;
        } catch (WSDLException e) {
            // Read failures are logged and not rethrown; callers see only the null return.
            logger.log(Logger.LOG_ERROR, WSDLCache.class.getSimpleName() + ":" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#loadWSDL(java.lang.String)
     */
    @Override
    public Definition loadWSDL(String wsdlURL) {
        // A null context URI leaves the locator only the WSDL URL to resolve.
        return loadWSDL(null, wsdlURL);
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#addWSDL(javax.wsdl.Definition)
     */
    @Override
    public void addWSDL(Definition wsdl) {
        // A null definition is ignored and all caches stay as they were.
        if (wsdl != null) {
            definitions.add(wsdl);

            // Messages and extensibility elements are copied into the maps on every call, even
            // when the set already held this definition.
            updateMessages(wsdl);
            updateExtensibilityElementCache(wsdl);
        }
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getDefinition(javax.xml.namespace.QName)
     */
    @Override
    public Definition getDefinition(QName serviceName) {
        Definition definition;
        // Linear scan over all definitions; the first one declaring the service is returned, and
        // since the set is unordered, which one wins when several declare it is not fixed.
        for (Iterator<?> defIter = definitions.iterator(); defIter.hasNext();) {
            definition = (Definition) defIter.next();

            if (definition.getService(serviceName) != null) {
                return definition;
            }
        }

        return null;
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getDefinitions()
     */
    @Override
    public Collection<Definition> getDefinitions() {
        // A new list is built on each call, so callers can change it without touching the cached
        // set.
        Collection<Definition> result = new ArrayList<Definition>();
        result.addAll(definitions);
        return result;
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getDefinitionByMessage(javax.xml.namespace.QName)
     */
    @Override
    public Definition getDefinitionByMessage(QName serviceName) {
        // The argument is matched against message names through getMessage; the first definition
        // declaring that message is returned.
        Definition definition;
        for (Iterator<?> defIter = definitions.iterator(); defIter.hasNext();) {
            definition = (Definition) defIter.next();

            if (definition.getMessage(serviceName) != null) {
                return definition;
            }
        }

        return null;
    }


    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getDefinitionsByPortType(javax.xml.namespace.QName)
     */
    @Override
    public List<Definition> getDefinitionsByPortType(QName serviceName) {
        // Unlike getDefinition, this collects every definition declaring the port type and returns
        // an empty list when none does.
        List<Definition> result = new ArrayList<Definition>();
        Definition definition;
        for (Iterator<?> defIter = definitions.iterator(); defIter.hasNext();) {
            definition = (Definition) defIter.next();
            if (definition.getPortType(serviceName) != null) {
                result.add(definition);
            }
        }

        return result;
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getServiceName(javax.xml.namespace.QName, java.lang.String, java.lang.String)
     */
    @Override
    public QName getServiceName(QName partnerLinkTypeName, String partnerLink, String partnerRole) {
        // Falls back to the name last passed to setServiceName, which is null until that method is
        // called.
        Service service = getService(partnerLinkTypeName, partnerLink, partnerRole);

        if (service != null) {
            return service.getQName();
        } else {
            return currentServiceName;
        }
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getService(javax.xml.namespace.QName, java.lang.String, java.lang.String)
     */
    @Override
    public Service getService(QName partnerLinkTypeName, String partnerLink, String partnerRole) {
        Definition definition;
        Map<?, ?> services;
        Map<String, IPartnerLinkType> partnerLinkTypes;
        IPLTRole selectedRole;
        IPLTRole role;
        IPartnerLinkType partnerLinkType;
        List<IPLTRole> roleList;

        // A definition qualifies when any of its partner link types has the requested local name
        // and a role named partnerRole; the first service from that definition's getAllServices
        // map is then returned.
        for (Iterator<?> defIter = definitions.iterator(); defIter.hasNext();) {
            definition = (Definition) defIter.next();
            services = definition.getAllServices();
            selectedRole = null;

            // Partner link types are read from the definition itself on each call, not from the
            // partnerLinkTypes field.
            partnerLinkTypes = WSDLUtils.getAllPartnerLinkTypes(definition);

            // Find the requested role in a partner link type with the given name
            for (Iterator<IPartnerLinkType> pltIter = partnerLinkTypes.values().iterator(); pltIter.hasNext();) {
                partnerLinkType = pltIter.next();

                // Only the local part is compared, so same-named partner link types in different
                // namespaces all match.
                if (partnerLinkTypeName.getLocalPart().equals(partnerLinkType.getName())) {
                    // found PartnerLinkType
                    roleList = partnerLinkType.getRoles();

                    for (Iterator<IPLTRole> roleIter = roleList.iterator(); roleIter.hasNext();) {
                        role = roleIter.next();

                        if (role.getName().equals(partnerRole)) {
                            selectedRole = role;
                            break;
                        }
                    }

                    // Stops scanning partner link types once a role is found; otherwise later
                    // same-named types are still tried.
                    if (selectedRole != null) {
                        break;
                    }
                }
            }

            // A matching role in a definition without services does not end the search; the next
            // definition is tried.
            if ((selectedRole != null) && (services.size() > 0)) {
                // When the definition has several services, which one comes first depends on the
                // map's iteration order; a definition with services A and B may yield either.
                return (Service) services.values().iterator().next();
            }
        }

        return null;
    }


    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#setServiceName(javax.xml.namespace.QName, java.lang.String, java.lang.String, javax.xml.namespace.QName)
     */
    @Override
    public void setServiceName(QName partnerLinkTypeName, String partnerLink, String partnerRole, QName serviceName) {
        // Only serviceName is kept; the other arguments are not used, and each call replaces the
        // previous value for every partner link.
        currentServiceName = serviceName;
    }

    // Message Part level support

    /* (non-Javadoc)
     * @see com.lorvemex.core.wsdl.IWSDLCache#getMessage(javax.xml.namespace.QName)
     */
    @Override
    public Message getMessage(QName messageName) {
        // Reads the map filled at add time, so only messages of definitions added through addWSDL
        // are found.
        return messageDefinitions.get(messageName);
    }

    @Override
    public Collection<QName> getMessages() {
        // The key set is a live view of the map: later adds show up in it, and removing from it
        // removes cached messages.
        return messageDefinitions.keySet();
    }

    @Override
    public List<WSDLUtils.UnwrappedPartDetails> getUnwrappedPartDetails(QName messageName) {
        return partDetails.get(messageName);
    }

    @Override
    public void setUnwrappedPartDetails(QName messageName, List<WSDLUtils.UnwrappedPartDetails> details) {
        // Replaces any list stored earlier under the same message name.
        partDetails.put(messageName, details);
    }

    // PortType level support


    /**
     * Finds the named operation of the given port type in the loaded definitions.
     */
    @Override
    public Operation getOperation(QName serviceName, QName portTypeName, String operationName) {
        Definition definition;
        PortType portType;
        List<?> operations;
        Operation operation;

        // serviceName is not consulted; the first definition whose port type of that name has an
        // operation with the given name wins, and overloaded operations return the first in list
        // order.
        for (Iterator<?> defIter = definitions.iterator(); defIter.hasNext();) {
            definition = (Definition) defIter.next();
            portType = definition.getPortType(portTypeName);

            if (portType != null) {
                operations = portType.getOperations();

                for (Iterator<?> iter = operations.iterator(); iter.hasNext();) {
                    operation = (Operation) iter.next();

                    if (operationName.equals(operation.getName())) {
                        return operation;
                    }
                }
            }
        }

        return null;
    }

    // PartnerLinkType level support

    @Override
    public Collection<QName> getPartnerLinkTypeNames() {
        return partnerLinkTypes.keySet();
    }

    @Override
    public Collection<QName> getPartnerLinkTypeNames(QName portType) {
        Collection<QName> resultSet = new ArrayList<QName>();

        // A partner link type is added once per role that uses the port type, so a type whose two
        // roles share it appears twice in the result.
        for (QName name : partnerLinkTypes.keySet()) {
            IPartnerLinkType plt = partnerLinkTypes.get(name);

            Collection<IPLTRole> roles = plt.getRoles();
            for (IPLTRole role : roles) {
                IPLTPortType pltPT = role.getPortType();
                if (pltPT.getName().equals(portType)) {
                    resultSet.add(name);
                }
            }
        }

        return resultSet;
    }

    @Override
    public String getRoleName(QName partnerLinkTypeName, QName portType) {
        // Only cached partner link types are searched; the first role whose port type QName
        // matches gives the name, otherwise null.
        IPartnerLinkType plt = partnerLinkTypes.get(partnerLinkTypeName);

        if (plt != null) {
            Collection<IPLTRole> roles = plt.getRoles();
            for (IPLTRole role : roles) {
                IPLTPortType pltPT = role.getPortType();

                if (pltPT.getName().equals(portType)) {
                    return role.getName();
                }
            }
        }

        return null;
    }

    @Override
    public Collection<String> getRoleNames(QName partnerLinkTypeName) {
        // An unknown partner link type yields an empty collection rather than null.
        IPartnerLinkType plt = partnerLinkTypes.get(partnerLinkTypeName);
        Collection<String> roles = new ArrayList<String>();

        if (plt != null) {
            for (IPLTRole role : plt.getRoles()) {
                roles.add(role.getName());
            }
        }

        return roles;
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#isPartnerLinkTypePresent(javax.xml.namespace.QName)
     */
    @Override
    public boolean isPartnerLinkTypePresent(QName partnerLinkTypeName) {
        // Exact QName match, namespace included, unlike getService, which compares local parts
        // only.
        return partnerLinkTypes.keySet().contains(partnerLinkTypeName);
    }

    @Override
    public QName getPortType(QName partnerLinkType, String roleName) {
        // Example: with roles buyer and seller, asking for seller returns the seller role's port
        // type QName; an unknown role or partner link type returns null.
        IPartnerLinkType plt = partnerLinkTypes.get(partnerLinkType);
        if (plt == null) {
            return null;
        }

        List<IPLTRole> roles = plt.getRoles();
        for (IPLTRole role : roles) {
            if (role.getName().equals(roleName)) {
                return role.getPortType().getName();
            }
        }

        return null;
    }

    // Service level support

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getPortType(javax.xml.namespace.QName)
     */
    @Override
    public List<PortType> getPortType(QName portTypeName) {
        // One entry per definition declaring the port type, so the list can hold several PortType
        // objects with the same QName.
        List<PortType> matches = new ArrayList<PortType>();
        Iterator<Definition> iter = definitions.iterator();

        while (iter.hasNext()) {
            Definition definition = iter.next();
            PortType portType = definition.getPortType(portTypeName);

            if (portType != null) {
                matches.add(portType);
            }
        }

        return matches;
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getPortType(javax.xml.namespace.QName, javax.xml.namespace.QName)
     */
    @Override
    public List<PortType> getPortType(QName serviceName, QName portTypeName) {
        List<PortType> matches = new ArrayList<PortType>();
        Iterator<Definition> iter = definitions.iterator();

        while (iter.hasNext()) {
            Definition definition = iter.next();
            PortType portType = definition.getPortType(portTypeName);

            // The port type and the service need only be declared in the same definition; nothing
            // here checks that the service's ports use this port type.
            if ((portType != null) && (definition.getService(serviceName) != null)) {
                matches.add(portType);
            }
        }

        return matches;
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getServices(javax.xml.namespace.QName)
     */
    @Override
    public Collection<QName> getServices(QName portType) {
        // Walks every port of every service and compares the QName of the port type reached
        // through its binding; a service with two such ports is added twice.
        Collection<QName> services = new ArrayList<QName>();
        Iterator<Definition> iter = definitions.iterator();

        while (iter.hasNext()) {
            Definition definition = iter.next();
            // Only services of this definition's own services map are walked, while getService
            // uses getAllServices.
            Map<?, ?> serviceMap = definition.getServices();
            Iterator<?> serviceNames = serviceMap.keySet().iterator();

            while (serviceNames.hasNext()) {
                QName serviceName = (QName) serviceNames.next();
                Service service = definition.getService(serviceName);
                Map<?, ?> portMap = service.getPorts();
                Iterator<?> portNames = portMap.keySet().iterator();

                while (portNames.hasNext()) {
                    String portName = (String) portNames.next();
                    Port port = (Port) portMap.get(portName);
                    Binding binding = port.getBinding();
                    PortType bindingPortType = binding.getPortType();

                    if (bindingPortType != null) {
                        QName portTypeOfPort = binding.getPortType().getQName();

                        if (portTypeOfPort.equals(portType)) {
                            services.add(serviceName);
                        }
                    }
                }
            }
        }

        return services;
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getInputMessageType(javax.xml.namespace.QName, java.lang.String, java.lang.String)
     */
    @Override
    public QName getInputMessageType(QName portTypeName, String operation, String inputName) {
        // A null inputName matches any input; otherwise the operation's input name must equal it.
        // Example: operations order with input orderIn and order with input orderAlt, asked with
        // orderAlt, return orderAlt's message.
        List<PortType> portTypes = getPortType(portTypeName);
        Iterator<PortType> iter1 = portTypes.iterator();

        while (iter1.hasNext()) {
            PortType portType = iter1.next();
            List<?> operations = portType.getOperations();
            Iterator<?> iter2 = operations.iterator();

            while (iter2.hasNext()) {
                Operation op = (Operation) iter2.next();

                if (op.getName().equals(operation) && (inputName == null || inputName.equals(op.getInput().getName()))) {
                    // Returns the input message of the first operation with this name (and input
                    // name, when given) across every definition that declares the port type.
                    return op.getInput().getMessage().getQName();
                }
            }
        }

        return null;
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#isValidCallCombination(javax.xml.namespace.QName, javax.xml.namespace.QName, java.lang.String)
     */
    @Override
    public boolean isValidCallCombination(QName portType, QName serviceName, String operation) {
        // Any null or empty argument makes the combination invalid at once.
        if ((portType == null) || (serviceName == null) || StringUtils.isEmpty(operation)) {
            return false;
        }

        List<PortType> portTypes = getPortType(portType);

        Iterator<PortType> iter1 = portTypes.iterator();
        while (iter1.hasNext()) {
            PortType matchingPortType = iter1.next();

            if (matchingPortType == null) {
                return false;
            }

            // Services are found by port type QName across all definitions, so the service need
            // not sit in the same definition as matchingPortType.
            Collection<QName> serviceNames = getServices(portType);

            // No service anywhere implements the port type, so no later iteration could succeed.
            if (serviceNames.size() == 0) {
                return false;
            }

            Iterator<QName> iter2 = serviceNames.iterator();
            while (iter2.hasNext()) {
                QName service = iter2.next();

                if (service.equals(serviceName)) {
                    List<?> operations = matchingPortType.getOperations();

                    // An empty operation list returns false at once instead of trying further port
                    // types.
                    if (operations.size() == 0) {
                        return false;
                    }

                    Iterator<?> iter3 = operations.iterator();
                    while (iter3.hasNext()) {
                        Operation op = (Operation) iter3.next();

                        // Example: port type P with operation submit and service S binding P; (P,
                        // S, submit) returns true, while (P, S, cancel) falls through to false.
                        if (op.getName().equals(operation)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getAlias(javax.xml.namespace.QName)
     */
    @Override
    public IVariablePropertyAlias getAlias(QName varPropName) {
        // Picks the first alias registered for the property, in the order definitions were added
        // and their elements listed.
        List<IVariablePropertyAlias> aliases = variablePropertyAliases.get(varPropName);
        if (aliases != null && aliases.size() > 0) {
            return aliases.get(0);
        } else {
            return null;
        }
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getAliasForMessageType(javax.xml.namespace.QName, javax.xml.namespace.QName)
     */
    @Override
    public IVariablePropertyAlias getAliasForMessageType(QName varPropName, QName messageType) {
        List<IVariablePropertyAlias> aliases = variablePropertyAliases.get(varPropName);

        if (aliases == null) {
            // A missing property is reported on standard error rather than through the class
            // logger; a property with aliases but none for this message type returns null without
            // a message.
            System.err.println("No property aliases found for variable property: " + varPropName);

            return null;
        }

        for (IVariablePropertyAlias alias : aliases) {
            // Aliases without a message type are skipped.
            if ((alias.getMessageType() != null) && alias.getMessageType().equals(messageType)) {
                return alias;
            }
        }

        return null;
    }

    /**
     * This is a dummy method and should not be used.
     *
     * @param varPropName    ignored
     * @param type        ignored
     *
     * @return    null
     */
    @Override
    public IVariablePropertyAlias getAliasForType(QName varPropName, QName type) {
        return null;
    }

    /**
     * @see com.lorvemex.core.wsdl.IWSDLCache#getAliasForElement(javax.xml.namespace.QName, javax.xml.namespace.QName)
     */
    @Override
    public IVariablePropertyAlias getAliasForElement(QName varPropName, QName element) {
        List<IVariablePropertyAlias> aliases = variablePropertyAliases.get(varPropName);

        if (aliases == null) {
            return null;
        }

        for (IVariablePropertyAlias alias : aliases) {
            // Only aliases that are also ExtensibilityElements can match, through their element
            // type QName; all others are passed over.
            if (alias instanceof ExtensibilityElement) {
                ExtensibilityElement extElement = (ExtensibilityElement) alias;
                if ((extElement.getElementType() != null) && extElement.getElementType().equals(element)) {
                    return alias;
                }
            }
        }

        return null;
    }


    /**
     * Adds the messages of the given definition to the message cache.
     * @param definition
     */
    private void updateMessages(Definition definition) {
        QName messageName;
        Message message;
        // Entries with the same message name are overwritten by this definition's messages.
        Iterator<?> messageNames = definition.getMessages().keySet().iterator();

        while (messageNames.hasNext()) {
            messageName = (QName) messageNames.next();
            message = definition.getMessage(messageName);
            messageDefinitions.put(messageName, message);
        }
    }

    /**
     * This method populates the class variables partnerLinkTypes, variableProperties and variablePropertyAliases
     * using the given definition instance.
     */
    private void updateExtensibilityElementCache(Definition definition) {
        // Only the definition's top-level extensibility elements are inspected; elements of other
        // types are skipped.
        List<?> extElements = definition.getExtensibilityElements();
        for (Object extEle : extElements) {
            if (extEle instanceof IPartnerLinkType) {
                IPartnerLinkType plt = (IPartnerLinkType) extEle;

                // Partner link types and properties take the enclosing definition's target
                // namespace, while aliases use the property QName they reference, so an alias can
                // attach to a property declared in another document.
                QName pltQName = new QName(definition.getTargetNamespace(), plt.getName());
                partnerLinkTypes.put(pltQName, plt);
            } else if (extEle instanceof IVariableProperty) {
                IVariableProperty varProp = (IVariableProperty) extEle;

                QName varPropName = new QName(definition.getTargetNamespace(), varProp.getName());
                variableProperties.put(varPropName, varProp);
            } else if (extEle instanceof IVariablePropertyAlias) {
                IVariablePropertyAlias varPropAlias = (IVariablePropertyAlias) extEle;

                QName varPropName = varPropAlias.getPropertyName();
                // The alias list is created on first use and aliases are appended in encounter
                // order, which getAlias relies on for its first pick.
                List<IVariablePropertyAlias> aliases = variablePropertyAliases.get(varPropName);
                if (aliases == null) {
                    aliases = new ArrayList<IVariablePropertyAlias>();
                    variablePropertyAliases.put(varPropName, aliases);
                }
                aliases.add(varPropAlias);
            }
        }
    }
}
