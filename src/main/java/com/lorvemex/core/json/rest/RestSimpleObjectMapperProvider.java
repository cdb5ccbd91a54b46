/*
 * Adds nothing to the base provider; every mapper setting is inherited.
 */
package com.lorvemex.core.json.rest;

public class RestSimpleObjectMapperProvider extends RestBaseObjectMapperProvider {

}
