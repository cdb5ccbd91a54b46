package com.lorvemex.core.bpel.activity.custom;

import com.lorvemex.core.bpel.IBPELEntity;
import com.lorvemex.core.bpel1_1.activity.IBPELActivity1_1;

/**
 *
 * @uml.stereotype  label="thing"
 */
public interface IBPELOpenDataAccessSession extends IBPELEntity, IBPELActivity1_1
{
    // Just an entity
}
