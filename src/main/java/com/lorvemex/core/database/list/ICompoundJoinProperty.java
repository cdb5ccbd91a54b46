/*
 * Being an IJoinProperty itself, a compound can nest inside another compound; its Operator is
 * either AND or OR.
 */
package com.lorvemex.core.database.list;

import java.util.List;

/**
 * Defines a set of join properties
 */
public interface ICompoundJoinProperty extends IJoinProperty {

    void setJoinProperties(List<IJoinProperty> joinProperties);

    void addJoinProperty(IJoinProperty joinProperty);

    List<IJoinProperty> getJoinProperties();

    void setOperator(Operator compoundOperator);

    Operator getOperator();
}
