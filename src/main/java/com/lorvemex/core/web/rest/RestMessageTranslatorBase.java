/*
 * Shared lookup for the message translation endpoints: it loads the resource bundle named by a
 * key's base name and locale and copies its messages into a response map. The two-argument form
 * runs the full lookup first and then narrows the map to the requested ids.
 */
package com.lorvemex.core.web.rest;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.localisation.IMessageResourceKey;
import com.lorvemex.core.localisation.IResourceBundle;
import com.lorvemex.core.localisation.ResourceBundleManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class RestMessageTranslatorBase
{
    /**
     * Translates the given messages using a given message resource key.
     * An empty set of message ids returns all messages of the bundle.
     */
    public MessageTranslationResponse translateMessages(IMessageResourceKey messageResourceKey,
                                                        Set<String> messageIds)
            throws UnknownServerException, DatabaseException
    {
    	MessageTranslationResponse response = translateMessages(messageResourceKey);
        Map<String, String> messages = response.getMessages();
        if(!messageIds.isEmpty())
        {
        	// Removing through keySet removes entries from the response map itself, and requested
        	// ids absent from the bundle are simply missing from the result; an empty id set skips
        	// this step and keeps all messages.
        	messages.keySet().retainAll(messageIds);
        }
        return response;
    }
    
    /**
     * Translates all messages of the bundle for the given message resource key, e.g. exstore.name.
     */
    public MessageTranslationResponse translateMessages(IMessageResourceKey messageResourceKey) 
    		throws UnknownServerException, DatabaseException
    {
        IResourceBundle bundle = ResourceBundleManager.getBundle(messageResourceKey.getBasename(), messageResourceKey.getLocaleKey().getLocale());
        
        MessageTranslationResponse response = new MessageTranslationResponse();
        // A null bundle yields an empty message map rather than an error.
        if(bundle == null)
		{
			return response;
		}

        Map<String, String> messages = response.getMessages();
        Iterator<String> keysIterator = bundle.getKeysIterator();
        while(keysIterator.hasNext())
        {
        	String messageId = keysIterator.next();
			String message = bundle.getStringValue(messageId); 
            // Keys whose value is null are left out, so the map holds only actual text.
            if(message != null)
            {
            	messages.put(messageId, message);
            }
        }
		
		return response;
    }
}
