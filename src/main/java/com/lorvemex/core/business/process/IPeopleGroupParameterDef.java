/*
 * Adds no members to IBusinessProcessParameterDef; PeopleGroupParameterDef is the class here that
 * implements it.
 */
package com.lorvemex.core.business.process;

public interface IPeopleGroupParameterDef extends IBusinessProcessParameterDef {

}
