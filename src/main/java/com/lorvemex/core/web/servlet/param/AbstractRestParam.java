package com.lorvemex.core.web.servlet.param;

import javax.ws.rs.WebApplicationException;

/**
 * Like {@link BaseRestParam} but automatically calls {@link #parse()} in constructor.
 *
 * @param <V> the parsed value type
 */
public abstract class AbstractRestParam<V> extends BaseRestParam<V>
{
    /**
     * Parsing is eager: a failing parse throws from this constructor.
     */
    public AbstractRestParam(String param) throws WebApplicationException
    {
        super(param);
        parse();
    }
}
