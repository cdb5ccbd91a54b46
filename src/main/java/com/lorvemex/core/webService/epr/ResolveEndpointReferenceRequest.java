/*
 * Carries the identifiers needed to resolve an endpoint reference: the connected process, its
 * connection point, host and client, and the process connections definition. It also carries
 * process data and a flag asking for authentication to be resolved as well. JAXB writes the fields
 * in the listed order. The setters store their argument as given, and none of them throws the
 * declared PropertyValidationException. The getters hide null: each identifier getter returns an
 * empty string and the flag getter returns false, so a caller cannot tell an unset value from an
 * empty one.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.XMLApplicationProcessData;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "ResolveEndpointReferenceRequest", namespace = "http://www.lorvemex.com/core", propOrder = {
    "connectedProcessId",
    "connectionPointId",
    "connectedProcessHostId",
    "processConnectionsDefinitionId",
    "connectedProcessClientId",
    "data",
    "resolveAuthentication"
})
@XmlRootElement(name = ResolveEndpointReferenceRequest.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ResolveEndpointReferenceRequest implements IResolveEndpointReferenceRequest {

    private static final Logger logger = Logger.getLogger(ResolveEndpointReferenceRequest.class);

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "resolveEndpointReferenceRequest";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.ResolveEndpointReferenceRequest";
    // Pairs the data type name with the fully qualified name of the
    // IResolveEndpointReferenceRequest interface rather than of this class.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IResolveEndpointReferenceRequest.class.getName());

    /**
     * The ID of the connected process.
     */
    private String connectedProcessId = null;

    /**
     * The id of the connection point.
     */
    private String connectionPointId = null;

    /**
     * The ID of the connected process host.
     */
    private String connectedProcessHostId = null;

    /**
     * The ID of the process connections definition.
     */
    private String processConnectionsDefinitionId = null;

    /**
     * The ID of the connected process client.
     */
    private String connectedProcessClientId = null;

    // Starts as an empty ApplicationProcessData, so a new request returns non-null data. JAXB
    // reads and writes it as XMLApplicationProcessData. setData accepts null, after which getData
    // returns null.
    @XmlElement(type = XMLApplicationProcessData.class)
    private IApplicationProcessData data = new ApplicationProcessData();
    
    // Boxed, so it can hold null; setResolveAuthentication autoboxes a primitive and never stores
    // null, and the getter maps null to false.
    private Boolean resolveAuthentication = Boolean.FALSE;

    /**
     * {@inheritDoc}
     */
    public void setConnectedProcessId(final String connectedProcessId)
            throws PropertyValidationException {
        this.connectedProcessId = connectedProcessId;
    }

    /**
     * {@inheritDoc}
     */
    public String getConnectedProcessId() {
        // Example: when no connected process ID was set, this returns "" rather than null, so
        // callers can compare or concatenate it without a null check.
        return this.connectedProcessId == null ? "" : this.connectedProcessId;
    }

    /**
     * {@inheritDoc}
     */
    public void setConnectionPointId(final String connectionPointId)
            throws PropertyValidationException {
        this.connectionPointId = connectionPointId;
    }

    /**
     * {@inheritDoc}
     */
    public String getConnectionPointId() {
        return this.connectionPointId == null ? "" : this.connectionPointId;
    }

    /**
     * {@inheritDoc}
     */
    public void setConnectedProcessHostId(final String connectedProcessHostId)
            throws PropertyValidationException {
        this.connectedProcessHostId = connectedProcessHostId;
    }

    /**
     * {@inheritDoc}
     */
    public String getConnectedProcessHostId() {
        return this.connectedProcessHostId == null ? "" : this.connectedProcessHostId;
    }

    /**
     * {@inheritDoc}
     */
    public void setProcessConnectionsDefinitionId(final String processConnectionsDefinitionId)
            throws PropertyValidationException {
        this.processConnectionsDefinitionId = processConnectionsDefinitionId;
    }

    /**
     * {@inheritDoc}
     */
    public String getProcessConnectionsDefinitionId() {
        // Same null-to-empty rule as the other identifier getters; a value set to "" and a value
        // never set both read back as "".
        return this.processConnectionsDefinitionId == null ? ""
                : this.processConnectionsDefinitionId;
    }

    /**
     * {@inheritDoc}
     */
    public void setConnectedProcessClientId(final String connectedProcessClientId)
            throws PropertyValidationException {
        this.connectedProcessClientId = connectedProcessClientId;
    }

    /**
     * {@inheritDoc}
     */
    public String getConnectedProcessClientId() {
        return this.connectedProcessClientId == null ? "" : this.connectedProcessClientId;
    }

    /**
     * {@inheritDoc}
     */
    public void setData(final IApplicationProcessData data) throws PropertyValidationException {
        this.data = data;
    }

    /**
     * {@inheritDoc}
     */
    public IApplicationProcessData getData() {
        return this.data;
    }

    /**
     * {@inheritDoc}
     */
    public void setResolveAuthentication(final boolean resolveAuthentication) {
        this.resolveAuthentication = resolveAuthentication;
    }

    /**
     * {@inheritDoc}
     */
    public boolean getResolveAuthentication() {
        // Null falls back to false before unboxing to the primitive return type, so this cannot
        // throw on a null field.
        return this.resolveAuthentication == null ? Boolean.FALSE : this.resolveAuthentication;
    }

    /**
     * {@inheritDoc}
     */
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
