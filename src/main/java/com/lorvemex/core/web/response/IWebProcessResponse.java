/*
 * Outcome response extended with an application process data holder.
 */
package com.lorvemex.core.web.response;

import com.lorvemex.core.application.process.IApplicationProcessData;

public interface IWebProcessResponse extends IWebOutcomeResponse
{
    IApplicationProcessData getProcessData();
}
