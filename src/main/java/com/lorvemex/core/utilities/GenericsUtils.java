package com.lorvemex.core.utilities;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: GenericsUtils
 * </p>
 * <b>Description: </b><br/>
 * util class to analyse generic types
 */
public class GenericsUtils
{
    /**
     * Getting actual types (e.g. of generics) from generic interface
     * 
     * @param source the source class
     * @param genericInterface the generic interface
     * @return Map containing names of Generic type parameters and corresponding actual classes
     */
    public static Map<String, Class<?>> getActualTypes(Class<?> source, Class<?> genericInterface)
    {
        Map<String, Class<?>> result = new HashMap<String, Class<?>>();
        
        // check parameters
        if (source == null || genericInterface == null) {return result;}
        
        Class<?> genInterface = null;
        ParameterizedType pInterface = null;
        // Only interfaces that source declares directly are examined. Superclasses are not
        // searched. If several interfaces match, the last one wins.
        Type[] genInts =  source.getGenericInterfaces();
        for(int i = 0; i < genInts.length; i ++) {
            if(genInts[i] instanceof ParameterizedType && (((ParameterizedType) genInts[i]).getRawType()) instanceof Class 
                && genericInterface.isAssignableFrom((Class<?>) ((ParameterizedType) genInts[i]).getRawType())) {
                genInterface = (Class<?>) ((ParameterizedType) genInts[i]).getRawType();
                pInterface = (ParameterizedType) genInts[i];
            }
        }
        if (genInterface == null) {return result;}

        TypeVariable<?>[] typeVariables = genInterface.getTypeParameters();
        Type[] actualTypes = pInterface.getActualTypeArguments();
        // Only type arguments that are plain classes are mapped. Wildcards, type variables and
        // nested parameterised arguments are left out.
        if (actualTypes.length == typeVariables.length) {
            for (int i = 0; i < actualTypes.length; i++) {
                if (actualTypes[i] instanceof Class<?>) {
                    result.put(typeVariables[i].getName(), (Class<?>) actualTypes[i]);
                }
            }
        }
        return result;
    }
    
    /**
     * Getting actual parameter types (e.g. of generics) of a method
     * 
     * @param method the method
     * @param actualTypes Map containing names of Generic type parameters and corresponding actual classes
     * @return array of actual classes
     */
    public static Class<?>[] getActualParameterTypes(Method method, Map<String, Class<?>> actualTypes)
    {
        // Returns null when method is null. actualTypes must not be null once method is given.
        Class<?>[] result = null;
        
        // check parameters
        if (method == null) {return result;}

        Type[] genericParams = method.getGenericParameterTypes();
        Class<?>[] normalParam = method.getParameterTypes();
        if (genericParams != null) {
            result = new Class<?>[genericParams.length];
            for (int i = 0; i < genericParams.length; i++) {
               // A type variable with no entry in actualTypes falls back to the erased parameter
               // class.
               if (genericParams[i] instanceof TypeVariable<?>) {
                  if (actualTypes.containsKey(((TypeVariable<?>) genericParams[i]).getName())) {
                      result[i] = actualTypes.get(((TypeVariable<?>) genericParams[i]).getName());
                  } else {result[i] = normalParam[i];}
               } else if (genericParams[i] instanceof Class<?>) {result[i] = (Class<?>) genericParams[i];}
               else {result[i] = normalParam[i];}
            }
        }
        return result;
    }

    /**
     * Getting actual return type (e.g. of generics) of a method
     * 
     * @param method the method
     * @param actualTypes Map containing names of Generic type parameters and corresponding actual classes
     * @return the actual return class
     */
    public static Class<?> getActualReturnType(Method method, Map<String, Class<?>> actualTypes)
    {
        Class<?> result = null;
        
        // check parameters
        if (method == null) {return result;}

        Type genericReturn = method.getGenericReturnType();
        Class<?> normalReturn = method.getReturnType();
        
        // Only a bare type variable is resolved. Any other return type yields its erased class.
        if (genericReturn != null && genericReturn instanceof TypeVariable<?>) {
               if (actualTypes.containsKey(((TypeVariable<?>) genericReturn).getName())) {
                   result = actualTypes.get(((TypeVariable<?>) genericReturn).getName());
               } else {result = normalReturn;}
        } else {result = normalReturn;}
        
        return result;
     }
}
