/*
 * Mix-in that tags the value field with PolymorphicTypeResolver.
 */
package com.lorvemex.core.listFilters.mixin;

import com.lorvemex.core.json.serializer.typed.PolymorphicTypeResolver;

public abstract class TypedFilterValueSupportMixIn
{
    @PolymorphicTypeResolver
    private Object   value;
}
