package com.lorvemex.core.localisation;

import com.lorvemex.core.utilities.EnumerationIterator;

import java.io.Serializable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

//! Adapts a java.util.ResourceBundle to the IResourceBundle interface.
public class ResourceBundleAdaptor implements IResourceBundle, Serializable
{
    private static final long serialVersionUID = 1L;

//! Native resource bundle for the wrapper object.
    private ResourceBundle nativeBundle;

    public ResourceBundleAdaptor(ResourceBundle resourceBundle)
    {
        nativeBundle = resourceBundle;
    }

//! \copydoc com.lorvemex.core.localisation.IResourceBundle::getStringResource()
    @Override
    public String getStringResource(String key)
        throws MissingResourceException
    {
        return nativeBundle.getString(key);
    }
    //! Return the message or null if no message found
    @Override
    public String getStringValue(String key)
    {
        try {
            // ResourceBundle.getString throws NullPointerException for a null key; it is rethrown
            // with the key in the message, keeping the original as its cause.
            return nativeBundle.getString(key);
        }
        catch (NullPointerException ex) {
            throw (NullPointerException)new NullPointerException("Exception while retrieving value for key '"+key+"'").initCause(ex);
        }
        catch (MissingResourceException e) {
            // A missing key gives null here, which lets callers try another bundle instead of
            // handling an exception.
            return null;
        }
    }

    public boolean contains(String key)
    {
        return getStringValue(key) != null;
    }
//! \copydoc com.lorvemex.core.localisation.IResourceBundle::getKeysIterator()
    @Override
    public Iterator<String> getKeysIterator()
    {
        // ResourceBundle.getKeys includes keys inherited from parent bundles, so this iterates the
        // full key set the bundle can resolve.
        return new EnumerationIterator<String>(nativeBundle.getKeys());
    }
//! Returns an iterator over the keys of the native bundle.
    public Iterator<String> getBaseKeysIterator()
    {
        return new EnumerationIterator<String>(nativeBundle.getKeys());
    }
}
