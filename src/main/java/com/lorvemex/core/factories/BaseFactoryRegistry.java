package com.lorvemex.core.factories;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A registry to which factory implementations can be registered in list and be used by registry managers in the right
 * order.
 */
public abstract class BaseFactoryRegistry<T extends IFactory> implements IFactoryRegistry<T>
{
    /**
     * Factories registered without a priority use 0; a higher number sorts earlier.
     */
    private static final int DEFAULT_PRIORITY = 0;

    /**
     * The list of factories. This list is sorted in order of priority and then declaration order (insertion order).
     */
    private List<T> factories = new ArrayList<T>();

    /**
     * Keyed by the factory object itself, so registering the same factory twice keeps one priority
     * but two list entries.
     */
    private Map<T, Integer> priorityMap = new HashMap<T, Integer>();

    /**
     * Returns an unmodifiable view of the registered factories.
     */
    public Collection<T> getFactories()
    {
        return Collections.unmodifiableList(factories);
    }

    /**
     * Registers a factory with the default priority.
     */
    public void registerFactory(T factory)
    {
        registerFactory(factory, DEFAULT_PRIORITY);
    }

    /**
     * Registers a factory with the given priority.
     */
    public void registerFactory(T factory, int priority)
    {
        if (factory != null)
        {
            factories.add(factory);
            priorityMap.put(factory, priority);

            // Resorts the whole list on every registration.
            Collections.sort(factories, new Comparator<T>()
            {
                @Override
                public int compare(T o1, T o2)
                {
                    int p1 = priorityMap.get(o1);
                    int p2 = priorityMap.get(o2);
                    // Within equal priorities, list position keeps the earlier registered factory
                    // first, since the new factory was added at the end.
                    if (p1 == p2)
                    {
                        p1 = factories.indexOf(o1);
                        p2 = factories.indexOf(o2);

                        // return the oldest first
                        return (p1 - p2);
                    }
                    // return the highest priority first
                    return (p2 - p1);
                }
            });
        }
    }

    /**
     * Removes a factory from the registry.
     */
    public boolean unregisterFactory(T factory)
    {
        // The priority entry stays in the map after removal, so a later registration without a new
        // priority reuses nothing but the new value given.
        return factories.remove(factory);
    }
}
