/*
 * Builds, once when the class loads, a static entity mapping that describes how deployment
 * artefact records are stored: table name, GUID primary key, columns, upgrade entries and indexes.
 * getEntityMapping hands that mapping to the persistence layer. Each listing method takes the
 * current context session, begins a transaction, configures an in-memory paged list DAO with
 * metadata from getListMetaData and a fixed set of data columns, runs the criteria and commits in
 * a finally block. load and checkExists build text filters on signature digest, deployer name and
 * cluster node and run them through the uncached list. load then fetches the single match by key;
 * when several rows match, it tries to delete each one and then reports no record.
 */
package com.lorvemex.core.deployment.artefact;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IIndex;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IUpgradeDetails;
import com.lorvemex.core.persistence.mapping.Index;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.persistence.mapping.UpgradeDetails;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.ListFilterMetaData;
import com.lorvemex.core.servers.ListMetaData;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.servers.OrderByMetaData;
import com.lorvemex.core.utilities.Logger;

import java.util.List;
import java.util.Vector;

/**
 * Component to persist and list to the local database the 
 * DeploymentArtefact instances.
 */
public class DeploymentArtefactDBServer
extends BaseDBServer<IDeploymentArtefactKey, IDeploymentArtefact> 
implements IDeploymentArtefactServer
{
	/**
	 * These two names are the only list names getListMetaData accepts, and both yield identical
	 * metadata; any other name raises DatabaseException.
	 */
	public static final String LIST_ALL_METHOD = "listAll";
	public static final String LIST_WITH_DESCRIPTIONS = "listWithDescriptions";
    private static Logger logger = Logger.getLogger(
        DeploymentArtefactDBServer.class.getName());
	
	/**
	 * Filled by the static block below; if a PropertyValidationException is thrown partway
	 * through, the mapping keeps only the settings made before the failure, and the error is just
	 * logged.
	 */
	private static IEntityMapping mapping = null; 
	static 
	{
        mapping = new EntityMapping();
        
        try
        {
        	// Tags the mapping with version string 3.4; the upgrade entries below carry the lower
        	// strings 2.9 and 3.0, and each one gets its own Version.getInstance call before its
        	// string is set.
        	IVersion version = Version.getInstance();
        	version.setVersionString("3.4");
        	mapping.setVersion(version);
        	
	        mapping.setMappedEntityQName(DeploymentArtefact.ENTITY_QNAME);
	        mapping.setMappedEntityKeyQName(DeploymentArtefactKey.ENTITY_QNAME);
	        mapping.setTableName("DeploymentArtefacts");
	        // GUID keys fit the 44-character length given to the ID column below.
	        mapping.setPrimaryKeyType(KeyType.GUID);
	        
	        //Mobile J upgrades.
	        IUpgradeDetails upgrade = new UpgradeDetails();
        	// First upgrade entry, for version 2.9; its class is given as a literal string, so a
        	// rename or move of that class is not caught at compile time.
        	version = Version.getInstance();
        	version.setVersionString("2.9");
        	upgrade.setApplicableVersion(version);
        	upgrade.setUpgradeClassName("com.lorvemex.core.database.upgrades.MobileJToLorvemexDBUpgrade");
        	mapping.getUpgradeDetailsList().add(upgrade);
        	
        	//2.9 upgrade
	        upgrade = new UpgradeDetails();
        	version = Version.getInstance();
        	version.setVersionString("3.0");
        	upgrade.setApplicableVersion(version);
        	// The 3.0 entry names its class through a class literal, so the compiler checks that
        	// the class exists.
        	upgrade.setUpgradeClassName(
        			DeploymentArtefactDBUpgrade2_9To3_0.class.getName());
        	mapping.getUpgradeDetailsList().add(upgrade);
	        
        	// Column name comes first, then the entity property name; later data-column and filter
        	// lists refer to the property name, not the column name.
        	IPropertyMapping property = new PropertyMapping("ID","id",
	        	DataType.STRING,0);
	        property.setIsPrimaryKey(true);
	        property.setLength(44);
	        mapping.getPropertyMappings().add(property);
        	
	        property = new PropertyMapping("Entity_Name","entityQName",
	        	DataType.QNAME,2);
	        property.setIsEntityType(true);
	        property.setLength(255);
	        mapping.getPropertyMappings().add(property);
	        
	        // Artefact_Id is flagged as a key and is also covered by the unique index
	        // DeploymentArtefacts_Id below, so the table cannot hold two rows with the same
	        // artefact id.
	        property = new PropertyMapping("Artefact_Id","artefactId",
	        	DataType.STRING,2);
	        property.setIsKey(true);
	        property.setLength(DeploymentArtefact.MAX_ARTEFACT_ID_LENGTH);
	        mapping.getPropertyMappings().add(property);
	        
	        // Artefact name is both the description and the sort property, and it is also the
	        // first order-by entry offered by getListMetaData.
	        property = new PropertyMapping("Artefact_Name","artefactName",
		        	DataType.STRING,2);
	        property.setLength(DeploymentArtefact.MAX_ARTEFACT_NAME_LENGTH);
	        property.setIsDescriptionProperty(true);
	        property.setIsSortProperty(true);
	        mapping.getPropertyMappings().add(property);
	        
	        property = new PropertyMapping("Destination","destination",
		        	DataType.STRING,2);
	        property.setLength(DeploymentArtefact.MAX_DESTINATION_LENGTH);
	        mapping.getPropertyMappings().add(property);
	        
	        property = new PropertyMapping("Signature","signature",
		        	DataType.STRING,2);
	        property.setLength(DeploymentArtefact.MAX_SIGNATURE_LENGTH);
	        mapping.getPropertyMappings().add(property);
	        
	        property = new PropertyMapping("Signature_Digest",
	        	"signatureDigest",
	        	DataType.STRING,2);
	        property.setLength(DeploymentArtefact.MAX_SIGNATURE_DIGEST_LENGTH);
	        mapping.getPropertyMappings().add(property);
	        
	        property = new PropertyMapping("Deployer_Name","deployerName",
		        	DataType.STRING,2);
	        property.setLength(DeploymentArtefact.MAX_DEPLOYER_NAME_LENGTH);
	        mapping.getPropertyMappings().add(property);
	        
	        property = new PropertyMapping("Deployer_Cluster_Node","deployerClusterNode",
		        	DataType.STRING,2);
	        property.setLength(DeploymentArtefact.MAX_DEPLOYER_CLUSTER_NODE_LENGTH);
	        mapping.getPropertyMappings().add(property);
	        
	        // Only the deployment time (DATE), size (INTEGER) and source modification time (LONG)
	        // columns are set to allow null; none of the string columns get that setting.
	        property = new PropertyMapping("Last_Deployment_Time",
	        	"lastDeploymentTime", DataType.DATE, 2);
	        property.setAllowNull(true);
	        mapping.getPropertyMappings().add(property);
	        
	        property = new PropertyMapping("Artefact_Size","artefactSize",
		        	DataType.INTEGER, 2);
	        property.setAllowNull(true);
	        mapping.getPropertyMappings().add(property);
	        
	        property = new PropertyMapping("Source_Last_Modified",
	        	"sourceLastModified", DataType.LONG, 2);
	        property.setAllowNull(true);
	        mapping.getPropertyMappings().add(property);
	        
	        property = new PropertyMapping("File_Digest","fileDigest",
		        	DataType.STRING,2);
	        property.setLength(DeploymentArtefact.MAX_FILE_DIGEST_LENGTH);
	        mapping.getPropertyMappings().add(property);
	        
	        property = new PropertyMapping("Deployment_Status",
	        	"deploymentStatus",
	        	DataType.STRING,2);
	        property.setLength(DeploymentArtefact.MAX_DEPLOYMENT_STATUS_LENGTH);
	        mapping.getPropertyMappings().add(property);
	        
	        // The whole object is also kept as XML in a CLOB column, in addition to the individual
	        // columns above.
	        property = new PropertyMapping("XML",
	        	"XML", DataType.CLOB,0);
	        property.setIsObjectXML(true);
	        mapping.getPropertyMappings().add(property);

	        IIndex index = new Index();
	        index.setIndexName("DeploymentArtefacts_Sig");
	        mapping.addIndex(index);
	        
	        // Each index from here on covers one column. Only the artefact id index is unique; the
	        // digest, deployer name, destination and cluster node indexes allow duplicates, so a
	        // lookup on those can match several rows.
	        index = new Index();
	        index.setIndexName("DeploymentArtefacts_Id");
	        index.setIsUnique(true);
	        index.addColumnName("Artefact_Id");
	        mapping.addIndex(index);
	        
	        index = new Index();
	        index.setIndexName("DeploymentArtefacts_SigDigest");
	        index.setIsUnique(false);
	        index.addColumnName("Signature_Digest");
	        mapping.addIndex(index);
	        
	        index = new Index();
	        index.setIndexName("DeploymentArtefacts_DepName");
	        index.setIsUnique(false);
	        index.addColumnName("Deployer_Name");
	        mapping.addIndex(index);
	        
	        index = new Index();
	        index.setIndexName("DeploymentArtefacts_Dest");
	        index.setIsUnique(false);
	        index.addColumnName("Destination");
	        mapping.addIndex(index);
	        
	        index = new Index();
	        index.setIndexName("DepArtefacts_DepClusterNode");
	        index.setIsUnique(false);
	        index.addColumnName("Deployer_Cluster_Node");
	        mapping.addIndex(index);
        }
        catch (PropertyValidationException e)
        {
        	// Class loading carries on after this log entry, so later calls see whatever mapping
        	// state was reached before the exception.
        	Logger.getLogger(DeploymentArtefactDBServer.class.getName()
            	).log(Logger.LOG_ERROR,"getEntityMapping() error setting properties", e);
        }
	}
	
	/**
	 * List all
	 */
    public List<IKeyedListElement> listAll(IListCriteria criteria)
    throws DatabaseException
    {
        // Prepare the current context session.
        IDataAccessSession session = DataAccessContext.getCurrentSession();

        // Begin the transaction.
        IDataAccessTransaction transaction = session.beginTransaction();

        // The finally block commits on both the success path and the failure path, so the
        // transaction begun above is closed either way.
        try
        {
            IInMemoryPagedListDAO list = session.createListDAO();
            list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
            // Each returned element carries only these four properties plus its key; callers
            // needing the full entity must load it by key.
            list.setDataColumns(new String[]{
            	"signatureDigest","artefactSize","fileDigest",
            	"sourceLastModified"});
            list.setEntityQName(DeploymentArtefact.ENTITY_QNAME);
            // The list is fully computed before the finally block commits.
            return list.list(criteria);
        }
        finally
        {
            // Commit the changes.
            transaction.commit();
        }
    }

	/**
	 * List with data for user descriptions
	 */
    public List<IKeyedListElement> listWithDescriptions(IListCriteria criteria)
    throws DatabaseException
    {
        // Prepare the current context session.
        IDataAccessSession session = DataAccessContext.getCurrentSession();

        // Begin the transaction.
        IDataAccessTransaction transaction = session.beginTransaction();

        try
        {
            IInMemoryPagedListDAO list = session.createListDAO();
            // LIST_ALL_METHOD is used here too; since getListMetaData returns identical metadata
            // for both names, the filters and orderings match those of listWithDescriptions.
            list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
            // Ten properties are returned here, against four in listAll. This gives rows enough
            // data to describe each artefact without loading it.
            list.setDataColumns(new String[]{
            		"artefactId","artefactName","destination","signature","signatureDigest",
            		"deployerName", "lastDeploymentTime","artefactSize","fileDigest",
            		"deploymentStatus"});
            list.setEntityQName(DeploymentArtefact.ENTITY_QNAME);
            return list.list(criteria);
        }
        finally
        {
            // Commit the changes.
            transaction.commit();
        }
    }


	
	/**
	 * Method used to load a artefact by signature digest and deployer name.
	 * 
     * @param signatureDigest The signaturedigest of the artefact to return.
     * @param deployerName The deployer_name of the artefact to return.
     * @param deployerClusterNode The name of the cluster node for which this artefact is deployed.
     * @param lockType The lock role to be assumed by the transaction.
     * @return The artefact of the specified signaturedigest and deployer name.
     * @exception NoSuchRecordException Indicates no single matching artefact was found.
     * @exception DatabaseException Indicates a database exception has occurred.
	 */
	public IDeploymentArtefact load(
			String signatureDigest, String deployerName, 
			String deployerClusterNode, LockType lockType)
	throws NoSuchRecordException, DatabaseException
	{
        // Filter names must match the filter metadata names from getListMetaData (SignatureDigest,
        // DeployerName, DeployerClusterNode), which map to the properties of the same meaning.
        IListCriteria criteria = new ListCriteria();
        criteria.getFilters().add(new TextValueFilter(
        	"SignatureDigest",signatureDigest));
        TextValueFilter tv = new TextValueFilter(
        	"DeployerName",deployerName);
        // Only the deployer name filter is forced applicable; the digest and cluster node filters
        // are added without that setting.
        tv.setForceApplicable(true);
        criteria.getFilters().add(tv);
        tv = new TextValueFilter(
        	"DeployerClusterNode",
        	deployerClusterNode);
        criteria.getFilters().add(tv);

        // Goes through listAllNoCache, whose DAO has caching turned off, and which opens and
        // commits its own transaction.
        List<IKeyedListElement> results = listAllNoCache(criteria);
        // On exactly one match, the list row holds only four data columns, so the full entity is
        // loaded by key with the caller's lock type.
        if (results.size() == 1)
        {
        	IKeyedListElement keyedElement = results.get(0);
    		return load((IDeploymentArtefactKey) keyedElement.getKey(),lockType);
        }
        else 
        if (results.size() == 0)
        {
        	// The message names the digest and deployer but not the cluster node, although the
        	// cluster node was also filtered on.
        	throw new NoSuchRecordException("No elements returned for SignatureDigest:" + 
        			signatureDigest + " DeployerName:" + deployerName);
        }
        else 
        {
        	// With several matches, every matching row is loaded under a read lock, logged and
        	// deleted. The method then throws NoSuchRecordException, so the caller sees the same
        	// outcome as no match. For example, three matches give three load and delete attempts
        	// followed by the exception.
        	logger.log(Logger.LOG_ERROR, 
        		"Error reading artefact details from database:Too many elements (" + 
        		results.size() + ") returned for SignatureDigest:" + signatureDigest + 
       			" DeployerName:" + deployerName);
        	for (int i = 0; i < results.size(); i++)
        	{
            	IKeyedListElement keyedElement = results.get(i);
				// This load sits outside the try, so a failure loading one row ends the loop with
				// that exception and leaves the remaining rows untouched.
				IDeploymentArtefact artefact = load(
					(IDeploymentArtefactKey) keyedElement.getKey(),
					LockType.READ_LOCK);
	        	logger.log(Logger.LOG_ERROR, 
	        		"Error reading artefact details from database:Too many elements. Trying to delete Artefact ID:" + 
	        			artefact.getArtefactId() + " Name:" + artefact.getArtefactName());
	        	try
	        	{
					// A failed delete is logged, and the loop moves on to the next row.
					delete((IDeploymentArtefactKey) keyedElement.getKey());
	        	}
	        	catch (Throwable t)
	        	{
		        	logger.log(Logger.LOG_ERROR, 
			        		"Error deleting artefact.",t);
	        	}
        	}
        	// Thrown even when every delete succeeded, so a repeated call with the same arguments
        	// then finds zero rows.
        	throw new NoSuchRecordException("No elements returned for SignatureDigest:" + 
        			signatureDigest + " DeployerName:" + deployerName);
        }
	}


	/**
	 * Method used to check if an artefact exists with the sespecifed signature digest and
	 * deployer name.
	 * 
     * @param signatureDigest The signaturedigest of the artefact to return.
     * @param deployerName The deployer_name of the artefact to return.
     * @param deployerClusterNode The name of the cluster node for which this artefact is deployed.
     * @return True if the artefact exists.
     * @exception DatabaseException Indicates an exception has occurred.
	 */
	public boolean checkExists(String signatureDigest, String deployerName, 
		String deployerClusterNode)
	throws DatabaseException
	{
        // Starts true and becomes false only when the list is non-null and empty; a null result
        // therefore counts as existing, while one or several matches both give true.
        boolean exists = true;
		
        IListCriteria criteria = new ListCriteria();
        criteria.getFilters().add(new TextValueFilter(
        	"SignatureDigest",signatureDigest));

        TextValueFilter tv = new TextValueFilter(
        	"DeployerName",deployerName);
        tv.setForceApplicable(true);
        criteria.getFilters().add(tv);
        tv = new TextValueFilter(
        	"DeployerClusterNode",
        	deployerClusterNode);
        criteria.getFilters().add(tv);
        
        // The empty Vector is replaced at once by the query result.
        List<IKeyedListElement> artefacts = new Vector<IKeyedListElement>();
		artefacts = listAllNoCache(criteria);
        if (artefacts != null && artefacts.size()==0) exists = false;
		
        return exists;
	}

	
	
	/**
	 * Method implemented to return the entity mapping information of this server.
	 * This information is used to create the database representation of this server
	 * and any updates to the mapping information will be automatically reflected
	 * when the system is restarted.
	 *  
	 * @return A mapping entity object representing this server.
	 */
	public IEntityMapping getEntityMapping()
	{
		// Returns the same static instance on every call, as filled in by the static block.
		return mapping;
	}

	/**
	 * Method used by clients when requesting meta data about a list before sending
	 * the filters.
	 */
    public IListMetaData getListMetaData(String listName)
    throws DatabaseException
    {
        // listName must be non-null, because equals is called on it and a null name throws
        // NullPointerException.
        if (listName.equals(LIST_ALL_METHOD) ||
        	listName.equals(LIST_WITH_DESCRIPTIONS))
        {
            // The metadata is named listAll whichever of the two accepted names was asked for.
            IListMetaData meta = new ListMetaData("listAll",true);
            // Eleven filters are offered, each mapping one filter name to the single property of
            // the same meaning. Callers such as load and checkExists depend on these names.
            meta.getFilterMetaData().add(new ListFilterMetaData("ArtefactId",
            	new String[] {"artefactId"},false));
            meta.getFilterMetaData().add(new ListFilterMetaData("ArtefactName",
                	new String[] {"artefactName"},false));
            meta.getFilterMetaData().add(new ListFilterMetaData("ArtefactSize",
                	new String[] {"artefactSize"},false));
            meta.getFilterMetaData().add(new ListFilterMetaData("DeployerName",
                	new String[] {"deployerName"},false));
            meta.getFilterMetaData().add(new ListFilterMetaData("DeployerClusterNode",
                	new String[] {"deployerClusterNode"},false));
            meta.getFilterMetaData().add(new ListFilterMetaData("DeploymentStatus",
                	new String[] {"deploymentStatus"},false));
            meta.getFilterMetaData().add(new ListFilterMetaData("Destination",
                	new String[] {"destination"},false));
            meta.getFilterMetaData().add(new ListFilterMetaData("FileDigest",
                	new String[] {"fileDigest"},false));
            meta.getFilterMetaData().add(new ListFilterMetaData("LastDeploymentTime",
                	new String[] {"lastDeploymentTime"},false));
            meta.getFilterMetaData().add(new ListFilterMetaData("Signature",
            	new String[] {"signature"},false));
            meta.getFilterMetaData().add(new ListFilterMetaData(
            	"SignatureDigest",
                new String[] {"signatureDigest"},false));

            // Three orderings are offered: artefact name, destination and deployer name.
            meta.getOrderByMetaData().add(
                new OrderByMetaData("artefactName"));
            meta.getOrderByMetaData().add(
                new OrderByMetaData("destination"));
            meta.getOrderByMetaData().add(
                new OrderByMetaData("deployerName"));
            return meta;
        }
        else
        {
            // Reached for any name other than the two constants, including the metadata name
            // strings used as filter names.
            throw new DatabaseException("UnknownListMethod","The specified list method is unknown.");
        }
    }

    
	/**
	 * Method to uncached list the deployment artefacts
	 * @param criteria The criteria used to filter the list.
	 * @return The matching list elements.
	 * @throws DatabaseException Indicates a database exception has occurred.
	 */
    public List<IKeyedListElement> listAllNoCache(IListCriteria criteria)
    throws DatabaseException
    {
        // Same configuration as listAll, except that caching is switched off, so each call queries
        // through the DAO again; load and checkExists depend on this.
        IDataAccessSession session = DataAccessContext.getCurrentSession();
        IDataAccessTransaction transaction = session.beginTransaction();
        try
        {
            IInMemoryPagedListDAO list = session.createListDAO();
            list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
            list.setDataColumns(new String[]{
            	"signatureDigest","artefactSize","fileDigest",
            	"sourceLastModified"});
            list.setEntityQName(DeploymentArtefact.ENTITY_QNAME);
            // This is the only difference from listAll: this DAO is marked not cacheable.
            list.setCacheable(false);
            return list.list(criteria);
        }
        finally
        {
            transaction.commit();
        }
    }
    
}
