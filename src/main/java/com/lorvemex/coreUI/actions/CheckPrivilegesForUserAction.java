/*
 * Decides for a UI process step whether a signed-on user holds the requested privileges. execute
 * needs setDefinition to have been called first. It reads the user, privileges, match mode and
 * manager class name from the inputs, and creates the sign on manager by reflection to fetch the
 * user's privilege map. It then collects the requested privileges absent from that map and picks
 * the outcome from them.
 */
package com.lorvemex.coreUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.SignOnManagerException;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.definitions.UIActionDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks that the user given in the inputs holds the privileges given in the inputs, all of them
 * or, with MATCH_AT_LEAST_ONE_PRIVILEGE, one of them. The user's privileges are looked up by a
 * sign on manager of the class named in the inputs. SUCCESS when the user holds them; otherwise
 * ERROR with the missing privileges, comma separated, in PRIVILEGE_INFO.
 */
public class CheckPrivilegesForUserAction
{
	public static final IApplicationProcessDataType MATCH_AT_LEAST_ONE_PRIVILEGE = new ApplicationProcessDataType("lorvemex.coreUI.MatchAtLeastOnePrivilege", Boolean.class.getName());

	public static final IApplicationProcessDataType SIGN_ON_MANAGER_CLASS = new ApplicationProcessDataType("lorvemex.coreUI.SignOnManagerClass", String.class.getName());

	public static final IApplicationProcessDataType PRIVILEGE_INFO = new ApplicationProcessDataType("lorvemex.coreUI.PrivilegeInfo", String.class.getName());

	private UIActionDef definition;

	public void setDefinition(UIActionDef definition)
	{
		this.definition = definition;
	}

	@SuppressWarnings("unchecked")
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException
	{
		if (definition == null)
		{
			throw new UIProcessException("ActionNotDefined", "The action has no definition");
		}
		ISignedOnUser user = (ISignedOnUser) inputData.get(SignedOnUser.ENTITY_DATA_TYPE);
		Set<String> privileges = (Set<String>) inputData.get(CoreUIDataTypes.PRIVILEGES);
		// Only a Boolean TRUE selects at-least-one matching; a missing or false value means every
		// privilege is required.
		boolean matchAtLeastOne = Boolean.TRUE.equals(inputData.get(MATCH_AT_LEAST_ONE_PRIVILEGE));
		String managerClass = (String) inputData.get(SIGN_ON_MANAGER_CLASS);
		if (user == null || privileges == null || managerClass == null)
		{
			throw new UIProcessException("MissingInput", "The user, privileges and sign on manager class are required");
		}

		Map<String, ?> userPrivileges;
		try
		{
			ISignOnManager manager = (ISignOnManager) ClassFactory.createInstance(managerClass);
			// A sign on manager failure does not end the action: userPrivileges becomes null, and
			// every requested privilege then counts as missing.
			userPrivileges = manager.getUserPrivileges(user);
		}
		catch (SignOnManagerException e)
		{
			// the user has no privileges
			userPrivileges = null;
		}
		catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
		{
			// A manager class that cannot be created, by contrast, ends the action with a
			// UIProcessException.
			throw new UIProcessException("CouldNotCreateSignOnManager", "Unable to create sign on manager " + managerClass + ": " + e);
		}

		List<String> missing = new ArrayList<String>();
		for (String privilege : privileges)
		{
			// Only the keys of the privilege map are checked; its values are ignored.
			if (userPrivileges == null || !userPrivileges.containsKey(privilege))
			{
				missing.add(privilege);
			}
		}
		// Example: requesting A and B when the user holds only A gives missing [B]. At-least-one
		// grants, since 1 < 2; all-required does not. An empty request is granted in both modes.
		boolean granted = matchAtLeastOne ? missing.size() < privileges.size() || privileges.isEmpty() : missing.isEmpty();
		if (granted)
		{
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		// The missing names are joined with commas and no spaces, in the order the set iterates
		// them.
		outputData.setData(PRIVILEGE_INFO, String.join(",", missing));
		return CoreUIOutcomes.ERROR_OUTCOME;
	}
}
