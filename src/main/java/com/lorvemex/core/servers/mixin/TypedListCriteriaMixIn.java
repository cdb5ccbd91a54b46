/*
 * Package-private mix-in that tags the list of IListFilter filters with PolymorphicTypeResolver.
 */
package com.lorvemex.core.servers.mixin;

import com.lorvemex.core.json.serializer.typed.PolymorphicTypeResolver;
import com.lorvemex.core.listFilters.IListFilter;

import java.util.List;

abstract class TypedListCriteriaMixIn
{
    @PolymorphicTypeResolver
    private List<IListFilter> filters;
}
