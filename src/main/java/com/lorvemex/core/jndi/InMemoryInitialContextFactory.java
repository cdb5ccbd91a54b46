/*
 * Hands out one shared in-memory context, created on first request, so every InitialContext built
 * with this factory sees the same bindings; the environment table is ignored.
 */
package com.lorvemex.core.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * InMemory JNDI Naming Context
 * 
 */
public class InMemoryInitialContextFactory implements InitialContextFactory
{
	private static InMemoryInitialContext instance;

	public Context getInitialContext(Hashtable env)
	{
        if(instance == null) 
        {
        	instance = new InMemoryInitialContext();
        } 
        
        return instance;
	}
}
