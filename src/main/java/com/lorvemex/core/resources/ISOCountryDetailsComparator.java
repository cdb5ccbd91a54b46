/*
 * Orders details by description using case-sensitive String.compareTo; a null description throws
 * NullPointerException.
 */
package com.lorvemex.core.resources;

import java.util.Comparator;

public class ISOCountryDetailsComparator implements Comparator<ISOCountryDetails>
{
    @Override
    public int compare(ISOCountryDetails a, ISOCountryDetails b)
    {
        return a.getDescription().compareTo(b.getDescription());
    }
}
