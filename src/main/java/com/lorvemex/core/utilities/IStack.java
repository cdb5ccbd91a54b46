/*
 * Last-in, first-out stack contract that can also be iterated and viewed as a List.
 */
package com.lorvemex.core.utilities;

import java.util.List;

public interface IStack<E> extends Iterable<E>
{
	E pop();
	void push(E item);
	E peek();
	List<E> asList();
}
