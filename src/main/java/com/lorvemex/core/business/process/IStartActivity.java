/*
 * Adds no members to IActivity; StartActivity is the class here that implements it.
 */
package com.lorvemex.core.business.process;

public interface IStartActivity extends IActivity {

}
