/*
 * Registers six list filters with a list-filter factory, each as a ListFilterDetails holding a
 * registered name, the filter's class name and the current thread's context class loader.
 * registerListFilterDetails makes one addListFilter call per filter, in a fixed order.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.bpel.packaging.BPELInstanceDateTypeFilter;
import com.lorvemex.core.bpel.packaging.BPELInstanceStatusFilter;
import com.lorvemex.core.listFilters.CustomSQLFilter;
import com.lorvemex.core.packages.PackageListFilter;
import com.lorvemex.core.services.mgmt.container.ApplicationContainerListFilter;
import com.lorvemex.core.workingCopy.WorkingCopyStatusFilter;

public class CoreListFilterDetails implements IListFilterDetailsRegistrar
{
    /**
     * The context class loader is read at call time for each filter, so the loader stored is
     * whichever one is set on the calling thread, unlike the entity registrar, which uses the
     * defining loader of each class.
     */
    @Override
    public void registerListFilterDetails(IListFilterDetailsListFilterFactory factory)
    {
        // Package Management
        factory.addListFilter(
                new ListFilterDetails("PackageListFilter",
                        PackageListFilter.class.getName(),
                        Thread.currentThread().getContextClassLoader()));        

        factory.addListFilter(
                new ListFilterDetails("ApplicationContainerListFilter",
                        ApplicationContainerListFilter.class.getName(),
                        Thread.currentThread().getContextClassLoader()));
        
        factory.addListFilter(
                new ListFilterDetails("BPELInstanceStatusFilter",
                        BPELInstanceStatusFilter.class.getName(),
                        Thread.currentThread().getContextClassLoader()));
        
        // The registered name BPELInstanceStartTimeFilter differs from its class
        // BPELInstanceDateTypeFilter, so callers must look it up by the registered name.
        factory.addListFilter(
                new ListFilterDetails("BPELInstanceStartTimeFilter",
                        BPELInstanceDateTypeFilter.class.getName(),
                        Thread.currentThread().getContextClassLoader())); 
        
        factory.addListFilter(
                new ListFilterDetails("WorkingCopyStatusFilter",
                        WorkingCopyStatusFilter.class.getName(),
                        Thread.currentThread().getContextClassLoader()));
        
        factory.addListFilter(
                new ListFilterDetails("CustomSQLFilter",
                        CustomSQLFilter.class.getName(),
                        Thread.currentThread().getContextClassLoader()));
    }
}
