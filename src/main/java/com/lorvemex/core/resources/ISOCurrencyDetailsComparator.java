package com.lorvemex.core.resources;

import java.util.Comparator;

/**
 * Compares two ISO currency definitions based on their description.
 */
public class ISOCurrencyDetailsComparator implements Comparator<ISOCurrencyDetails> 
{
    /**
     * Compares its two ISO Currency Details for order based on the description
     */
    @Override
    public int compare(ISOCurrencyDetails o1, ISOCurrencyDetails o2) 
    {
    	// Ordering is by case-sensitive String.compareTo, so uppercase letters sort before
    	// lowercase. Two currencies with the same description compare as equal.
    	return o1.getDescription().
			compareTo(o2.getDescription());
    }
}
