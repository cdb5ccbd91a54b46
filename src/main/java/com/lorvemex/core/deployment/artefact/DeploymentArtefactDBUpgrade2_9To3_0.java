/*
 * Describes the DeploymentArtefacts table as it stood at version 2.9 and as it must stand at 3.0,
 * then fills in the column that 3.0 adds. The constructor gives both mappings to the base upgrade
 * through setPreUpgradeEntityMapping and setPostUpgradeEntityMapping. The two mappings differ only
 * in the new Signature_Digest column, in the non-unique index that moves from Signature to
 * Signature_Digest, and in an extra upgrade-details entry for 3.0. executePostUpgrade receives the
 * post-upgrade mapping and reads every Artefact_Id. It then loads each row's Signature and writes
 * its MD5 digest into Signature_Digest, one row at a time, through three prepared statements.
 */
package com.lorvemex.core.deployment.artefact;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.IUpdateQuery;
import com.lorvemex.core.database.query.SelectQuery;
import com.lorvemex.core.database.query.UpdateQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.upgrades.BaseDBUpgrade;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IIndex;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IUpgradeDetails;
import com.lorvemex.core.persistence.mapping.Index;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.persistence.mapping.UpgradeDetails;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeploymentArtefactDBUpgrade2_9To3_0 extends BaseDBUpgrade
{

   /**
    * Each mapping is built in its own try block. A PropertyValidationException while building the
    * 2.9 mapping is reported, the pre-upgrade mapping is then never set, and the 3.0 mapping is
    * still attempted.
    */
   public DeploymentArtefactDBUpgrade2_9To3_0()
   {
      try
      {
         IEntityMapping entityMapping = new EntityMapping();
         IVersion version = Version.getInstance();
         // The pre-upgrade mapping carries version 2.9 and names the same entity, key QName and
         // table as the 3.0 mapping below.
         version.setVersionString("2.9");
         entityMapping.setVersion(version);
         entityMapping.setMappedEntityQName(DeploymentArtefact.ENTITY_QNAME);
         entityMapping.setMappedEntityKeyQName(DeploymentArtefactKey.ENTITY_QNAME);
         entityMapping.setTableName("DeploymentArtefacts");
         entityMapping.setPrimaryKeyType(KeyType.GUID);

         IUpgradeDetails upgradeDetails = new UpgradeDetails();
         version = Version.getInstance();
         version.setVersionString("2.9");
         upgradeDetails.setApplicableVersion(version);
         // The 2.9 mapping lists only this earlier upgrade entry; the 3.0 mapping repeats it and
         // adds a second entry for 3.0.
         upgradeDetails.setUpgradeClassName("com.lorvemex.core.database.upgrades.MobileJToLorvemexDBUpgrade");
         entityMapping.getUpgradeDetailsList().add(upgradeDetails);

         // ID is the primary key, of KeyType.GUID as set above, stored as a string of up to 44
         // characters.
         IPropertyMapping propMapping = new PropertyMapping("ID", "id", DataType.STRING, 0);
         propMapping.setIsPrimaryKey(true);
         propMapping.setLength(44);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Entity_Name", "entityQName", DataType.QNAME, 2);
         propMapping.setIsEntityType(true);
         propMapping.setLength(255);
         entityMapping.getPropertyMappings().add(propMapping);
         
         // Artefact_Id is the entity key and backs the unique index DeploymentArtefacts_Id, so
         // executePostUpgrade's lookups by Artefact_Id can match at most one row.
         propMapping = new PropertyMapping("Artefact_Id", "artefactId", DataType.STRING, 2);
         propMapping.setIsKey(true);
         propMapping.setLength(44);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Artefact_Name", "artefactName", DataType.STRING, 2);
         propMapping.setLength(200);
         propMapping.setIsDescriptionProperty(true);
         propMapping.setIsSortProperty(true);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Destination", "destination", DataType.STRING, 2);
         propMapping.setLength(512);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Signature", "signature", DataType.STRING, 2);
         propMapping.setLength(2000);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Deployer_Name", "deployerName", DataType.STRING, 2);
         propMapping.setLength(128);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Last_Deployment_Time", "lastDeploymentTime", DataType.DATE, 2);
         propMapping.setAllowNull(true);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Artefact_Size", "artefactSize", DataType.INTEGER, 2);
         propMapping.setAllowNull(true);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("File_Digest", "fileDigest", DataType.STRING, 2);
         propMapping.setLength(40);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Deployment_Status", "deploymentStatus", DataType.STRING, 2);
         propMapping.setLength(128);
         entityMapping.getPropertyMappings().add(propMapping);

         // The whole object is also kept as XML in a CLOB column, alongside the individual columns
         // above.
         propMapping = new PropertyMapping("XML", "XML", DataType.CLOB, 0);
         propMapping.setIsObjectXML(true);
         entityMapping.getPropertyMappings().add(propMapping);

         IIndex index = new Index();
         index.setIndexName("DeploymentArtefacts_Id");
         index.setIsUnique(true);
         index.addColumnName("Artefact_Id");
         entityMapping.addIndex(index);
         // In 2.9 the non-unique signature index covers the full Signature column of up to 2000
         // characters; in 3.0 DeploymentArtefacts_SigDigest replaces it.
         IIndex index2 = new Index();
         index2.setIndexName("DeploymentArtefacts_Sig");
         index2.setIsUnique(false);
         index2.addColumnName("Signature");
         entityMapping.addIndex(index2);
         IIndex index3 = new Index();
         index3.setIndexName("DeploymentArtefacts_DepName");
         index3.setIsUnique(false);
         index3.addColumnName("Deployer_Name");
         entityMapping.addIndex(index3);
         IIndex index4 = new Index();
         index4.setIndexName("DeploymentArtefacts_Dest");
         index4.setIsUnique(false);
         index4.addColumnName("Destination");
         entityMapping.addIndex(index4);

         // Both mappings are handed to the base upgrade from this constructor, so they are fixed
         // before executePostUpgrade can run.
         setPreUpgradeEntityMapping(entityMapping);
      }
      catch (PropertyValidationException e)
      {
         e.printStackTrace();
      }


	      
      try
      {         
         IEntityMapping entityMapping = new EntityMapping();
         IVersion version = Version.getInstance();
         version.setVersionString("3.0");
         entityMapping.setVersion(version);
         entityMapping.setMappedEntityQName(DeploymentArtefact.ENTITY_QNAME);
         entityMapping.setMappedEntityKeyQName(DeploymentArtefactKey.ENTITY_QNAME);
         entityMapping.setTableName("DeploymentArtefacts");
         entityMapping.setPrimaryKeyType(KeyType.GUID);

         //work from a v2.9 upgrade
         IUpgradeDetails upgradeDetails = new UpgradeDetails();
         version = Version.getInstance();
         version.setVersionString("2.9");
         upgradeDetails.setApplicableVersion(version);
         upgradeDetails.setUpgradeClassName("com.lorvemex.core.database.upgrades.MobileJToLorvemexDBUpgrade");
         entityMapping.getUpgradeDetailsList().add(upgradeDetails);

         // class.getName() makes this entry follow the class if it is renamed or moved; version
         // 3.0 is the one this upgrade produces.
         upgradeDetails = new UpgradeDetails();
         version = Version.getInstance();
         version.setVersionString("3.0");
         upgradeDetails.setApplicableVersion(version);
         upgradeDetails.setUpgradeClassName(DeploymentArtefactDBUpgrade2_9To3_0.class.getName());
         entityMapping.getUpgradeDetailsList().add(upgradeDetails);

         IPropertyMapping propMapping = new PropertyMapping("ID", "id", DataType.STRING, 0);
         propMapping.setIsPrimaryKey(true);
         propMapping.setLength(44);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Entity_Name", "entityQName", DataType.QNAME, 2);
         propMapping.setIsEntityType(true);
         propMapping.setLength(255);
         entityMapping.getPropertyMappings().add(propMapping);
         
         propMapping = new PropertyMapping("Artefact_Id", "artefactId", DataType.STRING, 2);
         propMapping.setIsKey(true);
         propMapping.setLength(44);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Artefact_Name", "artefactName", DataType.STRING, 2);
         propMapping.setLength(200);
         propMapping.setIsDescriptionProperty(true);
         propMapping.setIsSortProperty(true);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Destination", "destination", DataType.STRING, 2);
         propMapping.setLength(512);
         entityMapping.getPropertyMappings().add(propMapping);

         propMapping = new PropertyMapping("Signature", "signature", DataType.STRING, 2);
         propMapping.setLength(2000);
         entityMapping.getPropertyMappings().add(propMapping);

         // New in 3.0: Signature_Digest, up to 150 characters, which executePostUpgrade fills for
         // existing rows from an MD5 of Signature. Every other column keeps its 2.9 type and
         // length.
         propMapping = new PropertyMapping("Signature_Digest", "signatureDigest", DataType.STRING, 2);
         propMapping.setLength(150);
         entityMapping.getPropertyMappings().add(propMapping);

         propMapping = new PropertyMapping("Deployer_Name", "deployerName", DataType.STRING, 2);
         propMapping.setLength(128);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Last_Deployment_Time", "lastDeploymentTime", DataType.DATE, 2);
         propMapping.setAllowNull(true);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Artefact_Size", "artefactSize", DataType.INTEGER, 2);
         propMapping.setAllowNull(true);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("File_Digest", "fileDigest", DataType.STRING, 2);
         propMapping.setLength(40);
         entityMapping.getPropertyMappings().add(propMapping);
         propMapping = new PropertyMapping("Deployment_Status", "deploymentStatus", DataType.STRING, 2);
         propMapping.setLength(128);
         entityMapping.getPropertyMappings().add(propMapping);

         propMapping = new PropertyMapping("XML", "XML", DataType.CLOB, 0);
         propMapping.setIsObjectXML(true);
         entityMapping.getPropertyMappings().add(propMapping);

         IIndex index = new Index();
         index.setIndexName("DeploymentArtefacts_Id");
         index.setIsUnique(true);
         index.addColumnName("Artefact_Id");
         entityMapping.addIndex(index);
         // The digest column is indexed instead of the raw 2000-character Signature column.
         IIndex index2 = new Index();
         index2.setIndexName("DeploymentArtefacts_SigDigest");
         index2.setIsUnique(false);
         index2.addColumnName("Signature_Digest");
         entityMapping.addIndex(index2);
         IIndex index3 = new Index();
         index3.setIndexName("DeploymentArtefacts_DepName");
         index3.setIsUnique(false);
         index3.addColumnName("Deployer_Name");
         entityMapping.addIndex(index3);
         IIndex index4 = new Index();
         index4.setIndexName("DeploymentArtefacts_Dest");
         index4.setIsUnique(false);
         index4.addColumnName("Destination");
         entityMapping.addIndex(index4);

         setPostUpgradeEntityMapping(entityMapping);
      }
      catch (PropertyValidationException e)
      {
         // A failure here is logged and the constructor still returns, leaving the post-upgrade
         // mapping unset.
         Logger.getLogger(DeploymentArtefactDBServer.class.getName()).log(Logger.LOG_ERROR, "getEntityMapping() error setting properties", e);
      }

   }
   
   /**
    * Runs after the schema reaches 3.0 and back-fills Signature_Digest for every existing row. It
    * reads only the table name from the mapping it is given; the column names are written into the
    * queries.
    */
   @Override
	public void executePostUpgrade(IDBConnection dbConnection, IEntityMapping postUpgradeEntityMapping) throws DatabaseException 
	{		
		IQueryTranslator queryTranslator = dbConnection.getQueryTranslator();
		PreparedStatement listStmt 	 = null;		
		PreparedStatement loadStmt 	 = null;
		PreparedStatement updateStmt = null;
		ResultSet rs = null;	
		try
		{
			// Three queries are built: list all IDs, load one row's Signature by Artefact_Id, and
			// set one row's Signature_Digest by Artefact_Id. All three use the post-upgrade table
			// name.
			ISelectQuery selectListOfArtefactIdsQuery = new SelectQuery(dbConnection.getQueryTranslator(), LockType.READ_LOCK);
			selectListOfArtefactIdsQuery.setTableName(postUpgradeEntityMapping.getTableName());
			selectListOfArtefactIdsQuery.addColumn("Artefact_Id");
			
			ISelectQuery loadArtefactQuery = new SelectQuery(queryTranslator, LockType.READ_LOCK);
			loadArtefactQuery.setTableName(postUpgradeEntityMapping.getTableName());
			loadArtefactQuery.addColumn("Signature");
			loadArtefactQuery.addFilterColumn("Artefact_Id");
			
			// The binding below puts the new value at position 1 and the Artefact_Id filter at
			// position 2, which assumes the SET value comes before the WHERE value, as in SQL
			// UPDATE ... SET ... WHERE.
			IUpdateQuery updateArtefactQuery = new UpdateQuery(queryTranslator, LockType.UPDATE_LOCK);
			updateArtefactQuery.setTableName(postUpgradeEntityMapping.getTableName());
			updateArtefactQuery.addColumn("Signature_Digest");
			updateArtefactQuery.addFilterColumn("Artefact_Id");
			
			
			// All three statements are prepared before any of them runs, so a failure while
			// preparing stops the run before any row is written.
			listStmt = dbConnection.prepareStatement(selectListOfArtefactIdsQuery.getSQL(), true);
			loadStmt = dbConnection.prepareStatement(loadArtefactQuery.getSQL(), true);
			updateStmt = dbConnection.prepareStatement(updateArtefactQuery.getSQL(), true);
			
			// Every ID is read into memory and the listing cursor is closed before any row is
			// loaded or updated, so no update runs while this result set is open. An empty table
			// gives an empty list and no updates.
			rs = listStmt.executeQuery();
			List<String> idList = new ArrayList<String>();
			while (rs.next())
			{
				idList.add((String)queryTranslator.retrieveVariable(rs, new PropertyMapping("Artefact_Id", DataType.STRING)));
			}
			rs.close();
			
			// The map keeps each loaded signature keyed by its ID for the rest of the call; only
			// the current ID's entry is read back.
			Map<String, String> signatureMap = new HashMap<String, String>();
			for (String id : idList)
			{
				// JDBC parameter positions start at 1, and the load query has exactly one
				// parameter, the Artefact_Id filter.
				int nextParamPosition = 1;
				queryTranslator.bindVariable(loadStmt, nextParamPosition, id, DataType.STRING);
				rs = loadStmt.executeQuery();
				// A listed ID with no matching row stops the whole run, and the remaining IDs are
				// not processed.
				if (rs.next())
				{
					signatureMap.put(id,  (String)queryTranslator.retrieveVariable(rs, new PropertyMapping("Signature", DataType.STRING)));
					rs.close();
					nextParamPosition = 1;
					// Worked case: for ID X with signature S, position 1 receives the MD5 digest
					// of S and position 2 receives X, so only row X gets that digest in
					// Signature_Digest.
					queryTranslator.bindVariable(updateStmt, nextParamPosition++, StringUtils.createDigest("MD5", signatureMap.get(id)), DataType.STRING);
					queryTranslator.bindVariable(updateStmt, nextParamPosition++, id, DataType.STRING);
					updateStmt.executeUpdate();
				}
				else
				{
					throw new DatabaseException("FailedToLoad", "Failed to load item.");
				}
			}
		}
		catch (Exception e)
		{
			// Every failure, including the FailedToLoad thrown above and any SQL error, is wrapped
			// again as FailedToUpdate with the cause attached. Rows updated before the failure are
			// not rolled back in this method.
			throw new DatabaseException("FailedToUpdate", "Failed to update item.", e);
		}
		finally
		{
			// rs holds whichever result set was assigned last, which may already be closed. Each
			// close swallows its own error, so one failing close neither skips the others nor
			// replaces the exception from the try block.
			if (rs != null)
			{
				try{rs.close();}catch(Exception ex){}
			}
			if (listStmt != null)
			{
				try{listStmt.close();}catch(Exception ex){}
			}
			if (loadStmt != null)
			{
				try{loadStmt.close();}catch(Exception ex){}
			}
			if (updateStmt != null)
			{
				try{updateStmt.close();}catch(Exception ex){}
			}
		}
		
	}


}
