package com.lorvemex.core.listFilters;

import java.util.Locale;

/**
 * Defines the functionality required of filter with monetary value.
 * 
 */
public interface IMonetaryValueFilter extends IListFilter
{
    /**
     * Gets the currency code for the filter field's monetary values.
     * @return the filter field's currency code
     */
    public String getCurrencyCode();
    
    /**
     * Sets the currency code for the filter field's monetary values.
     * @param currencyCode the currency code to set
     */
    public void setCurrencyCode(String currencyCode);
    
    /**
     * Gets the currency locale for the filter field's monetary values.
     * This allows locales such as GBP USD etc to be defined.
     * @return the filter field's currency locale
     */
    public Locale getCurrencyLocale();
    
    /**
     * Sets the currency code locale for the filter field's monetary values.
     * This allows locales such as GBP USD etc to be defined.
     * @param currencyLocale the currency code to set
     */
    public void setCurrencyLocale(Locale currencyLocale);
    
    /**
     * Gets the currency symbol for the filter field's monetary values.
     * @return the filter field's currency symbol
     */
    public String getCurrencySymbol();
    
    /**
     * Sets the currency symbol for the filter field's monetary values.
     * @param currencySymbol the currency symbol to set
     */
    public void setCurrencySymbol(String currencySymbol);
}
