/*
 * Holds the four values of one country row, set by the constructor and read through getters;
 * ISOCountries creates two of these per row, one for each alpha map.
 */
package com.lorvemex.core.resources;

/**
 * A class to store/retrieve standard values for a single ISO-3166-1 country code.
 */
public class ISOCountryDetails
{
    /**
     * Package-private, so ISOCountries reads numericCode directly.
     */
    String alpha3Code;
    String alpha2Code;
    int numericCode;
    String description;

    public ISOCountryDetails(String alpha3Code, String alpha2Code,
            int numericCode, String description)
    {
        this.alpha3Code = alpha3Code;
        this.alpha2Code = alpha2Code;
        this.numericCode = numericCode;
        this.description = description;
    }

    public String getAlpha3Code()
    {
        return alpha3Code;
    }

    public String getAlpha2Code()
    {
        return alpha2Code;
    }

    public int getNumericCode()
    {
        return numericCode;
    }

    public String getDescription()
    {
        return description;
    }
}
