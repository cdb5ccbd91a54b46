/*
 * Builds the list filter factory that callers use to create filters by name, and lets them
 * register more factories. When a module context supplies its own factory it is used; otherwise an
 * eager static default is used. The default starts with one details-based factory preloaded with
 * the core filters. Each lookup or listing walks the registry's factories in order: creation takes
 * the first factory that yields a filter, and the listing methods join every factory's results
 * into one list.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.listFilters.BooleanValueFilter;
import com.lorvemex.core.listFilters.CollectionFilter;
import com.lorvemex.core.listFilters.ContainsTextValueFilter;
import com.lorvemex.core.listFilters.DateValueFilter;
import com.lorvemex.core.listFilters.DoubleValueFilter;
import com.lorvemex.core.listFilters.EndDateTimeValueFilter;
import com.lorvemex.core.listFilters.EndDateValueFilter;
import com.lorvemex.core.listFilters.FloatValueFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.IntegerValueFilter;
import com.lorvemex.core.listFilters.LongValueFilter;
import com.lorvemex.core.listFilters.MatchTextValueFilter;
import com.lorvemex.core.listFilters.MaximumIntegerValueFilter;
import com.lorvemex.core.listFilters.MaximumLongValueFilter;
import com.lorvemex.core.listFilters.MaximumMonetaryValueFilter;
import com.lorvemex.core.listFilters.MinimumIntegerValueFilter;
import com.lorvemex.core.listFilters.MinimumLongValueFilter;
import com.lorvemex.core.listFilters.MinimumMonetaryValueFilter;
import com.lorvemex.core.listFilters.MonetaryValueFilter;
import com.lorvemex.core.listFilters.NotBlankTextFilter;
import com.lorvemex.core.listFilters.NullValueFilter;
import com.lorvemex.core.listFilters.PresetListFilter;
import com.lorvemex.core.listFilters.PresetWithOperatorListFilter;
import com.lorvemex.core.listFilters.StartDateTimeValueFilter;
import com.lorvemex.core.listFilters.StartDateValueFilter;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.localisation.LocaleListFilter;
import com.lorvemex.xml.bind.IJaxbClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The factory class for list filters, delegating to the registered list filter factories.
 */
public class ListFilterFactory
        implements IListFilterFactory, IListFilterFactoryManager
{
    /**
     * Built when the class loads, so the core filters are registered before any caller can reach
     * the default through getInstance or getManager.
     */
    private static ListFilterFactory instance = new ListFilterFactory();
    /**
     * Holds every factory this instance consults; the constructor assigns a
     * ListFilterFactoryRegistry, and its registerFactory also resets the XML serializer and
     * deserializer utilities.
     */
    private IListFilterFactoryRegistry factoryRegistry = null;
    /**
     * The same object the constructor registers in factoryRegistry, so filters added to it later
     * can be created without registering it again.
     */
    private IListFilterDetailsListFilterFactory detailsFactory = null;

    /**
     * Returns an instance of factory. This checks the current module context, if exists, for a factory
     * instance if not available default instance is returned.
     * @return the factory instance
     */
    public static IListFilterFactory getInstance()
    {
    	// Stays null when no module context exists, which routes the call to the static default
    	// below.
    	IFactoryContext facContext = null;
    	
    	if (ModuleContext.getModuleContext() != null)
    	{
    		facContext = ModuleContext.getModuleContext().getFactoryContext();
    	}
    	
    	// A factory context that exists but has no list filter factory also falls back to the
    	// default, so a module only overrides the default by supplying a non-null factory.
    	if (facContext != null && facContext.getListFilterFactory() != null)
    	{
    		return facContext.getListFilterFactory();
    	}
    	else
    	{
    		return instance;
    	}
    }

    /**
     * Returns an instance of list filter factory manager. This calls {@link #getInstance} and casts the returned factory instance
     * as an instance of {@link IListFilterFactoryManager}. If cast is not possible then default instance of
     * {@link ListFilterFactory} is returned
     * @return factory manager instance
     */
    public static IListFilterFactoryManager getManager()
    {
    	// A module's factory wins here too, but only if it also implements the manager interface.
    	IListFilterFactory fac = getInstance();
    	
    	if (fac instanceof IListFilterFactoryManager)
    	{
    		return (IListFilterFactoryManager)fac;
    	}
    	else
    	{
    		// When the module's factory is not a manager, registrations made through the returned
    		// manager reach the static default rather than the factory that getInstance returns.
    		return instance;
    	}
    }

    /**
     * Protected constructor
     */
    protected ListFilterFactory()
    {
        // The registry must exist before the details factory is registered into it at the end of
        // the constructor.
        factoryRegistry = new ListFilterFactoryRegistry();
        // Filters are added to this factory before it is registered, so when the registry resets
        // the XML utilities the core filters are already in place.
        detailsFactory = new ListFilterDetailsListFilterFactory();
        // Initial list filters
        (new CoreListFilterRegistrar()).registerListFilterDetails(detailsFactory);
        // Registered first, so it is tried before any factory added later through getRegistry.
        factoryRegistry.registerFactory(detailsFactory);
    }

    /**
     * Gets the list filter details list filter factory in use
     * @return the details factory
     */
    public IListFilterDetailsListFilterFactory getDetailsFactory()
    {
        return detailsFactory;
    }

    /**
     * Gets the list filter factory registry
     * @return the registry
     */
    public IListFilterFactoryRegistry getRegistry()
    {
    	return factoryRegistry;
    }

    /**
     * Create a list filter instance for the name given
     * @param filterName The name of the filter to create an instance of
     * @return The list filter
     * @throws UnknownListFilterException if no registered factory can create the named filter
     */
    @Override
    public IListFilter createListFilter(String filterName) throws UnknownListFilterException
    {
    	// Tracks the result across factories; the loop stops at the first factory that returns a
    	// non-null filter.
    	IListFilter filter = null;

    	for (IListFilterFactory factory : factoryRegistry.getFactories())
    	{
    		try
    		{
    			// An exception from one factory is swallowed and the next factory is tried. A null
    			// result also moves on, so for example a name known only to the second factory is
    			// served by the second.
    			filter = factory.createListFilter(filterName);
    		}
    		catch (Exception e) {
    			continue;
    		}
    		if (filter != null)
    		{
    			break;
    		}
    	}
    	// Reached when the registry is empty, when every factory returned null, or when every
    	// factory threw; the name is put in the message.
    	if (filter == null)
    	{
    		throw new UnknownListFilterException("Failed to create list filter for " + filterName);
    	}
    	return filter;
    }

    /**
     * Retrieves the class object for the filter name given
     * @param filterName The name of the filter to retrieve the class for
     * @return The class object of the created filter
     * @throws UnknownListFilterException if the filter cannot be created
     */
    public Class<?> getListFilterClass(String filterName) throws UnknownListFilterException
    {
    	// Creates a whole filter instance just to read its class, and passes on the exception when
    	// no factory knows the name.
    	IListFilter filter = createListFilter(filterName);

    	if (filter != null)
    	{
    		return filter.getClass();
    	}
    	return null;
    }

	/**
	 * Joins each registered factory's classes in registry order. Nothing is removed, so a class
	 * listed by two factories appears twice. The later listing methods follow the same pattern.
	 */
	@Override
	public List<Class<?>> getClasses() {
    	List<Class<?>> classes = new ArrayList<Class<?>>();
    	
    	for (IListFilterFactory factory : factoryRegistry.getFactories())
    	{
    		classes.addAll(factory.getClasses());
    	}
    	return classes;
	}
	

	/**
	 * Gathers the XML binding class information from every factory, in the same registry order as
	 * getClasses.
	 */
	@Override
	public List<IJaxbClassInfo> getJaxbClassInfos() {
    	List<IJaxbClassInfo> classes = new ArrayList<IJaxbClassInfo>();
    	
    	for (IListFilterFactory factory : factoryRegistry.getFactories())
    	{
    		classes.addAll(factory.getJaxbClassInfos());
    	}
    	return classes;
	}

	/**
	 * Class names from all factories, concatenated with duplicates kept.
	 */
	@Override
	public List<String> getClassNames() {
    	List<String> classes = new ArrayList<String>();
    	
    	for (IListFilterFactory factory : factoryRegistry.getFactories())
    	{
    		classes.addAll(factory.getClassNames());
    	}
    	return classes;
	}

	/**
	 * Filter names from all factories; these are the names createListFilter accepts, although an
	 * exception from a factory there can still hide a listed name.
	 */
	@Override
	public List<String> getFilterNames() {
    	List<String> classes = new ArrayList<String>();
    	
    	for (IListFilterFactory factory : factoryRegistry.getFactories())
    	{
    		classes.addAll(factory.getFilterNames());
    	}
    	return classes;
	}

	/**
	 * Package names from all factories, concatenated without removing repeats.
	 */
	@Override
	public List<String> getPackageNames() {
    	List<String> packages = new ArrayList<String>();
    	
    	for (IListFilterFactory factory : factoryRegistry.getFactories())
    	{
    		packages.addAll(factory.getPackageNames());
    	}
    	return packages;
	}
	/**
     * Registers the core list filters list
     */
    private class CoreListFilterRegistrar
            implements IListFilterDetailsRegistrar
    {

    	/**
    	 * Called once from the constructor with the default details factory. Each entry pairs a
    	 * filter name with a class name and the context class loader of the thread that builds the
    	 * default instance.
    	 */
    	public void registerListFilterDetails(IListFilterDetailsListFilterFactory factory)
    	{
    		// The registered name matches the simple class name in each entry, so callers can
    		// create a core filter by its class's simple name.
    		factory.addListFilter(new ListFilterDetails("ContainsTextValueFilter",
                    ContainsTextValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("MatchTextValueFilter",
                    MatchTextValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("TextValueFilter",
                    TextValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("NotBlankTextFilter",
                    NotBlankTextFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("NullValueFilter",
                    NullValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("IntegerValueFilter",
                    IntegerValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));
            
            factory.addListFilter(new ListFilterDetails("MinimumIntegerValueFilter",
            		MinimumIntegerValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));
            
            factory.addListFilter(new ListFilterDetails("MaximumIntegerValueFilter",
            		MaximumIntegerValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("LongValueFilter",
                    LongValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("MinimumLongValueFilter",
            		MinimumLongValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));
            
            factory.addListFilter(new ListFilterDetails("MaximumLongValueFilter",
            		MaximumLongValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("FloatValueFilter",
                    FloatValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("DoubleValueFilter",
                    DoubleValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("DateValueFilter",
                    DateValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));
            
            factory.addListFilter(new ListFilterDetails("StartDateValueFilter",
            		StartDateValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));
            
            factory.addListFilter(new ListFilterDetails("EndDateValueFilter",
            		EndDateValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("BooleanValueFilter",
                    BooleanValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("StartDateTimeValueFilter",
                    StartDateTimeValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("EndDateTimeValueFilter",
                    EndDateTimeValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));
            
            factory.addListFilter(new ListFilterDetails("MonetaryValueFilter",
            		MonetaryValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));
            
            factory.addListFilter(new ListFilterDetails("MinimumMonetaryValueFilter",
            		MinimumMonetaryValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));
            
            factory.addListFilter(new ListFilterDetails("MaximumMonetaryValueFilter",
            		MaximumMonetaryValueFilter.class.getName(), Thread.currentThread().getContextClassLoader()));
            
            factory.addListFilter(new ListFilterDetails("LocaleListFilter",
                    LocaleListFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("PresetListFilter",
                    PresetListFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("PresetWithOperatorListFilter",
                    PresetWithOperatorListFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

            factory.addListFilter(new ListFilterDetails("CollectionFilter",
                    CollectionFilter.class.getName(), Thread.currentThread().getContextClassLoader()));

    	}

    }

	
}
