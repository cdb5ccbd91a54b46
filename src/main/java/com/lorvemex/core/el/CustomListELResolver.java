package com.lorvemex.core.el;

import com.lorvemex.core.utilities.StringUtils;

import java.util.List;

import javax.el.ELContext;
import javax.el.ELException;
import javax.el.ListELResolver;
import javax.el.PropertyNotFoundException;

/**
 * List resolver that only acts on lists indexed by a numeric-like property; anything else is left
 * to other resolvers by returning null or false.
 */
public class CustomListELResolver extends ListELResolver
{

    /*
     * (non-Javadoc)
     *
     * @see javax.el.ELResolver#getType(javax.el. ELContext, java.lang.Object, java.lang.Object)
     */
    @Override
    public Class<?> getType( ELContext context, Object base, Object property )
    {
        if (isResolvable( base ) && coerce( property )) { return super.getType( context, base, property ); }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.el.ELResolver#getValue(javax.el. ELContext, java.lang.Object, java.lang.Object)
     */
    @Override
    public Object getValue( ELContext context, Object base, Object property )
        throws NullPointerException, PropertyNotFoundException, ELException
    {
        if (isResolvable( base ) && coerce( property )) { return super.getValue( context, base, property ); }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.el.ELResolver#isReadOnly(javax.el .ELContext, java.lang.Object, java.lang.Object)
     */
    @Override
    public boolean isReadOnly( ELContext context, Object base, Object property )
    {
        if (isResolvable( base ) && coerce( property )) { return super.isReadOnly( context, base, property ); }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.el.ELResolver#setValue(javax.el. ELContext, java.lang.Object, java.lang.Object, java.lang.Object)
     */
    @Override
    public void setValue( ELContext context, Object base, Object property, Object value )
    {
        if (isResolvable( base ) && coerce( property )) super.setValue( context, base, property, value );
    }

    /**
     * Returns whether the base object is a list that this resolver can handle.
     *
     * @param base The bean to analyze.
     * @return True if the base object is a list, otherwise false.
     */
    private final boolean isResolvable( Object base )
    {
        return base instanceof List;
    }


    /**
     * Tries to coerce the property to an integer to index the list.
     *
     * @param property The property to coerce.
     * @return Whether the coersion succeeded.
     */
    private final static boolean coerce( final Object property )
    {
        // Numbers, characters and booleans are passed on and the parent resolver's coercion
        // decides the index.
        if (property instanceof Number) { return true; }
        if (property instanceof Character) { return true; }
        if (property instanceof Boolean) { return true; }
        // A string counts only if it parses as an int, so "12" is accepted but a value beyond the
        // int range is rejected.
        if (property instanceof String && StringUtils.isInteger( (String)property ))
        {
            try
            {
                Integer.parseInt( (String)property );
                return true;
            }
            catch (Exception ex)
            {}
        }
        return false;
    }
}
