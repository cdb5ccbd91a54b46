package com.lorvemex.core.xml;

import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Maintains a mapping of namespace prefixes and their corresponding namespace
 * URIs for some XML data. 
 */
public class NamespaceMap
{
    private static final String prefix = "ns";


    /**
     * Counter behind generated "nsN" prefixes; it only grows until clear() resets it.
     */
    private int lastUsedInt = 0;

    private List<INamespaceMapping> mappings = new ArrayList<INamespaceMapping>();

    /**
     * Add this mapping if neither the namespace URI nor the prefix is already mapped.
     * 
     * @param ns
     *            The namespace URI to map
     * @param prefix
     *            The prefix for the given namespace
     * @throws NamespaceMappingException
     *             if the namespace URI is already mapped, or if prefix is already
     *             used
     */
    public synchronized void add(String ns, String prefix) throws NamespaceMappingException
    {
        INamespaceMapping nsMapping = null;

        // An empty or null URI is never seen as mapped by getPrefix, so it can be added, including
        // more than once with different prefixes.
        if (getPrefix(ns) != null)
            throw new NamespaceMappingException(NamespaceMappingException.CODE_NAMESPACE_ALREAY_MAPPED);
        if (getNamespace(prefix) != null)
            throw new NamespaceMappingException(NamespaceMappingException.CODE_PREFIX_ALREADY_USED);
        nsMapping = new NamespaceMapping(prefix, ns);
        // The two checks above already rule out duplicates, so this contains test only guards in
        // case they are bypassed.
        if (!this.mappings.contains(nsMapping))
            this.mappings.add(nsMapping);
    }

    /**
     * Add a mapping for the given namespace, allocating a new namespace prefix for
     * it, and return that prefix
     * 
     * @param ns
     *            The namespace to be mapped
     * @throws NamespaceMappingException
     */
    public String add(String ns) throws NamespaceMappingException
    {
        String prefix = null;

        prefix = generatePrefix(ns);
        add(ns, prefix);
        return prefix;
    }

    /**
     * Replace the prefix that is being used for the given namespace URI with the
     * new prefix that is being supplied
     * 
     * @param ns
     *            The namespace URI whose prefix is to be changed
     * @param newprefix
     *            The new namespace prefix
     * @throws NamespaceMappingException
     *             if the namespace URI is not mapped, or if the new prefix is already
     *             mapped to some namespace URI
     */
    public synchronized void replacePrefix(String ns, String newprefix)
                                                        throws NamespaceMappingException
    {
        // Non-short-circuit AND; both checks are evaluated, and a null argument makes the call do
        // nothing without an error.
        if ((ns != null) & (newprefix != null))
        {
            if (getPrefix(ns) == null)
                throw new NamespaceMappingException(NamespaceMappingException.CODE_NO_SUCH_NAMESPACE);
            if (getNamespace(newprefix) != null)
                throw new NamespaceMappingException(NamespaceMappingException.CODE_PREFIX_ALREADY_USED);
            // Re-checks the current prefix; since newprefix is unused at this point it always
            // differs, so the prefix is always set.
            if (!getPrefix(ns).equals(newprefix))
                getMappingForNamespace(ns).setPrefix(newprefix);
        }
    }

    /**
     * Get the namespace prefix that has been applied to the given namespace URI in
     * this stream
     * 
     * @param nsUri
     *            The namespace URI for which the corresponding namespace prefix is
     *            sought
     */
    public String getPrefix(String nsUri)
    {
    	INamespaceMapping mapping;

        // Empty URIs return null, so the default namespace cannot be looked up here.
        if (!StringUtils.isEmpty(nsUri))
        {
            mapping = getMappingForNamespace(nsUri);
            if (mapping != null)
                return mapping.getPrefix();
        }
        return null;
    }

    /**
     * Get the current namespace URI that has been applied to the given namespace
     * prefix in this stream
     * 
     * @param prefix
     *            The namespace prefix for which the corresponding namespace URI is
     *            sought
     */
    public String getNamespace(String prefix)
    {
    	INamespaceMapping mapping;

        if (prefix != null)
        {
            mapping = getMappingForPrefix(prefix);
            if (mapping != null)
                return mapping.getURI();
        }
        return null;
    }

    /**
     * Method that will generate a prefix to use for a namespace that is otherwise
     * not used by the namespace map.
     */
    public synchronized String generatePrefix(String namespace)
    {
    	String	prefix;
    	boolean	ok;

    	// Skips prefixes already added by hand; with "ns1" taken and a fresh counter, the first
    	// call returns "ns2".
    	prefix = NamespaceMap.prefix + ++lastUsedInt;
    	for (ok = false; !ok;)
    	{
        	if (getNamespace(prefix) == null)
        		ok = true;
        	else
        		prefix = NamespaceMap.prefix + ++lastUsedInt;
    	}
    	
    	return prefix;
    }

    /**
     * Return an iterator to all the namespace mapping that have been added so far
     */
    public Iterator<INamespaceMapping> getAllMappings() {return mappings.iterator();}

    /**
     * Remove all namespace mappings
     */
    public void clear()
    {
        this.mappings.clear();
        // Resetting the counter lets numbering start again at "ns1" after a clear.
        this.lastUsedInt = 0;
    }

    
    public String	toString()
    {
		StringBuilder   builder;

		builder = new StringBuilder();
		for (INamespaceMapping   map: mappings)
		{
			builder.append(map.getURI() + " : " + map.getPrefix()).append("\n");
		}
		return builder.toString();
    }
    
//---------------------------------------------------------------------------------------//
//	private methods follow...

    private INamespaceMapping getMappingForPrefix(String prefix)
    {
        for (INamespaceMapping mapping : this.mappings)
        {
            // Assumes every stored mapping has a non-null prefix; a null prefix would throw here.
            if (mapping.getPrefix().equals(prefix))
                return mapping;
        }
        return null;
    }

    private INamespaceMapping getMappingForNamespace(String namespace)
    {
        for (INamespaceMapping mapping : this.mappings)
        {
            if (mapping.getURI().equals(namespace))
                return mapping;
        }
        return null;
    }


}
