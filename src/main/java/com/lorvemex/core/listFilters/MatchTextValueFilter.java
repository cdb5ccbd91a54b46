/*
 * Narrows the text filter so that STARTS_WITH is the comparison used unless another operator is
 * stored. Every constructor sets that default after the parent constructor runs, and reset sets it
 * again afterwards. The operator getters fill the gaps: a null operator for an index reads as
 * STARTS_WITH, and a lone stored operator is widened to one entry per value.
 */
package com.lorvemex.core.listFilters;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Filters text values, using starts with as the default comparison.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchTextValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "MatchTextValueFilter", namespace = "http://www.lorvemex.com/core")
public class MatchTextValueFilter
                    extends TextValueFilter
                    implements IListFilter, Serializable{

    private static final long serialVersionUID = 1L;

    public static final String FILTER_NAME = "MatchTextValueFilter";

    public MatchTextValueFilter()   {

        // Set in each constructor after the parent constructor, so STARTS_WITH is the operator in
        // place once construction ends.
        this.comparisonOperator = ComparisonOperators.STARTS_WITH;
    }

    public MatchTextValueFilter(String variableName) {

        super(variableName);

        this.comparisonOperator = ComparisonOperators.STARTS_WITH;
    }

    public MatchTextValueFilter(String variableName, Object value) {

        super(variableName, value);

        this.comparisonOperator = ComparisonOperators.STARTS_WITH;
    }


    @Override
    public void reset() {
        super.reset();
        // Assigned after super.reset() so the default is the last value written, whatever the
        // parent reset leaves.
        this.comparisonOperator = ComparisonOperators.STARTS_WITH;
    }


    @Override
    public String getType() {

        return FilterTypes.MATCH_TEXT_VALUE.name();
    }

    public ComparisonOperators getComparisonOperator(int i) {
        // The parent's answer for index i is kept unless it is null, in which case STARTS_WITH is
        // returned.
        ComparisonOperators op = super.getComparisonOperator(i);
        return op == null ? ComparisonOperators.STARTS_WITH : op;
    }

    public ComparisonOperators[] getComparisonOperators(){
        ComparisonOperators[] ops = super.getComparisonOperators();
        // A single operator applies to every value
        if ( this.getValues()!=null && this.getValues().length>1 && ops!=null && ops.length==1 ) {
            // Example: values {"ab","cd","ef"} with ops {EQUALS} returns {EQUALS, EQUALS, EQUALS};
            // with a single value, or when the parent already holds two or more operators, its
            // array is returned unchanged.
            ComparisonOperators[] fullOps = new ComparisonOperators[ this.getValues().length ];
            for ( int i=0; i<this.getValues().length; i++ )
                fullOps[i] =  ops[0];
            return fullOps;
        }
        return ops;
    }

}
