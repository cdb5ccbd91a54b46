/*
 * Filters on a monetary amount stored as a single Long in the inherited values array, together
 * with a currency code, locale and symbol. configure first hands the map to the parent and then
 * copies any currency entries found under the three key constants. isApplicable rejects a missing
 * or null amount before it looks at forceApplicable, and otherwise treats -1 as an unset amount.
 * The locale field goes through LocaleAdapter when written to XML.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.jaxb.LocaleAdapter;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MonetaryValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "MonetaryValueFilter", namespace = "http://www.lorvemex.com/core")
public class MonetaryValueFilter
                    extends BaseValueFilter
                    implements IMonetaryValueFilter, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String FILTER_NAME = "MonetaryValueFilter";

    /**
     * Map keys that configure looks up; an entry is copied only when its key is present.
     */
    public static final String FILTER_CURRENCY_CODE = "lorvemex.coreUI.FilterCurrencyCode";
    public static final String FILTER_CURRENCY_LOCALE = "lorvemex.coreUI.FilterCurrencyLocale";
    public static final String FILTER_CURRENCY_SYMBOL = "lorvemex.coreUI.FilterCurrencySymbol";

    private String currencyCode = null;

    @XmlElement
    @XmlJavaTypeAdapter(LocaleAdapter.class)
    private Locale currencyLocale = null;

    private String currencySymbol = null;

    public MonetaryValueFilter() {

    }

    public MonetaryValueFilter(String variableName, Object value) {

        super(variableName);

        // The value must be a Long or null; null stores {null}, which isApplicable rejects, and
        // any other type, BigDecimal included, fails the cast.
        values = new Long[]{(Long)value};
    }

    public Long getValue() {

        return values != null ? (Long)values[0] : null;
    }

    public void setValue(Object value) {

        // Always stores a one-element array, so even null leaves {null} in place rather than
        // clearing the values.
        values = new Long[]{(Long)value};
    }

    @Override
    public boolean isApplicable() {

        // The null first slot is tested before forceApplicable, so a forced filter with no amount
        // is still not applicable.
        if(values == null || values.length == 0 || values[0] == null)
            return false;

        if(forceApplicable)
            return true;

        // -1L marks an unset amount: {1500L} gives true, {-1L} gives false.
        return (Long)values[0] != -1L;
    }

    @Override
    public String getType() {

        return FilterTypes.MONETARY_VALUE.name();
    }

    public String getCurrencyCode() {
        
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        
        this.currencyCode = currencyCode;
    }

    public Locale getCurrencyLocale() {
        
        return currencyLocale;
    }

    public void setCurrencyLocale(Locale currencyLocale) {
        
        this.currencyLocale = currencyLocale;
    }

    public String getCurrencySymbol() {
        
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        
        this.currencySymbol = currencySymbol;
    }

    @Override
    public void configure(Map<String, Object> data) {
        // Parent configuration runs first; a missing key leaves that field unchanged, a key mapped
        // to null clears it, and a value of the wrong type fails its cast.
        super.configure(data);

        if(data.containsKey(FILTER_CURRENCY_CODE))
            setCurrencyCode((String)data.get(FILTER_CURRENCY_CODE));

        if(data.containsKey(FILTER_CURRENCY_LOCALE))
            setCurrencyLocale((Locale)data.get(FILTER_CURRENCY_LOCALE));

        if(data.containsKey(FILTER_CURRENCY_SYMBOL))
            setCurrencySymbol((String)data.get(FILTER_CURRENCY_SYMBOL));
    }

}
