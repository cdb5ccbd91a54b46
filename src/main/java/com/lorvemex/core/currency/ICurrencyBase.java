package com.lorvemex.core.currency;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.utilities.MapEntry;

import java.util.Locale;

/**
 * This is the base currency interface.
 * 
 */
public interface ICurrencyBase<T extends IEntityKey> extends IKeyedEntity<T> {

    /**
     * The currency id, part of the key.
     */
    public static final String PROPERTY_CURRENCY_ID = "currencyId";

    /**
     * Sets the currency id.
     * 
     * @param currencyId
     *            the currency id;
     * 
     * @exception PropertyValidationException
     *                if the currency id is invalid
     */
    public void setCurrencyId(final String currencyId) throws PropertyValidationException;

    /**
     * Returns the currency id for this currency.
     * 
     * @return the currency id
     */
    public String getCurrencyId();

    /**
     * Set the description for this currency.
     * 
     * @param description
     *            the description
     */
    public void setDescription(final String description) throws PropertyValidationException;

    /**
     * Get the description for this currency.
     */
    public String getDescription();

    /**
     * Set the default symbol for the currency, this should be set when the currency is the base currency for a server.
     * 
     * @param defaultSymbol
     *            the symbol
     * 
     * @exception PropertyValidationException
     */
    public void setDefaultSymbol(final String defaultSymbol) throws PropertyValidationException;

    /**
     * Returns the default symbol.
     * 
     * @return a String containing the default symbol
     */
    public String getDefaultSymbol();

    /**
     * Sets a symbol for the currency for a specific locale.
     * 
     * @param locale
     *            the locale
     * @param symbol
     *            the symbol
     * 
     * @exception PropertyValidationException
     */
    public void setLocaleSymbol(final ILocale locale, final String symbol) throws PropertyValidationException;

    /**
     * Returns the symbol for a specific locale.
     * 
     * @param locale
     *            the locale
     * 
     * @return a string containing the symbol if defined, else the default symbol
     */
    public String getLocaleSymbol(final ILocale locale);

    /**
     * Return a map of the currency symbols.
     * 
     * @return a map
     */
    public MapEntry[] getCurrencySymbolsMap();

    /**
     * Returns the symbol.
     * 
     * @return a string containing the symbol
     */
    public String getSymbol();

    /**
     * Returns the symbol for the specified locale. If no locale id is specified, the default symbol is used.
     * 
     * @param locale
     *            the locale
     * 
     * @return a string containing the symbol
     */
    public String getSymbol(final java.util.Locale locale);

    /**
     * Returns the symbol for the specified locale. If no locale id is specified, the default symbol is used. If the locale is not set and the
     * currency is marked as visible, the variable symbol is returned if available.
     * 
     * @param locale
     *            the locale
     * 
     * @return a string containing the symbol
     */
    public String getSymbol(ILocale locale);

    /**
     * Sets a display symbol when the currency is marked as visible.
     * 
     * @param displaySymbol
     */
    public void setDisplaySymbol(final String displaySymbol) throws PropertyValidationException;

    /**
     * Returns the symbol that should be displayed when the currency is marked as visible.
     * 
     * @return a string containing the symbol if defined, else the default symbol
     */
    public String getDisplaySymbol();

}
