/*
 * Marks a sub-entity mapping as a set; it adds no members.
 */
package com.lorvemex.core.persistence.mapping;

public interface ISubEntitySetMapping extends ISubEntityMapping {

}
