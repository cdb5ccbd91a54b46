/*
 * Lets EL expressions read and write named process data on any IApplicationProcessDataProvider.
 * Each lookup first goes through a BeanELResolver, so ordinary bean properties of the provider
 * win. Only when that fails does it go to the provider's process data, which it matches by short
 * variable name. Other base objects are left for the next resolver in the chain. Feature
 * descriptors list the process data entries first, then the bean properties.
 */
package com.lorvemex.core.el;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataProvider;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.NoApplicationDataElementException;

import java.beans.FeatureDescriptor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.el.BeanELResolver;
import javax.el.ELContext;
import javax.el.ELException;
import javax.el.ELResolver;

public class ApplicationProcessDataProviderResolver extends ELResolver {

    /**
     * Handles the provider's own bean properties before any process data is consulted.
     */
    private BeanELResolver delegate;

    public ApplicationProcessDataProviderResolver() {
        delegate = new BeanELResolver();
    }

    @Override
    public Object getValue(ELContext context, Object base, Object property) {
        if (base instanceof IApplicationProcessDataProvider && property != null) {
            try {
                Object result = delegate.getValue(context, base, property);
                // The bean resolver throws when the property does not exist, and that is swallowed
                // here. The call also counts as a miss if it returns without marking the property
                // resolved.
                if (context.isPropertyResolved()) {
                    return result;
                }
            } catch(ELException e){}

            // Marks the property resolved even if no data entry matches below, so a missing name
            // yields null and no later resolver in the chain is asked.
            context.setPropertyResolved(true);

            IApplicationProcessData appData = ((IApplicationProcessDataProvider)base).getProcessData();
            String name = property.toString();

            if (appData.containsDataWithShortName(name)) {
                try {
                    return appData.getDataWithShortName(name);
                } catch (NoApplicationDataElementException e) {
                }
            }
        }
        // Also reached for bases that are not providers, or a null property, without marking
        // resolution, so the chain moves on.
        return null;
    }

    @Override
    public Class<?> getType(ELContext context, Object base, Object property) {
        // Works out the type by reading the value, so an entry that is absent or holds null gives
        // a null type.
        Object retValue = getValue(context, base, property);
        return retValue != null? retValue.getClass() : null;
    }

    @Override
    public void setValue(ELContext context, Object base, Object property, Object value) {
        if (base instanceof IApplicationProcessDataProvider && property != null) {
            try {
                delegate.setValue(context, base, property, value);
                if (context.isPropertyResolved()) {
                    return;
                }
            } catch(ELException e) {}

            // A data failure is rethrown as an ELException so the caller sees it as an EL error.
            try {
                IApplicationProcessData appData = ((IApplicationProcessDataProvider)base).getProcessData();
                String name = property.toString();

                if (appData.containsDataWithShortName(name)) {
                    context.setPropertyResolved(true);

                    //TODO performance issue
                    for (IApplicationProcessDataType type: appData) {
                        if (type.getShortVariableName().equals(name)) {
                            appData.setData(type, value);
                        }
                    }
                } else {
                    // A null value for an unknown name is dropped. Otherwise a new entry is
                    // created whose type name is the value's simple class name, e.g. a String
                    // assigned to "total" creates type "String".
                    if (value != null) {
                        //TODO what about multi word type names - is this the correct way to calculate the type name?
                        appData.setData(new ApplicationProcessDataType(name, value.getClass().getSimpleName()), value);
                    }
                }
            } catch(ApplicationProcessException e) {
                throw new ELException(e);
            }
        }
    }

    @Override
    public boolean isReadOnly(ELContext context, Object base, Object property) {
        // Every property is reported as writable, whatever the base.
        return false;
    }

    @Override
    public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext context, Object base) {
        if (!(base instanceof IApplicationProcessDataProvider) ) {
            return null;
        }
        IApplicationProcessData appData = ((IApplicationProcessDataProvider)base).getProcessData();

        List<FeatureDescriptor> set = new ArrayList<FeatureDescriptor>();

        //TODO performance issue as this iterate over all the data each time
        for (IApplicationProcessDataType type: appData) {
            FeatureDescriptor fd = new FeatureDescriptor();

            String name = type.getShortVariableName();
            fd.setName(name);
            fd.setDisplayName(name);
            fd.setShortDescription("");
            fd.setExpert(false);
            fd.setHidden(false);
            fd.setPreferred(true);

            try {
                // Gives the descriptor a "type" attribute only when the entry's interface class
                // can be loaded; otherwise the attribute is left off.
                Class<?> clazz = Class.forName(type.getJavaInterfaceName());
                fd.setValue("type", clazz);
            } catch (ClassNotFoundException e) {
                // don't set the type
            }

            // Relevant both at design and runtime?
            fd.setValue("resolvableAtDesignTime", Boolean.TRUE);
            set.add(fd);
        }

        // The bean properties come after the data entries, and anything that is not a
        // FeatureDescriptor is skipped.
        Iterator<?> it = delegate.getFeatureDescriptors(context, base);
        if (it != null) {
            while(it.hasNext()) {
                Object o = it.next();
                if (o instanceof FeatureDescriptor) {
                    set.add((FeatureDescriptor) o);
                }
            }
        }

        return set.iterator();
    }

    @Override
    public Class<?> getCommonPropertyType(ELContext context, Object base) {
        // Returns null for other bases so the chain can answer. Data entries can hold any object,
        // hence Object.class.
        if (!(base instanceof IApplicationProcessDataProvider) ) {
            return null;
        }
        return Object.class;
    }
}
