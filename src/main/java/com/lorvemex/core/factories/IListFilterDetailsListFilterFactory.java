package com.lorvemex.core.factories;

public interface IListFilterDetailsListFilterFactory extends IListFilterFactory {

    /**
     * Adds the details for a list filter to the factory.
     * 
     * @param details
     *            List filter details.
     */
    public void addListFilter(final IListFilterDetails details);

}
