/*
 * Produces keys of type K, either fresh or derived from an entity instance.
 */
package com.lorvemex.core.entities;

public interface IEntityKeyGenerator<K extends IEntityKey> {
  public K generateKey();
  public <E extends IKeyedEntity<K>> K generateKey(E entityInstance); 
}
