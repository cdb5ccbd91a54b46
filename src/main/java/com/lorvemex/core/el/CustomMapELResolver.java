package com.lorvemex.core.el;

import java.util.Map;

import javax.el.ELContext;
import javax.el.ELException;
import javax.el.MapELResolver;
import javax.el.PropertyNotFoundException;

/**
 * Map resolver that only acts on the keys a map holds; for any other property the map is left
 * to the resolvers after it (data providers and bean properties), by returning null or false.
 * Assignments always go into the map.
 */
public class CustomMapELResolver extends MapELResolver
{

    @Override
    public Class<?> getType( ELContext context, Object base, Object property )
    {
        // Only the super call marks the property as resolved, so returning null without it lets
        // the later resolvers in the chain try the same base and property.
        if (isResolvable( base, property )) { return super.getType( context, base, property ); }
        return null;
    }

    @Override
    public Object getValue( ELContext context, Object base, Object property )
        throws NullPointerException, PropertyNotFoundException, ELException
    {
        if (isResolvable( base, property )) { return super.getValue( context, base, property ); }
        return null;
    }

    @Override
    public boolean isReadOnly( ELContext context, Object base, Object property )
    {
        if (isResolvable( base, property )) { return super.isReadOnly( context, base, property ); }
        return false;
    }

    /**
     * Returns whether the base object is a map that holds the property as a key.
     */
    private final boolean isResolvable( Object base, Object property )
    {
        // containsKey, not a null check on get, so a key mapped to null is still resolved here and
        // yields null, rather than falling through to the later resolvers.
        return base instanceof Map && ((Map<?, ?>)base).containsKey( property );
    }
}
