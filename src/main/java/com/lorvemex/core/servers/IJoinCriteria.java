package com.lorvemex.core.servers;

import com.lorvemex.core.database.list.IJoinProperty;

/**
 * A join criteria object defines the options needed to join 
 * from the root entity to an arbitrary entity around the origin property.
 *
 * @see IJoinProperty for the definition of the join property
 */
public interface IJoinCriteria {

    /**
     * @return the join property that will be used to set up the join condition
     */
    IJoinProperty getJoinProperty();

    /**
     * @param joinProperty the join property that will be used to set up the join condition
     */
    void setJoinProperty(IJoinProperty joinProperty);

    /**
     * @return the join name, which is used to generate the target aliases
     */
    String getJoinName();

    /**
     * @param joinName the join name, which is used to generate the target aliases
     */
    void setJoinName(String joinName);
}
