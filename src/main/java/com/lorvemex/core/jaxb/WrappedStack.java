/*
 * Lets an IStack be marshalled by JAXB as a sequence of listElement children, each holding one
 * stack entry in a WrappedListElement. Both fields are kept out of direct binding. The getList
 * property rebuilds the wrapper list from the stack on every call, and afterUnmarshal turns the
 * collected wrappers back into a new ArrayListBasedStack, in the order they were read.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.utilities.ArrayListBasedStack;
import com.lorvemex.core.utilities.IStack;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * A wrapped/wrapper class for the IStack type to expose it as a JAXB bean.
 *
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "WrappedStack", namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name = "wrappedStack", namespace = "http://www.lorvemex.com/core" ) 
public class WrappedStack
{

	@XmlTransient
	private IStack<?> stack = null;

	@XmlTransient
	private List<WrappedListElement> list = null;

	public WrappedStack()
	{
	}

	public WrappedStack( List<?> list )
	{
		this.stack = new ArrayListBasedStack<Object>( list );
	}

	public WrappedStack( IStack<?> stack )
	{
		this.stack = stack;
	}

	/**
	 * @return the stack
	 */
	public IStack<?> getStack()
	{
		// Lazily creates an empty stack so callers never get null, for example after the
		// no-argument constructor.
		if ( this.stack == null )
		{
			this.stack = new ArrayListBasedStack<Object>();
		}
		return this.stack;
	}

	@XmlElement( name = "listElement" )
	protected List<WrappedListElement> getList()
	{
		// A fresh list is stored in the field on each call, and JAXB fills this same list when
		// reading, which is what afterUnmarshal later consumes.
		this.list = new ArrayList<WrappedListElement>();
		if ( this.stack == null )
		{
			return this.list;
		}

		for ( Object elem : this.stack.asList() )
		{
			WrappedListElement wrappedListElement = new WrappedListElement();
			wrappedListElement.setValue( elem );
			this.list.add( wrappedListElement );
		}

		return this.list;
	}

	protected void initFromList( List<WrappedListElement> list )
	{
		List<Object> elementList = new ArrayList<Object>();
		for ( WrappedListElement wrappedListElement : list )
		{
			elementList.add( wrappedListElement.getValue() );
		}
		this.stack = new ArrayListBasedStack<Object>( elementList );
	}

	public void afterUnmarshal( Unmarshaller u, Object parent )
	{
		// With no listElement children the stack becomes empty rather than null.
		this.initFromList( this.list != null ? this.list : new ArrayList<WrappedListElement>() );
	}

}
