package com.lorvemex.core.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: the OverrideResolver
 * </p>
 * <b>Description: </b><br/>
 * Utility class to determine the result of a many individual overrides. <tt>OverrideResolver</tt> 
 * is designed as a generic class to handle any type value, such as trees, or lists.
 * <pre>
 * OverrideResolver<Integer> lResolver = new OverrideResolver();
 * lResolver.addOverride(1, null); //1
 * lResolver.addOverride(2, new Integer[]{1}); //2 overrides 1
 * lResolver.addOverride(3, new Integer[]{2}); //3 overrides 2
 * 
 * lResolver.getResult(); //{3}
 * </pre>
 * 
 * @param <T> generic type to use
 */
public class OverrideResolver<T>
{
    private List<OverrideEntry<T>> overrides;

    /**
     * The Class <tt>OverrideEntry</tt> used to store internal relationships used to perform override resolution.
     * 
     * @param <K> the type parameter
     */
    private class OverrideEntry<K>
    {
    	/**
    	 * overridingToken
    	 */
    	K overridingToken;
    	
    	/**
    	 * overriddenToken
    	 */
        K overriddenToken;
        
        /**
         * Instantiates a new OverrideEntry.
         * 
         * @param overridingToken the overriding value.
         * @param overriddenToken the overridden value.
         */
        OverrideEntry(K overridingToken, K overriddenToken) {
            this.overridingToken = overridingToken;
            this.overriddenToken = overriddenToken;
        }
    }

    /**
     * Instantiates a new OverrideResolver.
     */
    public OverrideResolver()
    {
        overrides = new ArrayList<OverrideResolver<T>.OverrideEntry<T>>();
    }

    /**
     * Add a single override entry.
     * 
     * @param overridingToken the overriding value.
     * @param overriddenTokens the overridden values. 
     * If the overriding value does not override any other value <tt>null</tt> should be used.  Otherwise all
     * values which are overridden need to be passed in.
     */
    public void addOverride(T overridingToken, T[] overriddenTokens)
    {
        // A null overriding value is silently ignored.
        if(overridingToken == null)
        {
            return;
        }

        if(overriddenTokens == null || overriddenTokens.length == 0){

            // A null overridden token records an entry that overrides nothing, so the value still
            // appears in the result when nothing else overrides it.
            overrides.add(new OverrideEntry(overridingToken, null));

        }else{

            for(T overridden : overriddenTokens)
            {
              // Null entries in the array are skipped. If every entry is null, nothing is recorded
              // for this value.
              if(overridden != null){  
                overrides.add(new OverrideEntry(overridingToken, overridden));
              }
            }

        }
        
    }

    /**
     * Returns the output of the overrides by finding some value which override others and do not
     * overridden instances themselves.  i.e. If <em>Y</em> overrides <em>X</em> and <em>Z</em> overrides <em>Y</em>
     * The result would be <em>Z</em>.
     * <aside class="note">
     * <aside class="body">
     * If any ordering of overrides leads to a cyclic relationship i.e. X overrides Y and Y overrides X, the outcome is undefined.
     * </aside>
     * </aside>
     * 
     * @return a list of un-overridden values.
     */
    public List<T> getResult()
    {
        // Keeps the order of first insertion and removes duplicates with equals(). The cost is
        // quadratic in the number of entries.
        List<T> output = new ArrayList<T>();

        for(OverrideEntry<T> entry : overrides)
        {
            // A value counts as overridden if any entry names it, no matter which value overrides
            // it. A cycle removes every value in it.
            if(!isOverridden(entry.overridingToken))
            {
                if(!output.contains(entry.overridingToken))
                {
                    output.add(entry.overridingToken);
                }
            }
        }

        return output;
    }

    /**
     * Check if a value is present in the list of overridden values.
     * 
     * @param token a value to check
     * @return <tt>true</tt> if present in the list of overridden entries or <tt>false</tt> otherwise.
     */
    public boolean isOverridden(T token)
    {
        for(OverrideEntry<T> entry : overrides)
        {
            // token must be non-null. Null overriddenTokens never match.
            if(token.equals(entry.overriddenToken))
            {
                return true;
            }
        }
        return false;
    }
}
