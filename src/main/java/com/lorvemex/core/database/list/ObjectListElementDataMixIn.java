/*
 * Mix-in that makes Jackson build ObjectListElementData through Builder. Builder accepts every
 * property, logs a warning and keeps nothing. The result is always an empty element, whatever the
 * JSON held.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.utilities.Logger;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonDeserialize(builder = ObjectListElementDataMixIn.Builder.class)
public abstract class ObjectListElementDataMixIn<K> {
	private static Logger logger = Logger.getLogger(ObjectListElementDataMixIn.class);
	
	@JsonPOJOBuilder(withPrefix = "set")
	public static class Builder {
		//Accepts any property so that unrecognised property names do not fail deserialisation.
		@JsonAnySetter
		public void set(String any, Object value) {
			// Each property, known or unknown, logs the same warning, and its value is discarded.
			logger.log(Logger.LOG_WARNING, "Deserialisation unsupported. ");
		}
		
		/**
		 * Ignores all input; this K is the method's own type parameter, not the class's.
		 */
		public <K> ObjectListElementData<K> build() {
			return new ObjectListElementData<K>();
		}
	}
}
