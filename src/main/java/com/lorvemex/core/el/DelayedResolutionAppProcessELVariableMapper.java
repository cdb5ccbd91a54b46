package com.lorvemex.core.el;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.NoApplicationDataElementException;

import java.util.HashMap;
import java.util.Map;

import javax.el.ValueExpression;

/**
 * Override of {@link ApplicationProcessELVariableMapper} to handle cases where there are values which
 * are passed into an EL context, but where they should not be resolved until needed.
 *
 */
public class DelayedResolutionAppProcessELVariableMapper extends ApplicationProcessELVariableMapper
{
    private static final long serialVersionUID = 1L;
    
    @Override
    public ValueExpression resolveVariable(String name)
    {
        // Check if there is an ScopedApplicationDataEntry for this specific variable
        Object value = getVariables().get(name);

        // A scoped entry resolves to a literal holding its map, so properties are read by short
        // variable name, such as scope.name.
        if (value instanceof ScopedApplicationDataEntry)
        {
            Map<String, Object> map = ((ScopedApplicationDataEntry)value).getMap();

            return new ValueExpressionLiteral(map, map.getClass());
        }

        // Use the super class to resolve the variable value
        return super.resolveVariable(name);
    }

    @Override
    public Object get(String key)
    {
        // Check if there is an ScopedApplicationDataEntry for this specific variable
        Object obj = getVariables().get(key);

        if (obj instanceof ScopedApplicationDataEntry)
        {
            Map<String, Object> map = ((ScopedApplicationDataEntry)obj).getMap();

            return new ValueExpressionLiteral(map, map.getClass());
        }

        // Use the super class to resolve the variable value
        return super.get(key);
    }

    /**
     * Stores data under the scope name; an existing variable with the same name is replaced.
     */
    public void addInputData(String scope, IApplicationProcessData data)
    {
        getVariables().put(scope, new ScopedApplicationDataEntry(data));
    }

    /**
     * Helper class so that we can perform lazy initialization of the map of elements.
     */
    private class ScopedApplicationDataEntry
    {
        private IApplicationProcessData data;
        private Map<String, Object> resolvedMap = null;

        protected ScopedApplicationDataEntry(IApplicationProcessData data)
        {
            this.data = data;
        }

        protected Map<String, Object> getMap()
        {
            if (resolvedMap == null)
            {
                resolvedMap = new HashMap<>();

                for (IApplicationProcessDataType type : data)
                {
                    String variableName = type.getShortVariableName();

                    // Types with no short name cannot be addressed and are skipped.
                    if (variableName != null && variableName.length() > 0)
                    {
                        try
                        {
                            resolvedMap.put(variableName, data.getData(type));
                        }
                        catch (NoApplicationDataElementException e)
                        {
                            // Not an error
                        }
                    }
                }
            }

            return resolvedMap;
        }
    }
}
