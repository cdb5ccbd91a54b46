/*
 * Resolves EL functions by prefix. A static registry maps each prefix to a mapper definition and
 * an optional class loader. Each instance lazily creates one mapper per prefix from that registry,
 * hands it the instance's context and caches it. resolveFunction asks the prefix's mapper first,
 * then each delegate mapper in the order added, and returns the first non-null method. The
 * registry is shared by every instance, and the static helpers list registered prefixes and,
 * through a throwaway instance with no context, a prefix's function names.
 */
package com.lorvemex.core.el;

import com.lorvemex.core.packages.IFunctionMapperDef;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.FunctionMapper;

public class ApplicationProcessFunctionMapper extends FunctionMapper
{
    private static final Logger logger = Logger.getLogger(ApplicationProcessFunctionMapper.class.getName());

    /**
     * Keyed by prefix; a null key holds the entry for an absent prefix, and getMapper folds an
     * empty prefix to null before looking here.
     */
    private static Map<String, RegisteredMapper> mapperRegistry = new HashMap<>();

    private IApplicationProcessELContext context;
    /**
     * Per-instance cache of created mappers, so each prefix's class is instantiated once per
     * instance; a later setContext call does not reach mappers already cached here.
     */
    private Map<String, IApplicationProcessFunctionMapper> mappers = new HashMap<>();
    /**
     * Stays null until the first addDelegateMapper call, which is why resolveFunction checks it
     * for null.
     */
    private List<FunctionMapper> delegateMappers = null;

    public ApplicationProcessFunctionMapper(
        IApplicationProcessELContext context)
    {
        this.context = context;
    }

    public ApplicationProcessFunctionMapper()
    {
    }

    public void setContext(IApplicationProcessELContext context)
    {
        this.context = context;
    }

    /**
     * Adds a mapper that is consulted when the registered mapper for a prefix does not resolve a
     * function.
     *
     * @param mapper The mapper to delegate to
     */
    public void addDelegateMapper(FunctionMapper mapper)
    {
        if (delegateMappers == null)
        {
            delegateMappers = new ArrayList<>();
        }

        delegateMappers.add(mapper);
    }

    @Override
    public Method resolveFunction(String prefix, String name)
    {
        IApplicationProcessFunctionMapper mapper = getMapper(prefix);
        Method method = null;

        if (mapper != null)
        {
            method = mapper.resolveFunction(prefix, name);
        }

        // Delegates are asked only when the prefix has no mapper or its mapper returned null; the
        // first non-null answer wins, so the order of addDelegateMapper calls sets priority.
        if (method == null && delegateMappers != null)
        {
            for (FunctionMapper delegateMapper : delegateMappers)
            {
                method = delegateMapper.resolveFunction(prefix, name);

                if (method != null)
                {
                    break;
                }
            }
        }

        return method;
    }

    public IApplicationProcessFunctionMapper getMapper(String prefix)
    {
        // An empty prefix is treated as null, so "" and null share one registry entry and one
        // cached mapper.
        if (prefix != null && prefix.length() == 0)
        {
            prefix = null;
        }

        IApplicationProcessFunctionMapper mapper = mappers.get(prefix);

        if (mapper != null)
        {
            return mapper;
        }

        RegisteredMapper mapperReg = mapperRegistry.get(prefix);

        if (mapperReg == null)
        {
            return null;
        }

        try
        {
            // The class is created from the registered class name with the registration's loader,
            // which is null when the one-argument register was used.
            mapper = (IApplicationProcessFunctionMapper)ClassFactory.createInstance(mapperReg.mapperDef.getClassname(), mapperReg.loader);

            mapper.setContext(context);
            mappers.put(prefix, mapper);

            return mapper;
        }
        catch (Exception ex)
        {
            // Any failure, including a creation error or a failed cast, is logged and yields null,
            // so resolveFunction falls through to the delegates; nothing is cached, so the next
            // call tries again.
            logger.log(Logger.LOG_ERROR, "No mapper registered with prefix: " +
                prefix, ex);

            return null;
        }
    }

    public static void register(IFunctionMapperDef mapperDef)
    {
        // Registering a prefix again replaces its entry for later lookups, while instances that
        // already cached a mapper for it keep the old one.
        mapperRegistry.put(mapperDef.getPrefix(),
            new RegisteredMapper(mapperDef, null));
    }

    public static void register(IFunctionMapperDef mapperDef,
        ClassLoader loader)
    {
        mapperRegistry.put(mapperDef.getPrefix(),
            new RegisteredMapper(mapperDef, loader));
    }

    public static String[] getSupportedPrefixes()
    {
        return mapperRegistry.keySet().toArray(new String[] {});
    }

    /**
     * Returns all the supported prefixes that have expression builders (can be shown in tools)
     *
     * @return All the supported prefixes that have expression builders (can be shown in tools)
     */
    public static String[] getSupportedPrefixesForTools()
    {
        List<String> supportedPrefixes = new ArrayList<>();

        // Prefixes whose definition says not to show in tools are left out.
        for (String prefix : mapperRegistry.keySet())
        {
            RegisteredMapper registeredMapper = mapperRegistry.get(prefix);

            if (registeredMapper.mapperDef.getShowInTools())
            {
                supportedPrefixes.add(prefix);
            }
        }

        return supportedPrefixes.toArray(new String[] {});
    }

    public static String[] getSupportedFunctions(String prefix)
    {
        // A fresh instance has no context, so the created mapper gets a null context and is cached
        // only in this short-lived instance.
        ApplicationProcessFunctionMapper instance = new ApplicationProcessFunctionMapper();
        IApplicationProcessFunctionMapper mapper = instance.getMapper(prefix);

        if (mapper != null)
        {
            return mapper.getFunctionNames(prefix);
        }

        return null;
    }

    private static class RegisteredMapper
    {
        private ClassLoader loader;
        private IFunctionMapperDef mapperDef;

        public RegisteredMapper(IFunctionMapperDef mapperDef, ClassLoader loader)
        {
            this.loader = loader;
            this.mapperDef = mapperDef;
        }
    }
}
