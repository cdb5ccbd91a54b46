package com.lorvemex.core.json.mixin.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * MixIn for BaseEntityComplexKey which keeps the keyString and isDirty
 * properties out of the JSON.
 */

@JsonIgnoreProperties ({"keyString", "isDirty"})
public abstract class BaseEntityComplexKeyMixIn
{

	
}
