package com.lorvemex.core;

import com.lorvemex.core.factories.IFactoryContext;
import com.lorvemex.core.resources.IResourceReader;
import com.lorvemex.core.servers.IServerContext;
import com.lorvemex.core.utilities.ThreadLocalVariable;
import com.lorvemex.core.xml.IXMLBindContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * This represents a set of resource objects required for a module.
 */
public class ModuleContext implements IModuleContext
{
   /**
    * Thread local stack of module contexts.
    */
   private static final ThreadLocal<Stack<IModuleContext>> moduleContext = new ThreadLocalVariable<Stack<IModuleContext>>();

   /** Factory Context. */
   private IFactoryContext factoryContext;

   /** XML Bind Context. */
   private IXMLBindContext xmlBindContext;

   /** Server Context. */
   private IServerContext serverContext;

   /** Resource Reader. */
   private IResourceReader resourceReader;

   /** Saves data regarding the data context that a module is operating in. */
   private String dataContext;

   /** Storage of other objects specific to this context. */
   private Map<String, Object> contextObjects = new HashMap<>();

   /**
    * Pushes a module context onto the thread local.
    *
    * @param context
    *           The module context to push.
    *
    * @return The previous module context already stored on the thread local.
    */
   @SuppressWarnings("boxing")
   public static IModuleContext pushModuleContext(IModuleContext context)
   {
      // Each thread owns its own stack, so contexts pushed on one thread are never visible on
      // another; the stack is created lazily on the first push.
      Stack<IModuleContext> stack = moduleContext.get();
      IModuleContext ret = null;

      if (null != stack)
      {

         if (false == stack.empty())
         {
            // The previous top is only peeked, not removed, so the caller can keep it and compare
            // it after a matching pop.
            ret = stack.peek();
         }
      }
      else
      {
         // Assigning inside the set call makes the new stack both stored on the thread and used by
         // the push below.
         moduleContext.set(stack = new Stack<IModuleContext>());
      }

      // A null context is pushed like any other, so a later get or pop can return null even though
      // the stack is not empty.
      stack.push(context);

      return ret;
   }

   /**
    * Pops the module context at the top of the stack.
    *
    * @return The module context.
    *         <code>null</code> if the stack is empty or the stack doesn't exist.
    */
   public static IModuleContext popModuleContext()
   {
      // The stack is left on the thread even when it becomes empty, so each push should be paired
      // with a pop to keep the nesting balanced.
      Stack<IModuleContext> stack = moduleContext.get();
      if (stack != null)
      {
         if (false == stack.empty())
         {
            return stack.pop();
         }
      }

      // A pop with no matching push returns null instead of throwing EmptyStackException.
      return null;
   }

   /**
    * Retrieves the module context on the top of the stack.
    *
    * @return The module context.
    *         <code>null</code> if the stack is empty or the stack doesn't exist.
    */
   static public IModuleContext getModuleContext()
   {
      // The top of the stack is the most recent push on this thread; callers on threads that never
      // pushed get null.
      Stack<IModuleContext> stack = moduleContext.get();
      if (stack != null)
      {
         if (false == stack.empty())
         {
            return stack.peek();
         }
      }

      return null;
   }

   /**
    * Factory Context property accessor.
    *
    * @return the factoryContext
    */
   @Override
   public IFactoryContext getFactoryContext()
   {
      return factoryContext;
   }

   /**
    * Factory Context property mutator.
    *
    * @param factoryContext
    *           the factoryContext to set
    */
   public void setFactoryContext(IFactoryContext factoryContext)
   {
      this.factoryContext = factoryContext;
   }


   /**
    * XML Bind Context property accessor.
    *
    * @return the xmlBindContext
    */
   public IXMLBindContext getXmlBindContext()
   {
      return xmlBindContext;
   }

   /**
    * XML Bind Context property mutator.
    *
    * @param xmlBindContext
    *           the xmlBindContext to set
    */
   public void setXmlBindContext(IXMLBindContext xmlBindContext)
   {
      this.xmlBindContext = xmlBindContext;
   }

   /**
    * Server Context property accessor.
    * 
    * @return the serverContext
    */
   @Override
   public IServerContext getServerContext()
   {
      return serverContext;
   }

   /**
    * Server Context property mutator.
    * 
    * @param serverContext the serverContext to set
    */
   public void setServerContext(IServerContext serverContext)
   {
      this.serverContext = serverContext;
   }

   /**
    * Resource Reader property accessor.
    * 
    * @return the resourceReader
    */
   @Override
   public IResourceReader getResourceReader()
   {
      return resourceReader;
   }

   /**
    * Resource Reader property mutator.
    * 
    * @param resourceReader the resourceReader to set
    */
   public void setResourceReader(IResourceReader resourceReader)
   {
      this.resourceReader = resourceReader;
   }

   /**
    * Data context property accessor.
    *
    * @return the dataContext
    */
   @Override
   public String getModuleDataContext()
   {
      return dataContext;
   }

   /**
    * Data context property mutator.
    *
    * @param dataContext
    *           the dataContext to set
    */
   public void setModuleDataContext(String dataContext)
   {
      this.dataContext = dataContext;
   }

   /**
    * Retrieves a context object stored in a module context.
    * 
    * @param key
    *      The context object key.
    * @return
    *      The context object. May be null.
    */
   public Object getContextObject(String key)
   {
      // An absent key and a key stored with a null value both return null.
      return contextObjects.get(key);
   }

   /**
    * Stores a context object in a module context.
    * 
    * @param key
    *           The unique context object key.
    * @param context
    *           The context object.
    */
   public void putContextObject(String key, Object context)
   {
      // A repeated key replaces the earlier object; the map is a plain HashMap, so concurrent puts
      // on a shared context are not synchronized.
      contextObjects.put(key, context);
   }

}
