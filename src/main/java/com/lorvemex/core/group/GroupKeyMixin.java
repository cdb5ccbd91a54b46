package com.lorvemex.core.group;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mixin class to add Jackson Annotations to GroupKey classes.
 */
public abstract class GroupKeyMixin
{
    /**
     * Jackson maps getGroupId to the property "groupId" on the target class.
     */
    @JsonProperty("groupId")
    public abstract String getGroupId();
}
