/*
 * Holds only Jackson annotations in an empty abstract class: property order, a custom serializer,
 * and no Jackson type id.
 */
package com.lorvemex.core.database.list.pagedListWrapper;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonPropertyOrder(value = "@qname", alphabetic = true)
@JsonSerialize(using = TypedPagedArrayListJsonSerializer.class)
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)

public abstract class PagedArrayListMixIn {}
