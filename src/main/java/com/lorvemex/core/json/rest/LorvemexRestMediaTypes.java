/*
 * Three custom JSON media types, each given both as a String, usable in annotations such as
 * @Consumes and @Produces, and as a JAX-RS MediaType with the same type and subtype.
 */
package com.lorvemex.core.json.rest;

import javax.ws.rs.core.MediaType;

public class LorvemexRestMediaTypes
{
    public static final String APPLICATION_ENTITY_JSON = "application/entity+json";
    public static final MediaType APPLICATION_ENTITY_JSON_TYPE = new MediaType("application", "entity+json");

    public static final String APPLICATION_CLASS_JSON = "application/class+json";
    public static final MediaType APPLICATION_CLASS_JSON_TYPE = new MediaType("application", "class+json");

    public static final String APPLICATION_TYPED_JSON = "application/typed+json";
    public static final MediaType APPLICATION_TYPED_JSON_TYPE = new MediaType("application", "typed+json");

}
