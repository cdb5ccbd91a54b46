/*
 * Mix-in that routes serialization to TypedModifiableListElementSerializer and turns off Jackson's
 * own type ids.
 */
package com.lorvemex.core.database.list.modifiableListElement;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(using = TypedModifiableListElementSerializer.class)
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
public class TypedModifiableListElementMixIn {}
