/*
 * Join property that pairs one property, given as a name or an XPath location path as the setter's
 * parameter says, with a constant Object, a comparison operator, a DataType and the flag read by
 * isPropertyOnFromEntity.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.listFilters.ComparisonOperators;

/**
 * Defines a constant-based join property
 */
public interface IConstantJoinProperty extends IJoinProperty {

    void setComparisonOperator(ComparisonOperators chosenComparisonOperator);

    ComparisonOperators getComparisonOperator();

    boolean isPropertyOnFromEntity();

    void setPropertyOnFromEntity(boolean orFromEntity);

    String getProperty();

    void setProperty(String propertyNameOrXpathLocationPath);

    Object getToConstant();

    void setToConstant(Object constant);

    DataType getDataType();

    void setDataType(DataType type);

    boolean getOrNull();

    void setOrNull(boolean orNull);
}
