package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IEntityKey;

import java.util.Date;

/**
 * Export criteria is used to define the range and target scope for
 * which data should be exported.
 * 
 *
 */
public class ExportCriteria<T extends IEntityKey> implements IExportCriteria<T> {
	/**
	 * A new criteria object starts with the default export type, not null.
	 */
	private ExportType exportType = ExportType.getDefaultExportType();
	/**
	 * The earliest and latest update dates bound the export range; either may be left null.
	 */
	private Date earliestUpdate;
	private Date latestUpdate;
	/**
	 * The key of the entity that limits which data is exported.
	 */
	private T targetScope;
	
	@Override
	public ExportType getExportType() {
		return exportType;
	}
	public void setExportType(ExportType exportType) {
		this.exportType = exportType;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.servers.IExportCriteria#getEarliestUpdate()
	 */
	@Override
	public Date getEarliestUpdate() {
		return earliestUpdate;
	}
	public void setEarliestUpdate(Date startDate) {
		this.earliestUpdate = startDate;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.servers.IExportCriteria#getLatestUpdate()
	 */
	@Override
	public Date getLatestUpdate() {
		return latestUpdate;
	}
	public void setLatestUpdate(Date endDate) {
		this.latestUpdate = endDate;
	}
	
	public T getTargetScope() {
		return targetScope;
	}
	public void setTargetScope(T targetScope) {
		this.targetScope = targetScope;
	}
}
