/*
 * Accumulates the outcome of a data import: overall success, batch and affected counts, per-entity
 * tallies of accepted, rejected, skipped and deleted records, and the list of rejection reasons.
 * Importers raise the tallies one record at a time through the increment methods. A caller
 * combining several imports folds each partial result in with merge, which sums counts key by key
 * and keeps success only while every merged result succeeded. Totals are recomputed from the maps
 * on every call, and the text summaries build a one-line report from the same state.
 */
package com.lorvemex.core.data.importer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportResult implements IImportResult{

	/**
	 * Set by the importer and summed by merge; it is not derived from the per-entity maps, so it
	 * can differ from their totals.
	 */
	private int affectedCount;
	private int batchCount;
	/**
	 * Starts true, so a result that nobody marks reports success and acts as the neutral value for
	 * the AND in merge.
	 */
	private boolean success = true;
	/**
	 * Keyed by entity name, one per increment call; an empty map makes the reports omit this
	 * category entirely.
	 */
	private Map<String, Integer> acceptedRecordsCount = new HashMap<String, Integer>();
	private Map<String, Integer> rejectedRecordsCount = new HashMap<String, Integer>();
	private Map<String, Integer> deletedRecordsCount = new HashMap<String, Integer>();
	private Map<String, Integer> skippedRecordsCount = new HashMap<String, Integer>();
	/**
	 * One reason is appended per rejected increment, plus any merged in, kept in arrival order.
	 */
	private List<EntityRejectReason> entityRejectedReasons = new ArrayList<EntityRejectReason>();
	
	@Override
	public int getAffectedCount() {
		return affectedCount;
	}

	@Override
	public int getBatchCount() {
		return batchCount;
	}

	public void setAffectedCount(int affectedCount) {
		this.affectedCount = affectedCount;
	}

	public void setBatchCount(int batchCount) {
		this.batchCount = batchCount;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.IImportResult#isSuccess()
	 */
	@Override
	public boolean isSuccess() {
		return success;
	}

	/**
	 * Sets whether the import is successful or not.
	 * @param success
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.IImportResult#getAcceptedRecordsCount()
	 */
	@Override
	public Map<String, Integer>getAcceptedRecordsCount() {
		// Returns the live map, so changes made by a caller show up in the totals and the reports.
		return acceptedRecordsCount;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.IImportResult#getAcceptedRecordsTotal()
	 */
	@Override
	public int getAcceptedRecordsTotal() {
		// Summed afresh on each call, e.g. {Order=2, Item=3} gives 5.
		return getTotalRecordsCount(acceptedRecordsCount);
	}	
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.IImportResult#getRejectedRecordsCount()
	 */
	@Override
	public Map<String, Integer>getRejectedRecordsCount() {
		return rejectedRecordsCount;
	}	
	/**
	 * Returns the total rejected record count out of all entities
	 * @return
	 */

	@Override
	public int getRejectedRecordsTotal() {
		return getTotalRecordsCount(rejectedRecordsCount);
	}	
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.IImportResult#getDeletedRecordsCount()
	 */
	@Override
	public Map<String, Integer>getDeletedRecordsCount() {
		return deletedRecordsCount;
	}
	/**
	 * Returns the total deleted record count out of all entities
	 * @return
	 */

	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.IImportResult#getDeletedRecordsTotal()
	 */
	@Override
	public int getDeletedRecordsTotal() {
		return getTotalRecordsCount(deletedRecordsCount);
	}	
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.IImportResult#getSkippedRecordsCount()
	 */
	@Override
	public Map<String, Integer>getSkippedRecordsCount() {
		return skippedRecordsCount;
	}	
	/**
	 * Returns the total skipped record count out of all entities
	 * @return
	 */

	@Override
	public int getSkippedRecordsTotal() {
		return getTotalRecordsCount(skippedRecordsCount);
	}	
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.IImportResult#getEntityRejectedReasons()
	 */
	@Override
	public List<EntityRejectReason> getEntityRejectedReasons() {
		return entityRejectedReasons;
	}
	
	/**
	 * The first call for "Order" stores 1 and the second replaces it with 2.
	 */
	public void incrementAcceptedEntityCount(String entityName) {		
		if (acceptedRecordsCount.containsKey(entityName)) {
			acceptedRecordsCount.put(entityName, acceptedRecordsCount.get(entityName) + 1);
		} else {
			acceptedRecordsCount.put(entityName, 1);
		}
	}
	
	/**
	 * The count and the reason list grow together, one reason per call.
	 */
	public void incrementRejectedEntityCount(String entityName, EntityRejectReason reason) {
		if (rejectedRecordsCount.containsKey(entityName)) {
			rejectedRecordsCount.put(entityName, rejectedRecordsCount.get(entityName) + 1);
		} else {
			rejectedRecordsCount.put(entityName, 1);
		}
		
		entityRejectedReasons.add(reason);
	}
	
	public void incrementSkippedEntityCount(String entityName) {
		if (skippedRecordsCount.containsKey(entityName)) {
			skippedRecordsCount.put(entityName, skippedRecordsCount.get(entityName) + 1);
		} else {
			skippedRecordsCount.put(entityName, 1);
		}
	}
	
	public void incrementDeletedEntityCount(String entityName) {
		if (deletedRecordsCount.containsKey(entityName)) {
			deletedRecordsCount.put(entityName, deletedRecordsCount.get(entityName) + 1);
		} else {
			deletedRecordsCount.put(entityName, 1);
		}
	}


	
	/**
	 * A null argument is ignored. Counts are added into this result's own maps, so the argument's
	 * maps are left unchanged. For example, batch counts of 2 and 3 become 5, and its rejection
	 * reasons are appended after the existing ones.
	 */
	public void merge(IImportResult importResult) {

		if (importResult != null) {
			// The result is only successful if all imports are successful.
			setSuccess(isSuccess() && importResult.isSuccess());
			setBatchCount(getBatchCount() + importResult.getBatchCount());
			setAffectedCount(getAffectedCount() + importResult.getAffectedCount());
			acceptedRecordsCount = mergeMaps(getAcceptedRecordsCount(), importResult.getAcceptedRecordsCount());
			rejectedRecordsCount = mergeMaps(getRejectedRecordsCount(), importResult.getRejectedRecordsCount());
			getEntityRejectedReasons().addAll(importResult.getEntityRejectedReasons());
			skippedRecordsCount = mergeMaps(getSkippedRecordsCount(), importResult.getSkippedRecordsCount());
			deletedRecordsCount =  mergeMaps(getDeletedRecordsCount(), importResult.getDeletedRecordsCount());
		}
	}
	
	@Override
	public String toString() {
		return getImportDetails();
	}


	@Override
	public String getImportDetails() {
		return getImportDetails(false);
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.IImportResult#getFullImportDetails()
	 */
	@Override
	public String getFullImportDetails() {
		return getImportDetails(true);
	}
	
	/**
	 * For example, with one batch, 5 affected and {Order=3} accepted, this yields "ImportResult:
	 * Successful - Records: [Affected: 5, Accepted: 3 {Order=3}]". The brace part appears only
	 * when fullDetails is true.
	 */
	private String getImportDetails(boolean fullDetails) {
		StringBuilder importDetails = new StringBuilder();

		importDetails.append("ImportResult: ");
		if (isSuccess()) {
			importDetails.append("Successful");
		}
		else {
			importDetails.append("Unsuccessful");
		}

		// A single batch is not mentioned; only counts above 1 are shown.
		if (getBatchCount() > 1) {
			importDetails.append(" - Batches: ").append(getBatchCount());
		}
		importDetails.append(" - Records: [");
		importDetails.append("Affected: ").append(getAffectedCount());

		// Each category appears only if its map has entries, in the fixed order Accepted, Deleted,
		// Rejected, Skipped.
		if (!getAcceptedRecordsCount().isEmpty()) {
			importDetails.append(", Accepted: ").append(getAcceptedRecordsTotal());
			if (fullDetails) {
				importDetails.append(" ").append(getAcceptedRecordsCount().toString());
			}
		}
		
		if (!getDeletedRecordsCount().isEmpty()) {
			importDetails.append(", Deleted: ").append(getDeletedRecordsTotal());
			if (fullDetails) {
				importDetails.append(" ").append(getDeletedRecordsCount().toString());
			}
		}
		
		if (!getRejectedRecordsCount().isEmpty()) {
			importDetails.append(", Rejected: ").append(getRejectedRecordsTotal());
			if (fullDetails) {
				importDetails.append(" ").append(getRejectedRecordsCount().toString());
			}
		}
		
		if (!getSkippedRecordsCount().isEmpty()) {
			importDetails.append(", Skipped: ").append(getSkippedRecordsTotal());
			if (fullDetails) {
				importDetails.append(" ").append(getSkippedRecordsCount().toString());
			}
		}
		importDetails.append("]");

		// Reasons are listed only in full details, separated by ", " with no leading comma.
		if (fullDetails && !getEntityRejectedReasons().isEmpty()) {
			boolean isFirst = true;
			importDetails.append(" - Rejection Reasons: [");
			for (EntityRejectReason entityRejectReason : getEntityRejectedReasons()) {
				if (!isFirst) {
					importDetails.append(", ");
				}
				importDetails.append(entityRejectReason.toString());
				isFirst = false;
			}
			importDetails.append("]");
		}
		
		return importDetails.toString();
	}
	
	/**
	 * Returns 0 for a null or empty map; otherwise it adds every entity's value, e.g. {A=1, B=4}
	 * gives 5.
	 */
	private static int getTotalRecordsCount(Map<String, Integer>recordsCount) {
		int total = 0;
		
		if (recordsCount == null || recordsCount.isEmpty()) {
			return 0;
		}
		
		for (Map.Entry<String, Integer> entry : recordsCount.entrySet()) {
			total += entry.getValue();
		}
				
		return total;
	}
	
	/**
	 * Mutates and returns currentMap. For example, current {A=1} merged with new {A=2, B=4}
	 * becomes {A=3, B=4}.
	 */
	private static Map<String, Integer> mergeMaps(Map<String, Integer> currentMap, Map<String, Integer> newMap) {
		
		for(String key : newMap.keySet()) {
			if (currentMap.containsKey(key)) {
				currentMap.put(key, currentMap.get(key) + newMap.get(key));
			} else {
				currentMap.put(key, newMap.get(key));
			}
		}

		return currentMap;
	}
}
