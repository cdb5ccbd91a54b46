/*
 * Mix-in that tags the map of IPropertyValue entries, keyed by string, with
 * PolymorphicTypeResolver.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.core.json.serializer.typed.PolymorphicTypeResolver;
import com.lorvemex.core.utilities.IPropertyValue;

import java.util.Map;

public class UserPrincipalMixIn
{
    @PolymorphicTypeResolver
    private Map<String, IPropertyValue> propertyValues;
}
