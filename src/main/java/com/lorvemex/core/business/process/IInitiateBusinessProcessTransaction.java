/*
 * Declares a sequenced transaction carrying what is needed to start a business process: its data,
 * the process id and the starting activity id. Each setter may fail validation with a
 * PropertyValidationException.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.transaction.ISequencedTransaction;

public interface IInitiateBusinessProcessTransaction extends ISequencedTransaction
{
	public void setBusinessProcessData(IBusinessProcessData bpd)
		throws PropertyValidationException;
	public IBusinessProcessData getBusinessProcessData();

	public void setProcessId(String pid)
		throws PropertyValidationException;
	public String getProcessId();

	public void setStartActivityId(String said)
		throws PropertyValidationException;
	public String getStartActivityId();
}
