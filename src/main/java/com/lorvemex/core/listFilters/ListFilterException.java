package com.lorvemex.core.listFilters;

/**
 * Checked exception raised while building filter lists, for example from getList in
 * ISelectionListFilter.
 */
public class ListFilterException extends Exception
{
    /**
     * Fixed serial version, so serialized instances stay compatible while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     *
     */
    public ListFilterException() { }
    
    /**
     * Constructor.
     * @param message the exception message
     * @param cause   the exception cause
     */
    public ListFilterException (
        String     message, 
        Throwable  cause)
    {
        super (message, cause);
    }

    /**
     * Constructor.
     * @param message the exception message.
     */
    public ListFilterException (
        String     message)
    {
        super (message);
    }

    /**
     * Constructor.
     * @param cause the exception cause.
     */
    public ListFilterException(
        Throwable  cause
    )
    {
        super(cause);
    }


}
