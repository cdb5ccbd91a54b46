/*
 * Mix-in that routes serialization to QnameModifiableListElementSerializer and turns off Jackson
 * type ids, because that serializer writes its own marker.
 */
package com.lorvemex.core.database.list.modifiableListElement;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(using = QnameModifiableListElementSerializer.class)
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
public class QnameModifiableListElementMixIn {}
