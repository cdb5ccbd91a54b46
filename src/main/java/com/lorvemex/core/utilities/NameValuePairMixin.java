/*
 * Mix-in that maps the getValue accessor to the JSON property "value" and tags it with
 * PolymorphicTypeResolver.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.json.serializer.typed.PolymorphicTypeResolver;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class NameValuePairMixin
{
    @JsonProperty(value = "value")
    @PolymorphicTypeResolver
    public abstract Object getValue();
}
