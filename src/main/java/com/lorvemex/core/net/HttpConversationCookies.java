package com.lorvemex.core.net;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Maintains the set of cookies used by HttpConversation
 */
public final class HttpConversationCookies {
	/** The set of user cookies supplied by the users. */
    private final ArrayList<String> userCookies = new ArrayList<>();

    /** The set of cookies managed by the session. */
    private final ArrayList<String> sessionCookies = new ArrayList<>();

    /** 
     * Calls to this method will cause future connections to include the 
     * specified cookie in the request headers. 
     * @param cookie The name of the cookie
     * @param value  The value
     */
    public void addUserCookie(final String cookie,final String value) {
		// A cookie is matched on its "name=" prefix, so replacing a cookie keeps its original
		// position in the list. Matching is case-sensitive.
		for(int is=0;is<this.userCookies.size();is++) {
            final String nameAndValue = this.userCookies.get(is);
            if(nameAndValue.startsWith(cookie+"=")) {
                this.userCookies.set(is, cookie+"="+value);
                return; 
            }
        }
        // A new cookie is added at the end. User cookies keep the order in which they were first
        // added.
        this.userCookies.add(cookie+"="+value);		
    }
    
    public void clear() {
        this.userCookies.clear();
        this.sessionCookies.clear();
    }
    
    public void clearSessionCookies() {
        this.sessionCookies.clear();
    }
    
    public void clearUserCookies() {
        this.userCookies.clear();
    }
    
    /**
     * Update the cookies on a connection.
     * @param connection the connection whose cookies we want to set
     */
    public void setCookies(final HttpURLConnection connection) {
        // User cookies come first, then session cookies, joined by ";" with no space. For example,
        // "a=1;b=2".
        StringBuilder sb = new StringBuilder();
        
        for(int ic=0;ic<this.userCookies.size();ic++) {
            final String nameAndValue = this.userCookies.get(ic);
            if(sb.length()>0) sb.append(";");
            sb.append(nameAndValue);
        }
        for(int ic=0;ic<this.sessionCookies.size();ic++) {
            final String nameAndValue = this.sessionCookies.get(ic);
            if(sb.length()>0) sb.append(";");
            sb.append(nameAndValue);
        }
        // No Cookie header is set when both lists are empty. Any Cookie header already on the
        // connection is left as it was.
        if(sb.length()>0) {
            connection.setRequestProperty("Cookie",sb.toString());
        }

    }

    /**
     * Update the set of cookies stored against a connection.
     * @param connection that we are acting for
     */
    public void loadCookies(final HttpURLConnection connection) {
        int headerFieldIndex = 0;
        // Header index 0 is the status line, which has a null key, so it is skipped by the name
        // check. The loop ends at the first index that has no value.
        String headerFieldValue = connection.getHeaderField(headerFieldIndex);    
        while(headerFieldValue!=null) {
            String headerFieldName = connection.getHeaderFieldKey(headerFieldIndex);    
            if(headerFieldName!=null && headerFieldName.equalsIgnoreCase("Set-Cookie")) {
                int i=headerFieldValue.indexOf(";");
                // Only the name=value part before the first ";" is kept. Attributes such as Path
                // and Expires are dropped, so cookies never expire in this store.
                if(i>-1)headerFieldValue = headerFieldValue.substring(0,i);
                i = headerFieldValue.indexOf("=");
                // Cookies with an empty value are ignored
                if(i>-1 && i+1<headerFieldValue.length()) {
                    final String cookie = headerFieldValue.substring(0,i);
                    final String value  = headerFieldValue.substring(i+1,headerFieldValue.length());
                    for(int is=0;is<this.sessionCookies.size();is++) {
                        final String nameAndValue = this.sessionCookies.get(is);
                        if(nameAndValue.startsWith(cookie+"=")) {
                            this.sessionCookies.set(is, cookie+"="+value);
                            // The header name is cleared here to mark that an existing cookie was
                            // updated in place, which stops the add below.
                            headerFieldName = null; 
                        }
                    }
                    if (headerFieldName!=null) {
                        this.sessionCookies.add(cookie+"="+value);
                    }
                }
            }
            headerFieldIndex++;
            headerFieldValue = connection.getHeaderField(headerFieldIndex);    
        }
        
    }
    
    
}
