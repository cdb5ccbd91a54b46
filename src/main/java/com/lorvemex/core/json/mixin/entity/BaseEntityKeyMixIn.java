/*
 * Jackson mix-in that hides keyString and isDirty, and writes getPrimaryId's value under the JSON
 * property name "id".
 */
package com.lorvemex.core.json.mixin.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties ({"keyString", "isDirty"})
public abstract class BaseEntityKeyMixIn
{
    //Override the default jackson naming strategy.
    @JsonProperty ("id")
    abstract String getPrimaryId();

}
