package com.lorvemex.core.web.servlet.param;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * A REST parameter whose string form is parsed into a value of type V. Parsing happens on the
 * first {@link #getValue()}, once the injected fields of subclasses are set, or when {@link #parse()}
 * is called. A WebApplicationException from {@link #parse(String)} reaches the client as it is; any
 * other failure becomes a 400 Bad Request.
 *
 * @param <V> the parsed value type
 */
public abstract class BaseRestParam<V>
{
    private final String param;

    private V value;

    /**
     * Kept apart from value because parse(String) may return null. Without the flag a null result
     * would be parsed again on every getValue().
     */
    private boolean parsed;

    public BaseRestParam(String param) throws WebApplicationException
    {
        this.param = param;
    }

    protected abstract V parse(String param) throws Throwable;

    /**
     * Parses the parameter now.
     */
    protected void parse() throws WebApplicationException
    {
        try
        {
            value = parse(param);
            // Set only on success, so a failed parse runs again, and fails again, on the next
            // getValue().
            parsed = true;
        }
        catch (WebApplicationException e)
        {
            // Rethrown unchanged so its own status and entity reach the client instead of a 400.
            throw e;
        }
        catch (Throwable e)
        {
            // Catching Throwable turns Errors from parse(String) into a 400 as well. The raw
            // parameter text is echoed in the body.
            throw new WebApplicationException(e, Response.status(Response.Status.BAD_REQUEST)
                    .entity("Invalid parameter: " + param)
                    .build());
        }
    }

    public V getValue() throws WebApplicationException
    {
        if (!parsed)
        {
            parse();
        }
        return value;
    }
}
