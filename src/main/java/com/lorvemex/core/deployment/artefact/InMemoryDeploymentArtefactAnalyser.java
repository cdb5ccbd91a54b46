/*
 * Builds an in-memory index of deployed artefact records and answers the analyser's signature
 * lookups from it instead of querying per artefact. The constructor loads the index once, listing
 * records that match the given deployer, cluster node and destination and keying each record's
 * property map by its "signatureDigest" value. isMatchingSignaturesFound then checks that index,
 * and loadDeploymentArtefact builds a DeploymentArtefact from the cached properties. If loading
 * fails, the failure is only logged and later lookups work on whatever was stored.
 */
package com.lorvemex.core.deployment.artefact;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deployed artefacts cache.
 */
public class InMemoryDeploymentArtefactAnalyser extends DeploymentArtefactAnalyser {
  private static Logger logger = Logger.getLogger(InMemoryDeploymentArtefactAnalyser.class.getName());
  /**
   * Filter ids sent with the list criteria, so only records for one deployer, cluster node and
   * destination are cached.
   */
  private static final String DEPLOYER_NAME_FILTER_ID = "DeployerName";
  private static final String DEPLOYER_CLUSTER_NODE_FILTER_ID = "DeployerClusterNode";
  private static final String DESTINATION_FILTER_ID = "Destination";

  /**
   * Keyed by signature digest; stays null until a listing succeeds, which
   * isMatchingSignaturesFound treats as "no match".
   */
  private Map<String, Map<String, ?> > artefactsStore = null;

  /**
   * Turns the multisource check off before loading, then fills the cache once; nothing in this
   * class reloads it later.
   */
  public InMemoryDeploymentArtefactAnalyser(String deployer, String deployerClusterNode, String destination) {
    setCheckMultisource(false);
    loadToCache(deployer, deployerClusterNode, destination);
  }

  /**
   * Lists the matching artefacts in a database session and stores their property maps by signature
   * digest. Database and server-lookup errors are logged and swallowed, leaving the store as it
   * was.
   */
  protected void loadToCache(String deployer, String deployerClusterNode, String destination) {
    IDataAccessSession session = null;
    boolean newSession = false;
    List<IKeyedListElement> artefacts = new ArrayList<IKeyedListElement>();
    
    IDeploymentArtefactServer deploymentArtefactServer = null;
    
    try {
      // Reuses a session already open on this thread; otherwise opens one and marks it so the
      // finally block closes only sessions opened here.
      if (DataAccessContext.isSessionOpen()) {
        session = DataAccessContext.getCurrentSession();
      } else {
        session = DataAccessContext.openSession();
        newSession = true;
      }
      
      deploymentArtefactServer = (IDeploymentArtefactServer) DBServerFactory.getInstance().getServerByName(
          DeploymentArtefact.ENTITY_QNAME);
      
      IListCriteria criteria = new ListCriteria();
      
      TextValueFilter nameFilter = new TextValueFilter(DEPLOYER_NAME_FILTER_ID, deployer);
      criteria.getFilters().add(nameFilter);
      
      TextValueFilter clusterNodeFilter = new TextValueFilter(DEPLOYER_CLUSTER_NODE_FILTER_ID, deployerClusterNode);
      criteria.getFilters().add(clusterNodeFilter);
      
      TextValueFilter destinationFilter = new TextValueFilter(DESTINATION_FILTER_ID, destination);
      criteria.getFilters().add(destinationFilter);

      artefacts = deploymentArtefactServer.listAll(criteria);
      // Created only after the listing returns, so a failed listing leaves the store null rather
      // than empty.
      if (artefactsStore == null) {
        artefactsStore = new HashMap<String, Map<String,?>>();
      }
      
      // Records sharing a signature digest overwrite each other, so the last one listed wins.
      for (IKeyedListElement artefactElement : artefacts) {
        Map<String, ?> propertyMap = artefactElement.getData();
        // Elements without data are skipped and never become lookup keys.
        if (propertyMap != null) {
          artefactsStore.put((String) propertyMap.get("signatureDigest"), propertyMap);
        }
      }
    } catch (UnknownServerException use) {
      logger.log(Logger.LOG_ERROR, "preLoadConfigEntities() - error getting server " + use);
    } catch (DatabaseException dbe) {
      logger.log(Logger.LOG_ERROR, "preLoadConfigEntities() - error listing deployment artefacts " + dbe);
    } finally {
      try {
        // A session borrowed from the context is left open for its owner.
        if (newSession) {
          session.close();
        }
      } catch (DatabaseException dbException) {
        logger.log(Logger.LOG_ERROR, dbException.getMessage());
      }
    }
  }

  /**
   * Ignores the deployer argument, because the cache was already filtered by deployer when it was
   * loaded.
   */
  @Override
  protected boolean isMatchingSignaturesFound(String signature, String deployer) {
    boolean result = false;
    if (artefactsStore != null) {
      result = artefactsStore.keySet().contains(signature);
    }
    
    return result;
  }

  /**
   * Copies size, file digest and source-modified time from the cached map onto a new
   * DeploymentArtefact, setting each only when present (a non-empty string for the digest).
   */
  @Override
  protected IDeploymentArtefact loadDeploymentArtefact(String signature, String deployer, String deployerClusterNode) {
    Map<String, ?> properties = artefactsStore.get(signature);
    IDeploymentArtefact da = new DeploymentArtefact();
    try {
      // The casts assume these properties come back as Integer and Long; a different type throws
      // and reaches the catch below.
      Integer size = (Integer) properties.get("artefactSize");
      if (size != null) {
        da.setArtefactSize(size);
      }
      if (StringUtils.notEmpty((String) properties.get("fileDigest"))) {
        da.setFileDigest((String) properties.get("fileDigest"));
      } 
  
      Long lastModifiedTime = (Long) properties.get("sourceLastModified");
      if (lastModifiedTime != null) {
        da.setSourceLastModified(lastModifiedTime);
      }
    } catch (Exception e) {
      // Any failure here, including a signature missing from the store, is logged and the lookup
      // is handed to the superclass instead.
      logger.log(Logger.LOG_ERROR, e.getMessage());
      return super.loadDeploymentArtefact(signature, deployer, deployerClusterNode);
    }
    
    return da;
  }

}
