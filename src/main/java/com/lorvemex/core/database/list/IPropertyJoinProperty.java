/*
 * Join property that compares a from-property with a to-property under a comparison operator, with
 * an or-null flag and a flag for a fixed from-property; IConstantJoinProperty puts a constant in
 * place of the to-property.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.listFilters.ComparisonOperators;

/**
 * Defines a property-based join property
 */
public interface IPropertyJoinProperty extends IJoinProperty {

    String getFromProperty();

    void setFromProperty(String fromProperty);

    String getToProperty();

    void setToProperty(String toProperty);

    boolean getOrNull();

    void setOrNull(boolean orNull);

    void setComparisonOperator(ComparisonOperators chosenComparisonOperator);

    ComparisonOperators getComparisonOperator();

    void setFixedFromProperty(boolean fixedFromProperty);

    boolean getFixedFromProperty();
}
