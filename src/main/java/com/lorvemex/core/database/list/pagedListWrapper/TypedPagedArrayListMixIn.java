/*
 * Mix-in that routes paged-list serialization to TypedPagedArrayListJsonSerializer and turns off
 * Jackson's own type ids.
 */
package com.lorvemex.core.database.list.pagedListWrapper;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(using = TypedPagedArrayListJsonSerializer.class)
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
public class TypedPagedArrayListMixIn {}
