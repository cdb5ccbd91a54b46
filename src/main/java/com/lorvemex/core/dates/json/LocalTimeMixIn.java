/*
 * Mix-in that binds LocalTimeSerializer and LocalTimeDeserializer to the local-time type, with
 * Jackson's own type ids turned off.
 */
package com.lorvemex.core.dates.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
@JsonSerialize(using = LocalTimeSerializer.class)
@JsonDeserialize(using = LocalTimeDeserializer.class)
public class LocalTimeMixIn {}
