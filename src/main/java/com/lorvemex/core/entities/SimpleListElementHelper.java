/*
 * Builds display text for a simple list element through one shared instance: the element's own
 * description, extended with its key's description when a core configuration flag is on. The flag
 * is read once at class load and defaults to false.
 */
package com.lorvemex.core.entities;

import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.utilities.PropertyRegistry;

public final class SimpleListElementHelper
{

	private static final boolean enableDescriptiveKeys = PropertyRegistry.getCoreConfigs().getBooleanProperty("SimpleListElement.EnableDescriptiveKeys", false); //$NON-NLS-1$
	private static final SimpleListElementHelper INSTANCE = new SimpleListElementHelper();

	private SimpleListElementHelper()
	{

	}

	public static SimpleListElementHelper getInstance()
	{
		return INSTANCE;
	}

	public String getDescription(ISimpleListElement<?> element)
	{
		final String label = element.getDescription();

		if (enableDescriptiveKeys && element.getKey() instanceof IEntityKey && element.getKey() instanceof IDescriptiveKey)
		{
			// For label "Red" and key description "R01" this returns "Red - R01".
			return label + " - " + ((IDescriptiveKey) element.getKey()).getKeyDescription(); //$NON-NLS-1$
		}
		else
		{
			return label;
		}
	}

}
