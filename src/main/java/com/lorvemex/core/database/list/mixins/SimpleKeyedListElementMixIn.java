/*
 * Mix-in that puts the PolymorphicTypeResolver annotation on the generic key field, whose type is
 * bounded by IEntityKey.
 */
package com.lorvemex.core.database.list.mixins;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.json.serializer.typed.PolymorphicTypeResolver;

public class SimpleKeyedListElementMixIn<K extends IEntityKey>
{
  @PolymorphicTypeResolver
  public K key;
}
