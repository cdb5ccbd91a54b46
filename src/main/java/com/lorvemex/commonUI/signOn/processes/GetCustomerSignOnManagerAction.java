/*
 * Runs as a process step that builds a customer sign on manager and stores it in the outputs under
 * CUSTOMER_SIGN_ON_MANAGER_DATA, where later steps can read it by that type. The inputs are never
 * read. A failure to create the manager is thrown rather than returned as an error outcome.
 */
package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.CustomerSignOnManager;
import com.lorvemex.core.signOn.ICustomerSignOnManager;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Creates the configured customer sign on manager.
 */
public class GetCustomerSignOnManagerAction
{
	/**
	 * The key under which execute stores the manager, so any step reading it must use this same
	 * data type.
	 */
	public static final IApplicationProcessDataType CUSTOMER_SIGN_ON_MANAGER_DATA = new ApplicationProcessDataType("lorvemex.signOn.CustomerSignOnManager", ICustomerSignOnManager.class.getName());

	/**
	 * @return SUCCESS with the manager in the outputs
	 * @throws ApplicationProcessException when the manager cannot be created
	 */
	public IApplicationProcessOutcome execute(IApplicationProcessData inputs, IApplicationProcessData outputs) throws ApplicationProcessException
	{
		ICustomerSignOnManager manager = CustomerSignOnManager.createCustomerSignOnManager();
		// A null manager becomes a UIProcessException with id CouldNotCreateSignOnManager, so null
		// is never stored in the outputs.
		if (manager == null)
		{
			throw new UIProcessException("CouldNotCreateSignOnManager", "Unable to create the customer sign on manager");
		}
		outputs.setData(CUSTOMER_SIGN_ON_MANAGER_DATA, manager);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
