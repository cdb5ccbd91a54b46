package com.lorvemex.core.servers;

/**
 * The main interface for list criterion where every criterion must be defined in such a way that
 * it relates to a particular table attribute. When defining criteria make sure that the id of the critera
 * corresponds to the attribute name of the table's column being searched on.
 *
 * 
 * @see IServer
 */
public interface IListCriterion 
{
    /**
     * Set the ID of the criterion which is anything requested from the client.
     * @param id The ID of the criterion as a string
     */
    public abstract void setID(String id);
    
    /**
     * Method name : getID<p>
     * Description: Get the ID of the criterion which is anything requested from the client.<p>
     * @return the ID of the criterion as a string
     */
    public abstract String getID();
    
    /**
     * Set the value of the the criterion which is anything requested from the client.
     * @param value The object value of the criterion which is anything requested from the client.
     */
    public abstract void setValue(Object value);
    
    /**
     * Get the value of the the criterion which is anything requested from the client.
     */
    public abstract Object getValue();        
    
}
