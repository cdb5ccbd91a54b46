/*
 * Holds one named set of process connection definitions: the connected processes, connection
 * providers, queues, web service groups, the connections between them, parameters and editor
 * settings, all bound to XML through JAXB field access. Each collection is a keyed map whose
 * setter stores the caller's map as is and whose getter returns the live map. Four of the maps can
 * also be exported as arrays of MapEntry objects. findConnection answers endpoint lookups from a
 * lazily built index over the connections, which it rebuilds whenever the connections map no
 * longer equals the snapshot taken at the last build. The key object is derived from
 * processConnectionsId.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.application.process.ParameterDef;
import com.lorvemex.core.editors.IUIEditorSettings;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.EntityMapTypeAdapter;
import com.lorvemex.core.utilities.MapEntry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;
import com.sun.xml.bind.AnyTypeAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This class defines all the options required to run and execute a Process.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "ProcessConnectionsDef",
    namespace = "http://www.lorvemex.com/core",
    propOrder = {
        "processConnectionsId",
        "name",
        "lastUpdated",
        "connectedProcesses",
        "connectionProviders",
        "queues",
        "webServiceGroups",
        "connections",
        "parameters",
        "uiSettings"
    })
@XmlRootElement(
    name = ProcessConnectionsDef.ENTITY_NAME,
    namespace = "http://www.lorvemex.com/core")
public class ProcessConnectionsDef
        implements IProcessConnectionsDef, ITimestampedEntity
{
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "processConnections";
    // Qualified XML name of this entity, which the classpath and resource reader servers also
    // return as their server name.
    public static final QName ENTITY_QNAME =
        new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    
    // Upper bounds used by the ValidateString annotations on the setters here; the id bound is
    // also used by the key class's setter.
    public static final int MAX_PROCESS_CONNECTIONS_ID_LENGTH = 50;
    public static final int MAX_NAME_LENGTH = 30;
    
    // With field access, every non-transient field not marked XmlTransient is mapped, and all ten
    // such fields are named in the XmlType propOrder. A new mapped field must be added there too,
    // or JAXB rejects the class when it builds its context. XML element order follows propOrder,
    // not field order.
    private Date lastUpdated = null;
    private String processConnectionsId = null;

    // Each map is written through EntityMapTypeAdapter, and LinkedHashMap keeps insertion order,
    // which sets the order of the MapEntry arrays built from it.
    @XmlElement(name = "connectedProcesses")
    @XmlJavaTypeAdapter(EntityMapTypeAdapter.class)
    private Map<IConnectedProcessDefKey, IConnectedProcessDef<?>> connectedProcesses = 
            new LinkedHashMap<IConnectedProcessDefKey, IConnectedProcessDef< ? >>();
    
    // Source for findConnection, getFromConnectionDef and getToConnectionDef; its iteration order
    // decides which connection wins when two share an endpoint.
    @XmlElement(name = "connections")
    @XmlJavaTypeAdapter(EntityMapTypeAdapter.class)
    private Map<IProcessConnectionDefKey, IProcessConnectionDef> connections =
            new LinkedHashMap<IProcessConnectionDefKey, IProcessConnectionDef>();

    @XmlElement(name = "queues")
    @XmlJavaTypeAdapter(EntityMapTypeAdapter.class)
    private Map<IQueueDefKey, IQueueDef> queues =
            new LinkedHashMap<IQueueDefKey, IQueueDef>();
    
    @XmlElement(name = "connectionProviders")
    @XmlJavaTypeAdapter(EntityMapTypeAdapter.class)
    private Map<IConnectionProviderDefKey, IConnectionProviderDef> connectionProviders =
            new LinkedHashMap<IConnectionProviderDefKey, IConnectionProviderDef>();
    
    @XmlElement(name = "webServiceGroups")
    @XmlJavaTypeAdapter(EntityMapTypeAdapter.class)
    private Map<IConnectedProcessDefKey, IWebServiceGroupDef> webServiceGroups =
            new LinkedHashMap<IConnectedProcessDefKey, IWebServiceGroupDef>();

    private String name = null;

    @XmlTransient
    private String id = null;

    // Written as a parameters wrapper element holding one param element per entry, each
    // unmarshalled as ParameterDef.
    @XmlElementWrapper(name = "parameters")
    @XmlElement(name = "param", type = ParameterDef.class)
    private List<IParameterDef> parameters = new ArrayList<IParameterDef>();
    
    // AnyTypeAdapter lets JAXB map this interface-typed value as a plain Object.
    @XmlJavaTypeAdapter(AnyTypeAdapter.class)
    private IUIEditorSettings uiSettings = null;

    public void setLastUpdated(final Date lastUpdated)
        throws PropertyValidationException
    {
        this.lastUpdated = lastUpdated;
    }
    
    public Date getLastUpdated()
    {
        return lastUpdated;
    }
        
    // Only assigns the field; the Key marker and the 1 to 50 character bound are annotations and
    // are not checked inside this method.
    @Key
    @ValidateString(maxLength = MAX_PROCESS_CONNECTIONS_ID_LENGTH,
                    minLength = 1)
    public void setProcessConnectionsId(final String processConnectionsId)
        throws PropertyValidationException
    {
        this.processConnectionsId = processConnectionsId;
    }
    
    // Returns "" for an unset id, while getKey passes the raw field, which may be null, to the
    // key.
    public String getProcessConnectionsId()
    {
        return (processConnectionsId == null ? "" : processConnectionsId);
    }

    // Stores the caller's map itself, so later changes the caller makes to it show through
    // getConnectedProcesses.
    @Required
    @Override
    public void setConnectedProcesses(final Map<IConnectedProcessDefKey, IConnectedProcessDef<?>> connectedProcesses)
        throws PropertyValidationException
    {
        this.connectedProcesses = connectedProcesses;
    }
    
    @Override
    public Map<IConnectedProcessDefKey, IConnectedProcessDef<?>> getConnectedProcesses()
    {
        return connectedProcesses;
    }

    // Copies the entries into a new array in the map's iteration order, one MapEntry each; an
    // empty map gives an empty array.
    @Override
    public Object[] getConnectedProcessesMapEntryArray()
    {
        MapEntry[] mapEntryArray = new MapEntry[connectedProcesses.size()];
        int i = 0;
        for (Map.Entry<?, ?> entry : connectedProcesses.entrySet())
        {
            mapEntryArray[i++] = new MapEntry(entry);
        }
        
        return mapEntryArray;
    }

    // Replacing this map makes findConnection rebuild its index on the next call, unless the new
    // map holds entries equal to the snapshot.
    @Override
    @Required
    public void setProcessConnections(final Map<IProcessConnectionDefKey, IProcessConnectionDef> processConnections)
        throws PropertyValidationException
    {
        this.connections = processConnections;
    }
    
    @Override
    public Map<IProcessConnectionDefKey, IProcessConnectionDef> getProcessConnections()
    {
        return connections;
    }

    // Same copy as for connected processes, taken over the connections map.
    @Override
    public Object[] getProcessConnectionsMapEntryArray()
    {
        MapEntry[] mapEntryArray = new MapEntry[connections.size()];
        int i = 0;
        for (Map.Entry<?, ?> entry : connections.entrySet())
        {
            mapEntryArray[i++] = new MapEntry(entry);
        }
        
        return mapEntryArray;
    }

    public Map<IConnectionProviderDefKey, IConnectionProviderDef> getConnectionProviders()
    {
        return connectionProviders;
    }

    @Override
    public Object[] getConnectionProvidersMapEntryArray()
    {
        MapEntry[] mapEntryArray = new MapEntry[connectionProviders.size()];
        int i = 0;
        for (Map.Entry<?, ?> entry : connectionProviders.entrySet())
        {
            mapEntryArray[i++] = new MapEntry(entry);
        }
        
        return mapEntryArray;
    }

    public void setConnectionProviders(final Map<IConnectionProviderDefKey, IConnectionProviderDef> connectionProviders)
        throws PropertyValidationException
    {
        this.connectionProviders = connectionProviders;
    }
    
    
    @Required
    @Override
    public void setQueues(final Map<IQueueDefKey, IQueueDef> queues)
        throws PropertyValidationException
    {
        this.queues = queues;
    }
    
    @Override
    public Map<IQueueDefKey, IQueueDef> getQueues()
    {
        return queues;
    }

    @Override
    public Object[] getQueuesMapEntryArray()
    {
        MapEntry[] mapEntryArray = new MapEntry[queues.size()];
        int i = 0;
        for (Map.Entry<?, ?> entry : queues.entrySet())
        {
            mapEntryArray[i++] = new MapEntry(entry);
        }
        
        return mapEntryArray;
    }

    @ValidateString(maxLength = MAX_NAME_LENGTH,
                    minLength = 1)
    public void setName(final String name)
        throws PropertyValidationException
    {
        this.name = name;
    }

    // Returns "" when unset, as getProcessConnectionsId does.
    public String getName()
    {
        return (name == null ? "" : name);
    }

    // Linear scan returning the first connection whose target type is PROCESS and whose target id
    // matches the given process's id under StringUtils.compareStrings; returns null when none
    // matches.
    public IProcessConnectionDef getFromConnectionDef(final IConnectedProcessDef<?> connectorDef)
    {
        for (IProcessConnectionDef connection : connections.values())
        {
            if (connection.getToType() == IProcessConnectionDef.IdType.PROCESS)
            {
                if (StringUtils.compareStrings(connection.getToId(), connectorDef.getProcessId()))
                {
                    return connection;
                }
            }
        }
        
        return null;
    }

    // Mirror of getFromConnectionDef on the source side: the first connection whose source is a
    // PROCESS with the given process id, or null.
    public IProcessConnectionDef getToConnectionDef(final IConnectedProcessDef<?> connectorDef)
    {
        for (IProcessConnectionDef connection : connections.values())
        {
            if (connection.getFromType() == IProcessConnectionDef.IdType.PROCESS)
            {
                if (StringUtils.compareStrings(connection.getFromId(), connectorDef.getProcessId()))
                {
                    return connection;
                }
            }
        }
        
        return null;
    }

    @Override
    public Map<IConnectedProcessDefKey, IWebServiceGroupDef> getWebServiceGroups()
    {
        return webServiceGroups;
    }

    @Override
    public void setWebServiceGroups(final Map<IConnectedProcessDefKey, IWebServiceGroupDef> webServiceGroups)
        throws PropertyValidationException
    {
        this.webServiceGroups = webServiceGroups;
    }

    @Override
    public List<IParameterDef> getParameters()
    {
        // Replaces a null list, for example after setParameters(null), with a new empty list
        // stored in the field, so callers can add to the result.
        if (parameters == null)
            parameters = new ArrayList<IParameterDef>();
        
        return parameters;
    }

    @Override
    public void setParameters(final List<IParameterDef> parameters)
    {
        this.parameters = parameters;
    }

    public IUIEditorSettings getUISettings()
    {
        return uiSettings;
    }

    public void setUISettings(final IUIEditorSettings uiSettings)
    {
        this.uiSettings = uiSettings;
    }

    // Built lazily from the connections on a findConnection call and rebuilt when connections no
    // longer match the copy taken at build time. Transient, so it is not serialized and is rebuilt
    // after deserialization.
    private volatile transient Map<ConnectionKey, IProcessConnectionDef> connectionMap;
    private transient Map<IProcessConnectionDefKey, IProcessConnectionDef> connectionMapSource;

    public IProcessConnectionDef findConnection(final IProcessConnectionDef.IdType type,
                                                final String id,
                                                final String hostId,
                                                final String connectionPointId)
    {
        // Fast path without locking. The index is reused only while it exists and connections
        // still equals the snapshot. Map.equals compares entries, so a different map with equal
        // entries keeps the old index.
        if (connectionMap == null || !connections.equals(connectionMapSource))
        {
            // Double-checked locking; safe because connectionMap is volatile.
            synchronized (this)
            {
                // Rechecked under the lock so that only one thread rebuilds when several find a
                // stale index at once.
                if (connectionMap == null || !connections.equals(connectionMapSource))
                {
                    Map<ConnectionKey, IProcessConnectionDef> map =
                            new HashMap<ConnectionKey, IProcessConnectionDef>();
                    
                    // Each connection goes in twice: once under its source endpoint (flag true)
                    // and once under its target endpoint (flag false). If two connections share an
                    // endpoint, the later one in iteration order replaces the earlier.
                    for (IProcessConnectionDef connection : connections.values())
                    {
                        map.put(new ConnectionKey(true,
                                                  connection.getFromType(),
                                                  connection.getFromId(),
                                                  connection.getFromHostId(),
                                                  connection.getFromOutputId()),
                                connection); 

                        map.put(new ConnectionKey(false,
                                                  connection.getToType(),
                                                  connection.getToId(),
                                                  connection.getToHostId(),
                                                  connection.getToInputId()),
                                connection);
                    }
                    
                    // The snapshot is a copy, so adding or removing entries in the live map makes
                    // it differ and triggers a rebuild. It is stored before the volatile
                    // connectionMap write, so a thread that sees the new index also sees the
                    // matching snapshot.
                    connectionMapSource =
                            new LinkedHashMap<IProcessConnectionDefKey, IProcessConnectionDef>(connections);
                    connectionMap = map;
                }
            }
        }

        // Four lookups, and the first match wins. For type PROCESS, id "A", host "h1" and point
        // "out" they are: (source, A, h1, out), then (target, A, h1, out), then the same two with
        // host "". A connection defined without a host id therefore matches a caller on any host.
        ConnectionKey searchKey = new ConnectionKey(true,
                                                    type,
                                                    id,
                                                    hostId,
                                                    connectionPointId);
        
        IProcessConnectionDef result = connectionMap.get(searchKey);
        if (result != null)
        {
            return result;
        }

        // The search key is local to this call and never stored in the map, so changing its fields
        // between lookups disturbs no indexed key.
        searchKey.isFromConnection = false;
        result = connectionMap.get(searchKey);
        if (result != null)
        {
            return result;
        }
        
        // Support connection definitions that don't mention any host id.
        searchKey.isFromConnection = true;
        searchKey.hostId = "";
        result = connectionMap.get(searchKey);
        if (result != null)
        {
            return result;
        }

        searchKey.isFromConnection = false;
        // Returns null when none of the four keys is present.
        return connectionMap.get(searchKey);
    }

    public IProcessConnectionsDefKey getKey()
    {
        // Builds a fresh key on each call from the raw id field.
        return new ProcessConnectionsDefKey(processConnectionsId);
    }

    // Only the id is taken from the key; all other fields stay as they are.
    public void setKeyProperties(IProcessConnectionsDefKey key)
    {
        this.processConnectionsId = key.getProcessConnectionsId();
    }

    // In-memory id, kept out of XML by XmlTransient and separate from processConnectionsId.
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

    // Index key for one connection endpoint: side (source or target), id type, id, host id and
    // connection point id. equals and hashCode use all five fields.
    private static class ConnectionKey
    {
        private boolean isFromConnection;
        private IProcessConnectionDef.IdType idType;
        private String id;
        private String hostId;
        private String connectionId;
        
        public ConnectionKey()
        {
        }
        
        public ConnectionKey(boolean isFromConnection,
                             IProcessConnectionDef.IdType idType,
                             String id,
                             String hostId,
                             String connectionId)
        {
            this.isFromConnection = isFromConnection;
            this.idType = idType;
            this.id = id;
            // Null and empty host and point ids both become "", so either form gives the same key
            // and the host-less fallback in findConnection can match.
            this.hostId = (StringUtils.isEmpty(hostId) ? "" : hostId);
            this.connectionId = (StringUtils.isEmpty(connectionId) ? "" : connectionId);
        }
        
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + connectionId.hashCode();
            result = prime * result + hostId.hashCode();
            result = prime * result + id.hashCode();
            result = prime * result + idType.hashCode();
            // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
            result = prime * result + (isFromConnection ? 1231 : 1237);
            return result;
        }
        
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ConnectionKey other = (ConnectionKey) obj;
            if (!connectionId.equals(other.connectionId))
                return false;
            if (!hostId.equals(other.hostId))
                return false;
            if (!id.equals(other.id))
                return false;
            if (!idType.equals(other.idType))
                return false;
            if (isFromConnection != other.isFromConnection)
                return false;
            
            return true;
        }
        
        @Override
        public String toString()
        {
            return "ConnectionKey [connectionId=" + connectionId + ", hostId=" + hostId
                    + ", id=" + id + ", idType=" + idType + ", isFromConnection="
                    + isFromConnection + "]";
        }
    }
}
