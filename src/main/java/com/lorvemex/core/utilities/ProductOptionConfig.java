package com.lorvemex.core.utilities;

public class ProductOptionConfig {

	public static final String EMAIL = "Email";

	public static final String INVENTORY = "Inventory";
	
	public static final String POS_TERMINAL = "POSTerminal";
	
	public static final String CASH_MANAGEMENT = "CashManagement";

	public static final String DAY_END = "DayEnd";

    /**
     * Checks whether the product option is enabled or disabled
     * by the configuration file (enabled by default)
     *
     * @param optionName The product option to be checked. (Use constants from
     *                   {@link ProductOptionConfig} class)
     * @return True if the option has been enabled in the configuration file
     */
	public static boolean testProductOption(String optionName) {

		// A missing property defaults to "1", so an option is enabled unless it is explicitly
		// configured otherwise.
		String configSetting = PropertyRegistry.getCoreConfigs().getProperty(
				"ProductOption." + optionName, "1");

		return XMLUtils.parseBoolean(configSetting);
	}
}
