/*
 * Mix-in that pairs DateTimeWithTimeZoneSerializer with DateTimeWithTimeZoneDeserializer, so
 * date-times travel as DateUtils strings, with Jackson type ids turned off.
 */
package com.lorvemex.core.dates.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
@JsonSerialize(using = DateTimeWithTimeZoneSerializer.class)
@JsonDeserialize(using = DateTimeWithTimeZoneDeserializer.class)
public class DateTimeWithTimeZoneMixIn {}
