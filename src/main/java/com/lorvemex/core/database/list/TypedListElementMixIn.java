/*
 * Mix-in that marks the target's key property, an IEntityKey, with PolymorphicTypeResolver.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.json.serializer.typed.PolymorphicTypeResolver;

public class TypedListElementMixIn
{
	@PolymorphicTypeResolver
	private IEntityKey key = null;
}
