/*
 * Keeps list filter details keyed by filter name and turns them into filter instances on demand.
 * addListFilter drops details lacking a name or class name, tries to resolve the class through the
 * details' own loader, stores the result (null on failure) on the details and files them under the
 * name. createListFilter builds a fresh instance per call from that stored class, configuring it
 * when both details and instance support configuration. The listing methods all read the same map,
 * and the class-based ones skip entries whose class failed to load.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.listFilters.IConfigurableListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLNamespaceUtils;
import com.lorvemex.xml.bind.IJaxbClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

public class ListFilterDetailsListFilterFactory implements IListFilterDetailsListFilterFactory {

    /** A reference to the global logger object */
    private static Logger log = Logger.getLogger(ListFilterDetailsListFilterFactory.class);

    /* The mapping of filter name to filter details */
    private Map<String, IListFilterDetails> filterDetails = new HashMap<String, IListFilterDetails>();

    @Override
    public void addListFilter(IListFilterDetails singleFilterDetail) {
        if (singleFilterDetail == null || StringUtils.isEmpty(singleFilterDetail.getFilterName()) ||
                        StringUtils.isEmpty(singleFilterDetail.getFilterClassName())) {
            return;//Silently ignore incomplete details.
        }

        ClassLoader classLoader = singleFilterDetail.getClassLoader();

        /* Resolving the class gets the class that is a filter for the entry */
        Class<?> filterClass = null;
        // Any exception is logged and swallowed, so a bad class name is still stored, with a null
        // class, and createListFilter then rejects that name.
        try {
            filterClass = ClassFactory.resolveClass(singleFilterDetail.getFilterClassName(), classLoader);
        } catch (Exception e) {
            e.printStackTrace();
            // filter could not be found
            log.log(Logger.LOG_ERROR, "Failed to load filter class " + singleFilterDetail.getFilterClassName()
                            + " for filter " + singleFilterDetail.getFilterName());
        }
        singleFilterDetail.setFilterClass(filterClass);
        // A plain map put, so registering the same name twice keeps only the latest details.
        filterDetails.put(singleFilterDetail.getFilterName(), singleFilterDetail);
    }

    public IListFilter createListFilter(String filterName) throws UnknownListFilterException {
        IListFilterDetails details = filterDetails.get(filterName);

        if (details != null && details.getFilterClass() != null) {
            try {
                // newInstance needs an accessible no-argument constructor; a failure there or in
                // configure is logged and ends in the UnknownListFilterException below.
                Object filter = details.getFilterClass().newInstance();

                /* If we extend configurable filter, set configs from details */
                if (details instanceof IConfigurableListFilterDetails && filter instanceof IConfigurableListFilter) {
                    ( (IConfigurableListFilter) filter)
                                    .configure( ( (IConfigurableListFilterDetails) details).getConfigurations());
                }
                // An instance that does not implement IListFilter falls through to the exception,
                // as do unknown names and details whose class is null.
                if (filter instanceof IListFilter) {
                    return (IListFilter) filter;
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.log(Logger.LOG_ERROR, "Failed to instantiate the list filter " + filterName);
            }
        }
        throw new UnknownListFilterException("Failed to find list filter details for filter " + filterName);
    }

    public Class<?> getListFilterClass(String filterName) throws UnknownListFilterException {
        // Builds and configures a new instance just to read its class, so constructor and
        // configure side effects run on each call.
        IListFilter filter = createListFilter(filterName);
        if (filter != null) {
            return filter.getClass();
        }
        return null;
    }

    /**
     * Includes class names whose class failed to load, unlike getClasses and getJaxbClassInfos,
     * which skip entries with a null class.
     */
    public List<String> getClassNames() {
        List<String> classNames = new ArrayList<String>();
        for (IListFilterDetails detail : filterDetails.values()) {
            classNames.add(detail.getFilterClassName());
        }
        return classNames;
    }

    public List<Class<?>> getClasses() {
        List<Class<?>> classNames = new ArrayList<Class<?>>();
        for (IListFilterDetails detail : filterDetails.values()) {
            if (detail.getFilterClass() != null) {
                classNames.add(detail.getFilterClass());
            }
        }
        return classNames;
    }

    public List<IJaxbClassInfo> getJaxbClassInfos() {
        List<IJaxbClassInfo> infos = new ArrayList<IJaxbClassInfo>();
        for (IListFilterDetails detail : filterDetails.values()) {
            if (detail.getFilterClass() != null) {
                infos.add(new FilterDetailsJaxbClassInfo(detail));
            }
        }
        return infos;
    }

    public List<String> getFilterNames() {
        List<String> filterNames = new ArrayList<String>();
        for (IListFilterDetails detail : filterDetails.values()) {
            filterNames.add(detail.getFilterName());
        }
        return filterNames;
    }

    public List<String> getPackageNames() {
        List<String> packages = new ArrayList<String>();
        for (String className : getClassNames()) {
            // Everything before the last dot, so "a.b.DateFilter" gives "a.b"; a name with no dot
            // makes lastIndexOf return -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException. The contains check drops repeats, keeping the first
            // one in map iteration order.
            String packageName = className.substring(0, className.lastIndexOf('.'));
            if (!packages.contains(packageName)) {
                packages.add(packageName);
            }
        }
        return packages;
    }

    /**
     * Exposes a stored filter to JAXB: hasClass always reports true and loadClass returns the
     * class resolved at registration, while element and type names are derived from that class
     * through XMLNamespaceUtils.
     */
    private class FilterDetailsJaxbClassInfo implements IJaxbClassInfo {

        private IListFilterDetails filterDetails;

        public FilterDetailsJaxbClassInfo(IListFilterDetails filterDetails) {
            this.filterDetails = filterDetails;
        }

        public String getClassName() {
            return filterDetails.getFilterClassName();
        }

        public boolean hasClass() {
            return true;
        }

        public Class<?> loadClass() throws JAXBException {
            return filterDetails.getFilterClass();
        }

        public QName getElementName() {
            return XMLNamespaceUtils.getSchemaElementName(filterDetails.getFilterClass());
        }

        public QName getTypeName() {
            return XMLNamespaceUtils.getSchemaTypeName(filterDetails.getFilterClass());
        }

    }

}
