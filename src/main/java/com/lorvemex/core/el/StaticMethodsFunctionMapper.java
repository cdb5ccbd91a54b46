/*
 * Resolves EL functions to public static methods of the class chosen by getClassForPrefix, which
 * defaults to the concrete mapper's own class. resolveFunction stores the mapper's context in a
 * thread-local before lookup, so static functions can read it through getContext on the same
 * thread. Found methods are cached in a map shared by all subclasses, keyed "prefix:name".
 * getFunctionNames lists the public static method names that lack HiddenMethod.
 */
package com.lorvemex.core.el;

import com.lorvemex.core.utilities.ThreadLocalVariable;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Generic function mapper which maps everything that's a public static function in a single class (or
 * its super classes). Functions can be hidden from the list of function names using the
 * {@link HiddenMethod} annotation.
 *
 */
public abstract class StaticMethodsFunctionMapper implements IApplicationProcessFunctionMapper
{
    // Cache of resolved methods keyed by prefix and name
    private static Map<String, Method> methodRegistry = new ConcurrentHashMap<>();

    /**
     * Set on every resolveFunction call, so it holds the context of the last mapper that resolved
     * a function on the current thread.
     */
    private static ThreadLocal<IApplicationProcessELContext> threadContext = new ThreadLocalVariable();

    private IApplicationProcessELContext context;

    @Override
    public void setContext(IApplicationProcessELContext context)
    {
        this.context = context;
    }

    /**
     * @see javax.el.FunctionMapper#resolveFunction(java.lang.String, java.lang.String)
     */
    @Override
    public Method resolveFunction(String prefix, String name)
    {
        // Set before the cache check so that cached lookups still update the thread's context.
        threadContext.set(context);
        Method method = null;

        // Check if the method is already registered, if so then
        // return the registered method
        method = methodRegistry.get(prefix + ":" + name);

        // The cache key holds only prefix and name, for example "math:max", not the class, so
        // mappers registered under the same prefix share entries.
        if (method != null)
        {
            return method;
        }

        Class<?> targetClass = getClassForPrefix(prefix);

        for (; targetClass != null; targetClass = targetClass.getSuperclass())
        {
            Method[] methods = targetClass.getMethods();

            // Only the name is matched, so among overloads the first one returned by getMethods is
            // taken, and getMethods returns methods in no particular order.
            for (Method testMethod : methods)
            {
                if (Modifier.isStatic(testMethod.getModifiers()) &&
                    Modifier.isPublic(testMethod.getModifiers()) &&
                    testMethod.getName().equals(name))
                {
                    method = testMethod;

                    String key = prefix + ":" + name;

                    // If another thread cached this key first, its entry is kept, though this call
                    // still returns the method it found.
                    if (!methodRegistry.containsKey(key))
                    {
                        methodRegistry.put(key, method);
                    }

                    break;
                }
            }

            if (method != null)
            {
                break;
            }
        }

        // A miss returns null and caches nothing, so a later call with the same name repeats the
        // search.
        return method;
    }

    protected Class<?> getClassForPrefix(String prefix)
    {
        return getClass();
    }

    protected static IApplicationProcessELContext getContext()
    {
        return threadContext.get();
    }

    /**
     * @see com.lorvemex.core.el.IApplicationProcessFunctionMapper#getFunctionNames(java.lang.String )
     */
    @Override
    public String[] getFunctionNames(String prefix)
    {
        Class<?> targetClass = getClassForPrefix(prefix);

        Set<String> names = new HashSet<>();

        // The HashSet removes repeated names from overloads, and the resulting array has no
        // defined order.
        Method[] methods = targetClass.getMethods();

        for (Method testMethod : methods)
        {
            if (Modifier.isStatic(testMethod.getModifiers()) &&
                Modifier.isPublic(testMethod.getModifiers()))
            {
                HiddenMethod annot = testMethod.getAnnotation(HiddenMethod.class);
                if (annot == null)
                {
                    names.add(testMethod.getName());
                }
            }
        }

        return names.toArray(new String[] {});

    }
}
