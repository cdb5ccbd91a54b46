/*
 * Keeps named objects in memory as a JNDI Context backed by one flat hashtable keyed by the exact
 * string given. bind(String) stores an object, lookup(String) reads it back and unbind(String)
 * removes it, so a value is visible to every holder of the same instance from the moment it is
 * bound. No name is parsed: "a/b" is a single key, not a subcontext path. The environment is
 * always empty, and close() keeps the bindings.
 */
package com.lorvemex.core.jndi;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * In memory JNDI Context 
 *
 */
public class InMemoryInitialContext implements Context
{
	/**
	 * Holds every binding. Hashtable synchronizes each get, put and remove on its own and rejects
	 * null keys and values with a NullPointerException, so binding a null object or looking up a
	 * null name throws rather than storing or returning null.
	 */
	private Hashtable<String, Object> table = new Hashtable<String, Object>();

    public Object lookup(Name name) throws NamingException
    {
        throw new UnsupportedOperationException("Method lookup(Name) not yet implemented.");
    }

    public Object lookup(String name) throws NamingException
    {
        // A name that was never bound yields null rather than a NamingException, so callers must
        // check the result; for example, lookup("jdbc/x") after unbind("jdbc/x") returns null.
        return table.get(name);
    }

    public void bind(Name name, Object obj) throws NamingException
    {
        throw new UnsupportedOperationException("Method bind(Name) not yet implemented.");
    }

    public void bind(String name, Object obj) throws NamingException
    {
        // Put replaces any earlier object under the same name without raising
        // NameAlreadyBoundException, so the last bind wins.
        table.put(name, obj);
    }

    public void rebind(Name name, Object obj) throws NamingException
    {
        throw new UnsupportedOperationException("Method rebind(Name) not yet implemented.");
    }

    public void rebind(String name, Object obj) throws NamingException
    {
        throw new UnsupportedOperationException("Method rebind() not yet implemented.");
    }

    public void unbind(Name name) throws NamingException
    {
        throw new UnsupportedOperationException("Method unbind(Name) not yet implemented.");
    }

    public void unbind(String name) throws NamingException
    {
        // Removing a name that is not bound does nothing and raises no error.
        table.remove(name);
    }

    public void rename(Name oldName, Name newName) throws NamingException
    {
        throw new UnsupportedOperationException("Method rename(Name) not yet implemented.");
    }

    public void rename(String oldName, String newName) throws NamingException
    {
        throw new UnsupportedOperationException("Method rename() not yet implemented.");
    }

    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException
    {
        throw new UnsupportedOperationException("Method list(Name) not yet implemented.");
    }

    public NamingEnumeration<NameClassPair> list(String name) throws NamingException
    {
        // The name argument is not used: the enumeration is built over the whole table, so
        // list("") and list("anything") cover the same bindings.
        return new NamingEnumerationImpl(table);
    }

    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException
    {
        throw new UnsupportedOperationException("Method listBindings(Name) not yet implemented.");
    }

    public NamingEnumeration<Binding> listBindings(String name) throws NamingException
    {
        throw new UnsupportedOperationException("Method listBindings() not yet implemented.");
    }

    public void destroySubcontext(Name name) throws NamingException
    {
        throw new UnsupportedOperationException("Method destroySubcontext(Name) not yet implemented.");
    }

    public void destroySubcontext(String name) throws NamingException
    {
        throw new UnsupportedOperationException("Method destroySubcontext() not yet implemented.");
    }

    public Context createSubcontext(Name name) throws NamingException
    {
        throw new UnsupportedOperationException("Method createSubcontext(Name) not yet implemented.");
    }

    public Context createSubcontext(String name) throws NamingException
    {
        throw new UnsupportedOperationException("Method createSubcontext() not yet implemented.");
    }

    public Object lookupLink(Name name) throws NamingException
    {
        throw new UnsupportedOperationException("Method lookupLink(Name) not yet implemented.");
    }

    public Object lookupLink(String name) throws NamingException
    {
        throw new UnsupportedOperationException("Method lookupLink() not yet implemented.");
    }

    public NameParser getNameParser(Name name) throws NamingException
    {
        throw new UnsupportedOperationException("Method getNameParser(Name) not yet implemented.");
    }

    public NameParser getNameParser(String name) throws NamingException
    {
        throw new UnsupportedOperationException("Method getNameParser() not yet implemented.");
    }

    public Name composeName(Name name, Name prefix) throws NamingException
    {
        throw new UnsupportedOperationException("Method composeName(Name) not yet implemented.");
    }

    public String composeName(String name, String prefix) throws NamingException
    {
        throw new UnsupportedOperationException("Method composeName() not yet implemented.");
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException
    {
        throw new UnsupportedOperationException("Method addToEnvironment() not yet implemented.");
    }

    public Object removeFromEnvironment(String propName) throws NamingException
    {
        throw new UnsupportedOperationException("Method removeFromEnvironment() not yet implemented.");
    }

    public Hashtable<?, ?> getEnvironment() throws NamingException
    {
        // A fresh empty table is returned on each call, so changing the returned map does not
        // alter this context.
        return new Hashtable<Object, Object>();
    }

    /**
     * Bindings stay in the table after close, so a context that is shared keeps answering lookups
     * afterwards.
     */
    public void close() throws NamingException
    {
        // nothing
    }

    public String getNameInNamespace() throws NamingException
    {
        // Fixed name for this context's root; it does not depend on any binding.
        return "lorvemex";
    }
}
