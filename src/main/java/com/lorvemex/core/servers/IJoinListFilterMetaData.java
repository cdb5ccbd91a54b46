package com.lorvemex.core.servers;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.namespace.QName;

/**
 * Defines the metadata for join filters.
 *
 */
public interface IJoinListFilterMetaData extends IListFilterMetaData {

  
    /**
     * @return the id of this join
     */
    String getJoinId();
    
    /**
     * The id is a short unique alias that is used to combine joins,
     * @param joinId the id to set
     */
    void setJoinId(String joinId);
    
    /**
     * @return the qName for the join table
     */
    QName getJoinEntityQName();
    
    /**
     * @param joinEntityQName a qName for the join table
     * @throws PropertyValidationException if the value is rejected
     */
    void setJoinEntityQName(QName joinEntityQName)  throws PropertyValidationException;
    
    /**
     * @return the join property names (one or more)
     */
    String[] getFromPropertyNames();
    
    /**
     * @param fromPropertyNames the join from property names (one or more)
     */
    void setFromPropertyNames(String[] fromPropertyNames);
    
    /**
     * @return the join to parameters names (one or more)
     */
    String[] getToPropertyNames();
    
    /**
     * @param toPropertyNames the join to parameters names (one or more)
     */
    void setToPropertyNames(String[] toPropertyNames);
}
