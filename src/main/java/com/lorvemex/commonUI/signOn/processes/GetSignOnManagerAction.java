/*
 * Runs as a process step that produces a sign on manager and stores it in the outputs under
 * SIGN_ON_MANAGER_DATA. The input named by SIGN_ON_MANAGER_CLASSNAME selects the class: an empty
 * name uses SignOnManager's factory, and any other name is instantiated through ClassFactory and
 * cast to ISignOnManager. If no manager results, execute returns ERROR_OUTCOME and writes nothing
 * to the outputs, so callers branch on the outcome rather than catch an exception.
 */
package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.SignOnManager;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

/**
 * Creates a sign on manager: of the class named by the "lorvemex.signOn.SignOnManagerClassname"
 * input, or the configured default when the input is absent.
 */
public class GetSignOnManagerAction
{
	private static final Logger log = Logger.getLogger(GetSignOnManagerAction.class.getName());

	private static final String SIGN_ON_MANAGER_CLASSNAME = "lorvemex.signOn.SignOnManagerClassname";

	public static final IApplicationProcessDataType SIGN_ON_MANAGER_DATA = new ApplicationProcessDataType("lorvemex.signOn.SignOnManager", ISignOnManager.class.getName());

	/**
	 * @return SUCCESS with the manager in the outputs, ERROR when it cannot be created
	 */
	public IApplicationProcessOutcome execute(IApplicationProcessData inputs, IApplicationProcessData outputs) throws ApplicationProcessException
	{
		// The input is cast to String, so when present it must hold the class name as a string.
		String className = (String) inputs.get(SIGN_ON_MANAGER_CLASSNAME);
		ISignOnManager manager;
		if (StringUtils.isEmpty(className))
		{
			manager = SignOnManager.createSignOnManager();
		}
		else
		{
			try
			{
				manager = (ISignOnManager) ClassFactory.createInstance(className);
			}
			catch (InstantiationException | IllegalAccessException | ClassNotFoundException | ClassCastException e)
			{
				// The failure is only logged and not rethrown. The caught ClassCastException
				// covers a named class that does not implement ISignOnManager.
				log.log(Logger.LOG_ERROR, "Unable to create the sign on manager " + className, e);
				manager = null;
			}
		}
		// Null here comes either from a caught creation failure or from the default factory
		// returning null.
		if (manager == null)
		{
			return CoreUIOutcomes.ERROR_OUTCOME;
		}
		outputs.setData(SIGN_ON_MANAGER_DATA, manager);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
