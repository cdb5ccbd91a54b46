/*
 * Gives each state snapshot type a string that identifies it for display.
 */
package com.lorvemex.core.webService.mgmt.bpel;

public interface IStateInfo
{
    String getDisplayId();
}
