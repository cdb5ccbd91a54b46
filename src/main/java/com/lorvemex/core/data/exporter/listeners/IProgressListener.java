package com.lorvemex.core.data.exporter.listeners;

/**
 * Listener checks run on the export thread between records, so slow answers slow the export.
 */
public interface IProgressListener {

	/**
	 * If this ever returns false an attempt is made to close the database connection
	 * and exit the export.
	 */
	public boolean continueSendingProgress();

	public void updateJobProgressTotalCount(Long totalCount);

	public void updateJobProgressCurrentCount(Long currentCount);
}
