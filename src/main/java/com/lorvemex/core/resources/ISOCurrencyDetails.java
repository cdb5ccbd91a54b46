/*
 * Carries one currency's alphabetic code, numeric code and description, set by the constructor and
 * read through getters by ISOCurrencies and the description comparators; the fields are
 * package-visible, so code in this package can change them directly.
 */
package com.lorvemex.core.resources;

/**
 * A container for ISO currency info.
 */
public class ISOCurrencyDetails {
    String alphaCode;
    int numericCode;
    String description;

    public ISOCurrencyDetails(String alphaCode, int numericCode, String description) {
        this.alphaCode = alphaCode;
        this.numericCode = numericCode;
        this.description = description;
    }

    /* ---------------------------------------------------------------------------------
     * Accessors
     * --------------------------------------------------------------------------------- */
    public String getAlphaCode() {
        return alphaCode;
    }

    public int getNumericCode() {
        return numericCode;
    }

    public String getDescription() {
        return description;
    }
}
