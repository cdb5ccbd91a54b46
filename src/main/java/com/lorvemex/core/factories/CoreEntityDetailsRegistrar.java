/*
 * Registers the core platform's entity types with an entity-details factory, pairing each XML
 * qualified name with the Java class behind it. registerEntities is the interface entry point and
 * hands the factory to registerLocalEntities, which makes one registerEntity call per type, each
 * built by the static createEntityDetails helper. Each registration carries a local name, a
 * namespace, the class, an optional extended name and the shared messages base name. The extended
 * name lets several subtypes share a parent name such as connectionProvider or
 * queueProviderEndpointReference. The first block gives most entities an extended name, while the
 * second block passes null in every call, so each extended name there becomes the entity's own
 * name.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.InvokeProcessServiceMessage;
import com.lorvemex.core.application.process.InvokeProcessServiceResponse;
import com.lorvemex.core.bpel.info.BPELInfo;
import com.lorvemex.core.bpel.info.BPELInfoKey;
import com.lorvemex.core.bpel.info.BPELInstanceInfo;
import com.lorvemex.core.bpel.info.BPELInstanceInfoKey;
import com.lorvemex.core.bpel.packaging.ProcessDescriptor;
import com.lorvemex.core.bpel.packaging.ProcessDescriptors;
import com.lorvemex.core.bpel.serviceRef.ServiceReference;
import com.lorvemex.core.database.message.CheckEntityExists;
import com.lorvemex.core.database.message.CheckEntityExistsResponse;
import com.lorvemex.core.database.message.DeleteEntity;
import com.lorvemex.core.database.message.DeleteEntityResponse;
import com.lorvemex.core.database.message.ListAllEntities;
import com.lorvemex.core.database.message.ListAllEntitiesResponse;
import com.lorvemex.core.database.message.LoadEntity;
import com.lorvemex.core.database.message.LoadEntityResponse;
import com.lorvemex.core.database.message.SaveEntity;
import com.lorvemex.core.database.message.SaveEntityResponse;
import com.lorvemex.core.database.persistentLock.PersistentLock;
import com.lorvemex.core.database.persistentLock.PersistentLockKey;
import com.lorvemex.core.deployment.artefact.DeploymentArtefact;
import com.lorvemex.core.deployment.artefact.DeploymentArtefactKey;
import com.lorvemex.core.entities.EntityDetails;
import com.lorvemex.core.entities.IEntityDetails;
import com.lorvemex.core.entities.dynamic.model.EntityDefinition;
import com.lorvemex.core.entities.dynamic.model.EntityDefinitionKey;
import com.lorvemex.core.executor.config.DefaultExecutorConfiguration;
import com.lorvemex.core.manifest.ApplicationVersion;
import com.lorvemex.core.manifest.Manifest;
import com.lorvemex.core.packages.DeployedPackage;
import com.lorvemex.core.packages.DeployedPackageKey;
import com.lorvemex.core.packages.FactoryPath;
import com.lorvemex.core.packages.PackageKey;
import com.lorvemex.core.packages.PackageProcess;
import com.lorvemex.core.packages.PackageReport;
import com.lorvemex.core.packages.PackageTheme;
import com.lorvemex.core.packages.Packages;
import com.lorvemex.core.persistence.mapping.PropertyMappingKey;
import com.lorvemex.core.processConnections.ConnectedApplicationProcessDef;
import com.lorvemex.core.processConnections.ConnectedProcessDef;
import com.lorvemex.core.processConnections.ConnectedProcessDefKey;
import com.lorvemex.core.processConnections.ConnectionMessageTransformsDef;
import com.lorvemex.core.processConnections.ConnectionProviderDef;
import com.lorvemex.core.processConnections.ConnectionProviderDefKey;
import com.lorvemex.core.processConnections.DatabaseQueueProviderEndpointReference;
import com.lorvemex.core.processConnections.FileQueueProviderEndpointReference;
import com.lorvemex.core.processConnections.FtpConnectionProviderDef;
import com.lorvemex.core.processConnections.HttpQueueProviderEndpointReference;
import com.lorvemex.core.processConnections.JMSQueueProviderEndpointReference;
import com.lorvemex.core.processConnections.ProcessConnectionDef;
import com.lorvemex.core.processConnections.ProcessConnectionDefKey;
import com.lorvemex.core.processConnections.ProcessConnectionsDef;
import com.lorvemex.core.processConnections.ProcessConnectionsDefKey;
import com.lorvemex.core.processConnections.QueueConnectionProviderDef;
import com.lorvemex.core.processConnections.QueueConnectorDef;
import com.lorvemex.core.processConnections.QueueDef;
import com.lorvemex.core.processConnections.QueueDefKey;
import com.lorvemex.core.processConnections.QueueProviderEndpointReference;
import com.lorvemex.core.processConnections.RestConnectionProviderDef;
import com.lorvemex.core.processConnections.RetryQueueConnectorDef;
import com.lorvemex.core.processConnections.SftpConnectionProviderDef;
import com.lorvemex.core.processConnections.WebServiceConnectionDef;
import com.lorvemex.core.processConnections.type.ProcessConnectionsType;
import com.lorvemex.core.processConnections.type.ProcessConnectionsTypeKey;
import com.lorvemex.core.resources.EntityNameMessages;
import com.lorvemex.core.schema.gen.entities.EntityInfo;
import com.lorvemex.core.schema.gen.entities.NamespaceInfo;
import com.lorvemex.core.schema.gen.entities.SchemaGenInfo;
import com.lorvemex.core.sequenceNumber.SequenceNumber;
import com.lorvemex.core.sequenceNumber.SequenceNumberKey;
import com.lorvemex.core.sequenceNumber.SequenceNumberRange;
import com.lorvemex.core.sequenceNumber.SequenceNumberRangeKey;
import com.lorvemex.core.sequenceNumber.received.ReceivedSequenceNumber;
import com.lorvemex.core.sequenceNumber.received.ReceivedSequenceNumberKey;
import com.lorvemex.core.sequenceNumber.status.RecipientSequenceNumberStatus;
import com.lorvemex.core.sequenceNumber.status.RecipientSequenceNumberStatusKey;
import com.lorvemex.core.sequenceNumber.status.SequenceNumberStatus;
import com.lorvemex.core.sequenceNumber.status.SequenceNumberStatusKey;
import com.lorvemex.core.servers.InvokeEntityServerArguments;
import com.lorvemex.core.services.definitions.ConnectedProcessServiceDefinition;
import com.lorvemex.core.services.mgmt.bpel.BPELRuntimeContainer;
import com.lorvemex.core.services.mgmt.bpel.BPELRuntimeContainerKey;
import com.lorvemex.core.services.mgmt.container.ApplicationContainer;
import com.lorvemex.core.services.mgmt.container.ApplicationContainerKey;
import com.lorvemex.core.webService.mgmt.axis2.Axis2ServiceKey;
import com.lorvemex.core.webService.mgmt.axis2.ServiceDeploymentArchiveKey;
import com.lorvemex.core.webService.mgmt.container.WebServiceContainer;
import com.lorvemex.core.webService.mgmt.container.WebServiceContainerKey;

import javax.xml.namespace.QName;

/**
 * Has no fields, so an instance carries nothing between calls; each registration pass builds fresh
 * EntityDetails objects.
 */
public class CoreEntityDetailsRegistrar implements IEntityDetailsRegistrar
{
    /**
     * Entry point required by IEntityDetailsRegistrar; it only delegates, so every registration
     * comes from registerLocalEntities in the order written there.
     */
    public void registerEntities(IEntityDetailsEntityFactory factory)
    {
        registerLocalEntities(factory);
    }
    
    /**
     * Registers each core type in sequence. Every call passes the default namespace and the
     * messages base name, except service-ref, which takes its own namespace. A new entry should
     * copy that pattern and choose its extended name, or null, on purpose, because the extended
     * QName is built from it.
     */
    private void registerLocalEntities(IEntityDetailsEntityFactory factory)
    {
        // The local name and the extended name are the same here, so the QName and the extended
        // QName are identical, both {core namespace}applicationContainer. The same holds for every
        // entry whose fourth argument repeats its first.
        factory.registerEntity(createEntityDetails("applicationContainer", 
                getDefaultNamespace(),
                ApplicationContainer.class,
                "applicationContainer",
                getMessagesBaseName()));  
        
        factory.registerEntity(createEntityDetails("bpelInfo", 
                getDefaultNamespace(),
                BPELInfo.class,
                "bpelInfo",
                getMessagesBaseName()));     
        
        factory.registerEntity(createEntityDetails("bpelInstanceInfo", 
                getDefaultNamespace(),
                BPELInstanceInfo.class,
                "bpelInstanceInfo",
                getMessagesBaseName()));     
        
        // BPELRuntimeContainer takes applicationContainer as its extended name, so its extended
        // QName matches the one ApplicationContainer registered above, while its own QName stays
        // bpelRuntimeContainer.
        factory.registerEntity(createEntityDetails("bpelRuntimeContainer", 
                getDefaultNamespace(),
                BPELRuntimeContainer.class,
                "applicationContainer",
                getMessagesBaseName()));     
        
        // No call below registers serviceDefinition as an entity in its own right; it is used only
        // as this entry's extended QName.
        factory.registerEntity(createEntityDetails("connectedProcessServiceDefinition", 
                getDefaultNamespace(),
                ConnectedProcessServiceDefinition.class,
                "serviceDefinition",
                getMessagesBaseName())); 
        
        // The QName comes from the string argument, not the class, so DefaultExecutorConfiguration
        // is known as executorConfiguration. The class name is carried separately through
        // clazz.getName().
        factory.registerEntity(createEntityDetails("executorConfiguration", 
                getDefaultNamespace(),
                DefaultExecutorConfiguration.class,
                "executorConfiguration",
                getMessagesBaseName())); 

        factory.registerEntity(createEntityDetails("deploymentArtefact", 
                getDefaultNamespace(),
                DeploymentArtefact.class,
                "deploymentArtefact",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("deployedPackage", 
                getDefaultNamespace(),
                DeployedPackage.class,
                "deployedPackage",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("manifest", 
                getDefaultNamespace(),
                Manifest.class,
                "manifest",
                getMessagesBaseName())); 
        
        // Written fully qualified so it cannot be confused with java.lang.Package, which the
        // implicit java.lang import makes visible in every Java source.
        factory.registerEntity(createEntityDetails("package", 
                getDefaultNamespace(),
                com.lorvemex.core.packages.Package.class,
                "package",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("factoryPath", 
                getDefaultNamespace(),
                FactoryPath.class,
                "factoryPath",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("packages", 
                getDefaultNamespace(),
                Packages.class,
                "packages",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("packageProcess", 
                getDefaultNamespace(),
                PackageProcess.class,
                "packageProcess",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("packageTheme", 
                getDefaultNamespace(),
                PackageTheme.class,
                "packageTheme",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("packageReport", 
                getDefaultNamespace(),
                PackageReport.class,
                "packageReport",
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("persistentLock", 
                getDefaultNamespace(),
                PersistentLock.class,
                "persistentLock",
                getMessagesBaseName()));
        
        // The only registration that does not use getDefaultNamespace. Both its QName and its
        // extended QName are placed in the WS-BPEL 2.0 service-ref namespace, so it matches
        // elements from that standard's namespace rather than the core one.
        factory.registerEntity(createEntityDetails("service-ref", 
                "http://docs.oasis-open.org/wsbpel/2.0/serviceref",
                ServiceReference.class,
                "service-ref",
                getMessagesBaseName()));    
        
        factory.registerEntity(createEntityDetails("webServiceContainer", 
                getDefaultNamespace(),
                WebServiceContainer.class,
                "webServiceContainer",
                getMessagesBaseName()));

        factory.registerEntity(createEntityDetails("processDescriptor", 
                getDefaultNamespace(),
                ProcessDescriptor.class,
                "processDescriptor",
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("processDescriptors", 
                getDefaultNamespace(),
                ProcessDescriptors.class,
                "processDescriptors",
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("invokeProcessServiceMessage", 
                getDefaultNamespace(),
                InvokeProcessServiceMessage.class,
                "invokeProcessServiceMessage",
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("invokeProcessServiceResponse", 
                getDefaultNamespace(),
                InvokeProcessServiceResponse.class,
                "invokeProcessServiceResponse",
                getMessagesBaseName()));        
        
        factory.registerEntity(createEntityDetails("schemaGenInfo", 
                getDefaultNamespace(),
                SchemaGenInfo.class,
                "schemaGenInfo",
                getMessagesBaseName()));    
        
        factory.registerEntity(createEntityDetails("namespaceInfo", 
                getDefaultNamespace(),
                NamespaceInfo.class,
                "namespaceInfo",
                getMessagesBaseName()));                
        
        factory.registerEntity(createEntityDetails("entityInfo", 
                getDefaultNamespace(),
                EntityInfo.class,
                "entityInfo",
                getMessagesBaseName()));     
        
        factory.registerEntity(createEntityDetails("applicationProcessDataType", 
                getDefaultNamespace(),
                ApplicationProcessDataType.class,
                "applicationProcessDataType",
                getMessagesBaseName())); 
     
        // Process-connection definitions start here. Most of them use their own name as the
        // extended name, but the provider and endpoint subtypes below point at shared parent
        // names.
        factory.registerEntity(createEntityDetails("processConnections", 
                getDefaultNamespace(),
                ProcessConnectionsDef.class,
                "processConnections",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("queue", 
                getDefaultNamespace(),
                QueueDef.class,
                "queue",
                getMessagesBaseName())); 
        
        // ConnectionProviderDef uses connectionProvider for both names. queueConnectionProvider
        // and webServiceConnection below reuse connectionProvider as their extended name, so all
        // three share that extended QName.
        factory.registerEntity(createEntityDetails("connectionProvider", 
                getDefaultNamespace(),
                ConnectionProviderDef.class,
                "connectionProvider",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("queueConnectionProvider", 
                getDefaultNamespace(),
                QueueConnectionProviderDef.class,
                "connectionProvider",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("webServiceConnection", 
                getDefaultNamespace(),
                WebServiceConnectionDef.class,
                "connectionProvider",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("connectionMessageTransforms", 
                getDefaultNamespace(),
                ConnectionMessageTransformsDef.class,
                "connectionMessageTransforms",
                getMessagesBaseName())); 
		
		factory.registerEntity(createEntityDetails("processConnection", 
                getDefaultNamespace(),
                ProcessConnectionDef.class,
                "processConnection",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("processConnectionsType", 
                getDefaultNamespace(),
                ProcessConnectionsType.class,
                "processConnectionsType",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("connectedApplication", 
                getDefaultNamespace(),
                ConnectedApplicationProcessDef.class,
                "connectedApplication",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("connectedProcess", 
                getDefaultNamespace(),
                ConnectedProcessDef.class,
                "connectedProcess",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("connectedApplication", 
                getDefaultNamespace(),
                ConnectedApplicationProcessDef.class,
                "connectedProcess",
                getMessagesBaseName())); 
        
        // queueConnector and retryQueueConnector each keep their own extended name, so the two do
        // not share an extended QName.
        factory.registerEntity(createEntityDetails("queueConnector", 
                getDefaultNamespace(),
                QueueConnectorDef.class,
                "queueConnector",
                getMessagesBaseName()));    
        
        factory.registerEntity(createEntityDetails("retryQueueConnector", 
                getDefaultNamespace(),
                RetryQueueConnectorDef.class,
                "retryQueueConnector",
                getMessagesBaseName()));    
        
        // queueProviderEndpointReference is the common extended name for the HTTP, file, database
        // and JMS endpoint references registered next. For example,
        // jmsQueueProviderEndpointReference gets the QName {core
        // namespace}jmsQueueProviderEndpointReference and the extended QName {core
        // namespace}queueProviderEndpointReference.
        factory.registerEntity(createEntityDetails("queueProviderEndpointReference", 
                getDefaultNamespace(),
                QueueProviderEndpointReference.class,
                "queueProviderEndpointReference",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("httpQueueProviderEndpointReference", 
                getDefaultNamespace(),
                HttpQueueProviderEndpointReference.class,
                "queueProviderEndpointReference",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("fileQueueProviderEndpointReference", 
                getDefaultNamespace(),
                FileQueueProviderEndpointReference.class,
                "queueProviderEndpointReference",
                getMessagesBaseName()));     
        
        factory.registerEntity(createEntityDetails("databaseQueueProviderEndpointReference", 
                getDefaultNamespace(),
                DatabaseQueueProviderEndpointReference.class,
                "queueProviderEndpointReference",
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("jmsQueueProviderEndpointReference", 
                getDefaultNamespace(),
                JMSQueueProviderEndpointReference.class,
                "queueProviderEndpointReference",
                getMessagesBaseName())); 
        
        // The five sequence-number entities each use their own name as the extended name. Their
        // five key classes are registered in the second block.
        factory.registerEntity(createEntityDetails("sequenceNumber", 
                getDefaultNamespace(),
                SequenceNumber.class,
                "sequenceNumber",
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("receivedSequenceNumber", 
                getDefaultNamespace(),
                ReceivedSequenceNumber.class,
                "receivedSequenceNumber",
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("sequenceNumberStatus", 
                getDefaultNamespace(),
                SequenceNumberStatus.class,
                "sequenceNumberStatus",
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("sequenceNumberRange", 
                getDefaultNamespace(),
                SequenceNumberRange.class,
                "sequenceNumberRange",
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("recipientSequenceNumberStatus", 
                getDefaultNamespace(),
                RecipientSequenceNumberStatus.class,
                "recipientSequenceNumberStatus",
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("entityDefinition", 
                getDefaultNamespace(),
                EntityDefinition.class,
                "entityDefinition",
                getMessagesBaseName()));        
        
        // The REST, SFTP and FTP provider definitions keep their own extended names instead of
        // connectionProvider, unlike queueConnectionProvider and webServiceConnection above.
        factory.registerEntity(createEntityDetails("restServiceConnection", 
                getDefaultNamespace(),
                RestConnectionProviderDef.class,
                "restServiceConnection",
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("sftpServiceConnection",
                getDefaultNamespace(),
                SftpConnectionProviderDef.class,
                "sftpServiceConnection",
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("ftpServiceConnection",
                getDefaultNamespace(),
                FtpConnectionProviderDef.class,
                "ftpServiceConnection",
                getMessagesBaseName()));
        
        //
        // Register the keys.
        //
        factory.registerEntity(createEntityDetails("applicationContainerKey", 
                getDefaultNamespace(),
                ApplicationContainerKey.class,
                null,
                getMessagesBaseName())); 
        
        // From here on every call passes null as the extended name, so createEntityDetails builds
        // the extended QName from the entity name itself. For example, axis2ServiceKey gets {core
        // namespace}axis2ServiceKey for both QNames.
        factory.registerEntity(createEntityDetails("axis2ServiceKey", 
                getDefaultNamespace(),
                Axis2ServiceKey.class,
                null,
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("bpelInfoKey", 
                getDefaultNamespace(),
                BPELInfoKey.class,
                null,
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("bpelInstanceInfoKey", 
                getDefaultNamespace(),
                BPELInstanceInfoKey.class,
                null,
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("bpelRuntimeContainerKey", 
                getDefaultNamespace(),
                BPELRuntimeContainerKey.class,
                null,
                getMessagesBaseName())); 

        factory.registerEntity(createEntityDetails("deploymentArtefactKey", 
                getDefaultNamespace(),
                DeploymentArtefactKey.class,
                null,
                getMessagesBaseName())); 
        
        factory.registerEntity(createEntityDetails("deployedPackageKey", 
                getDefaultNamespace(),
                DeployedPackageKey.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("packageKey", 
                getDefaultNamespace(),
                PackageKey.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("persistentLockKey", 
                getDefaultNamespace(),
                PersistentLockKey.class,
                null,
                getMessagesBaseName()));
        
        // The registered name propertyKey differs from the class name PropertyMappingKey, so
        // anything that looks this entity up by QName must use propertyKey.
        factory.registerEntity(createEntityDetails("propertyKey", 
                getDefaultNamespace(),
                PropertyMappingKey.class,
                null,
                getMessagesBaseName()));      
        
        factory.registerEntity(createEntityDetails("serviceDeploymentArchiveKey", 
                getDefaultNamespace(),
                ServiceDeploymentArchiveKey.class,
                null,
                getMessagesBaseName()));    
        
        // This block holds more than key classes: ApplicationVersion here, and the database
        // request and response messages that follow, also take a null extended name.
        factory.registerEntity(createEntityDetails("applicationVersion", 
                getDefaultNamespace(),
                ApplicationVersion.class,
                null,
                getMessagesBaseName()));  
        
        factory.registerEntity(createEntityDetails("webServiceContainerKey", 
                getDefaultNamespace(),
                WebServiceContainerKey.class,
                null,
                getMessagesBaseName()));
        
        // The request and response types for exists-checks, delete, list-all, load and save are
        // registered in pairs, each under a short local name such as checkExists or saveResponse
        // in the core namespace.
        factory.registerEntity(createEntityDetails("checkExists", 
                getDefaultNamespace(),
                CheckEntityExists.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("checkExistsResponse", 
                getDefaultNamespace(),
                CheckEntityExistsResponse.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("delete", 
                getDefaultNamespace(),
                DeleteEntity.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("deleteResponse", 
                getDefaultNamespace(),
                DeleteEntityResponse.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("listAll", 
                getDefaultNamespace(),
                ListAllEntities.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("listAllResponse", 
                getDefaultNamespace(),
                ListAllEntitiesResponse.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("load", 
                getDefaultNamespace(),
                LoadEntity.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("loadResponse", 
                getDefaultNamespace(),
                LoadEntityResponse.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("save", 
                getDefaultNamespace(),
                SaveEntity.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("saveResponse", 
                getDefaultNamespace(),
                SaveEntityResponse.class,
                null,
                getMessagesBaseName()));
        
        // InvokeEntityServerArguments is registered under the plain local name arguments in the
        // core namespace.
        factory.registerEntity(createEntityDetails("arguments", 
                getDefaultNamespace(),
                InvokeEntityServerArguments.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("processConnectionsKey", 
                getDefaultNamespace(),
                ProcessConnectionsDefKey.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("processConnectionsTypeKey", 
                getDefaultNamespace(),
                ProcessConnectionsTypeKey.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("queueKey", 
                getDefaultNamespace(),
                QueueDefKey.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("connectionProviderKey", 
                getDefaultNamespace(),
                ConnectionProviderDefKey.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("processConnectionKey", 
                getDefaultNamespace(),
                ProcessConnectionDefKey.class,
                null,
                getMessagesBaseName()));
		
		factory.registerEntity(createEntityDetails("connectedProcessKey", 
                getDefaultNamespace(),
                ConnectedProcessDefKey.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("sequenceNumberKey", 
                getDefaultNamespace(),
                SequenceNumberKey.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("receivedSequenceNumberKey", 
                getDefaultNamespace(),
                ReceivedSequenceNumberKey.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("sequenceNumberRangeKey", 
                getDefaultNamespace(),
                SequenceNumberRangeKey.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("sequenceNumberStatusKey", 
                getDefaultNamespace(),
                SequenceNumberStatusKey.class,
                null,
                getMessagesBaseName()));
        
        factory.registerEntity(createEntityDetails("recipientSequenceNumberStatusKey",
        		getDefaultNamespace(),
        		RecipientSequenceNumberStatusKey.class,
        		null,
        		getMessagesBaseName()));
        
        // The last registration: entityDefinitionKey pairs with the entityDefinition entity
        // registered in the first block.
        factory.registerEntity(createEntityDetails("entityDefinitionKey",
        		getDefaultNamespace(),
        		EntityDefinitionKey.class,
        		null,
        		getMessagesBaseName()));
    }

    /**
     * Create an IEntityDetails instance
     * 
     * @param entName the name of the entity
     * @param namespace the namespace of the entity
     * @param clazz the class of the entity
     * @return EntityDetails the entity details
     */
    public static IEntityDetails createEntityDetails(String entName, 
            String namespace, 
            Class<?> clazz,
            String extendedEntityName,
            String messageBaseName)
    {
        // The javadoc above leaves out the last two parameters. When extendedEntityName is null,
        // the extended QName equals the entity's own QName. Otherwise it keeps the entity's
        // namespace and takes the extended local name, so both QNames always share one namespace.
        // For example, (queueConnectionProvider, core namespace, ..., connectionProvider) gives
        // the extended QName {core namespace}connectionProvider. QName turns a null namespace into
        // the empty namespace URI and rejects a null local part with IllegalArgumentException, so
        // entName must not be null.
        QName extendedName = extendedEntityName == null ? 
                new QName(namespace, entName) :
                new QName(namespace, extendedEntityName);
        
        // The constructor receives the entity QName, the extended QName, the class name, the
        // messages base name and the loader that defined clazz, not the thread's context loader. A
        // null clazz fails here with a NullPointerException before anything is registered.
        EntityDetails ent = new EntityDetails(
                new QName(namespace, entName),
                extendedName,
                clazz.getName(), 
                messageBaseName,
                clazz.getClassLoader());
        
        // Hands over the Class object itself, in addition to the name and loader already given to
        // the constructor.
        ent.setEntityClass(clazz);
        
        // Nothing is cached: each call returns a new object, so two calls with the same name
        // produce two distinct details objects.
        return ent;
    }
    
    /**
     * Access the default namespace
     * @return String the namespace
     */
    private String getDefaultNamespace()
    {
        // Shared by every registration in this class except service-ref, so changing it changes
        // the QNames of all those entities.
        return "http://www.lorvemex.com/core";
    }
    
    private String getMessagesBaseName()
    {
        // All core entities point at this one base name; createEntityDetails passes the value
        // through to EntityDetails unchanged.
        return EntityNameMessages.BASE_NAME;
    }
}
