package com.lorvemex.core.xml;

import com.lorvemex.core.utilities.ThreadLocalVariable;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.bind.JAXBContext;

/**
 * Stores the bind parameters for a bind operation. Can be set as a thread
 * local variable so that it can be accessed inside {@link XmlAdapter}
 * marshal / unmarshal methods.
 */
public class XMLBindContext
	implements IXMLBindContext
{
	// Thread Local variable
	private static final ThreadLocal<Stack<IXMLBindContext>> bindContext = new ThreadLocalVariable<Stack<IXMLBindContext>>();

	/**
	 * Returns the innermost context for this thread, or null when none has been pushed.
	 */
	public static IXMLBindContext getBindContext() {
		final Stack<IXMLBindContext> contextStack = bindContext.get();
		if ( contextStack != null && !contextStack.empty() ) {
			return contextStack.peek();
		}
		return null;
	}

	/**
	 * Returns the context that was current before the push so the caller can keep track of
	 * nesting; each push must be matched by a popBindContext on the same thread.
	 */
	public static IXMLBindContext pushBindContext( final IXMLBindContext context) {
		Stack<IXMLBindContext> contextStack = bindContext.get();
		IXMLBindContext currentContext = null;
		if ( contextStack != null ) {
			if ( !contextStack.empty() ) {
				currentContext = contextStack.peek();
			}
		} else {
			// The stack is created lazily on the first push from each thread.
			bindContext.set( contextStack = new Stack<IXMLBindContext>() );
		}
		contextStack.push(context);
		return currentContext;
	}

	/**
	 * Popping an empty or missing stack returns null rather than throwing.
	 */
	public static IXMLBindContext popBindContext() {
		final Stack<IXMLBindContext> contextStack = bindContext.get();
		if ( contextStack != null && !contextStack.empty() ) {
			return contextStack.pop();
		}
		return null;
	}	
	
	private JAXBContext jaxbContext;
	private Map<String, Object> marshallingProperties = new HashMap<String, Object>();
	private Map<String, Object> unmarshallingProperties = new HashMap<String, Object>();

	/**
	 * Constructor.
	 */
	public XMLBindContext() {
		super();
	}

	/**
	 * Enhanced Constructor.
	 * @param jaxbContext
	 */
	public XMLBindContext(JAXBContext jaxbContext) {
		super();
		this.jaxbContext = jaxbContext;
	}

	/**
	 * Enhanced Constructor.
	 * @param parentContext
	 */
	public XMLBindContext(IXMLBindContext parentContext) {
		super();

		// Copies only the properties, so the JAXB context is left null, and later changes to the
		// parent are not seen here.
		marshallingProperties.putAll( parentContext.getMarshallingProperties() );
		unmarshallingProperties.putAll( parentContext.getUnmarshallingProperties() );
	}

	/**
	 * @return the jaxbContext
	 */
	public JAXBContext getJaxbContext() {
		return jaxbContext;
	}

	/**
	 * @param jaxbContext the jaxbContext to set
	 */
	public void setJaxbContext(JAXBContext jaxbContext) {
		this.jaxbContext = jaxbContext;
	}

	/**
	 * Returns the Marshalling Properties.
	 */
	@Override
	public Map<String, Object> getMarshallingProperties() {
		// The live map is returned, so callers change this context's properties directly.
		return marshallingProperties;
	}

	/**
	 * Returns the UnMarshalling Properties.
	 */
	@Override
	public Map<String, Object> getUnmarshallingProperties() {
		return unmarshallingProperties;
	}
}
