package com.lorvemex.core.net;

import java.net.HttpURLConnection;
import java.util.Vector;

/**
 * A cookie store with the same rules as HttpConversationCookies, backed by Vector. The lists are
 * protected, so subclasses can read or change them directly.
 */
public class HttpCookies {
	protected Vector<String> userCookies = new Vector<String>();
	protected Vector<String> sessionCookies = new Vector<String>();
	
	public HttpCookies() {}
	
	/**
	 * Matches on the "name=" prefix, case-sensitively. Replacing a cookie keeps its position, and
	 * a new one goes at the end.
	 */
	public void addCookie(String cookie, String value) {
		for (int i = 0 ; i < userCookies.size(); ++i) {			
			if (userCookies.elementAt(i).startsWith(cookie + "=")) {
				userCookies.setElementAt(cookie + "=" + value, i);
				return;
			}
		}
	
		userCookies.addElement(cookie + "=" + value);
	}

	public void clear() {
		// setSize(0) empties the vector.
		userCookies.setSize(0);
		sessionCookies.setSize(0);
	}
	
	public void clearSessionCookies() {
		sessionCookies.setSize(0);
	}
	
	public void clearUserCookies() {
		userCookies.setSize(0);
	}
	
    public void setCookies(HttpURLConnection conn) {
    	// User cookies come first, then session cookies, joined by ";". For example, "a=1;b=2". No
    	// Cookie header is set when both lists are empty.
    	String cookies = "";
    	for (int i = 0; i < userCookies.size(); ++i) { // search in user cookies
    		String nameAndValue = userCookies.elementAt(i);    		          
    		if (cookies.length() > 0) cookies += ";";
    		cookies += nameAndValue;
    	}
    	for (int i = 0; i < sessionCookies.size(); ++i) { // search in session cookies
    		String nameAndValue = sessionCookies.elementAt(i);    		          
    		if (cookies.length() > 0) cookies += ";";
    		cookies += nameAndValue;
    	}
    	
		if (cookies.length() > 0) {
			conn.setRequestProperty("Cookie", cookies);
		}
	}
    
    public void loadCookies(HttpURLConnection conn) {
        int index;
        String name;
        String value;
        String cookie;
        String header;
        
        // Index 0 is the status line, whose key is null. The loop ends at the first index with no
        // header value.
        for (int i = 0; (header = conn.getHeaderField(i)) != null; ++i) {
            name = conn.getHeaderFieldKey(i);

            // Look for Set-Cookie: headers
            if (name != null && name.equalsIgnoreCase("Set-Cookie")) {
                // The Set-Cookie header value looks like this:
                //   SESSIONID=abc123;Path=/
                // Keep only the name=value part before the first semicolon.
                index = header.indexOf(";");
                if (index > -1) {
                    header = header.substring(0, index);
                }
                
                // Then each cookie has this form:
                //   SESSIONID=abc123
                index = header.indexOf("=");
                if (-1 < index) {
                    // Grab the cookie name and value
                    cookie = header.substring(0, index);
                    // The pre-increment moves past "=". A cookie with nothing after it, such as
                    // "id=", is skipped.
                    if (++index < header.length()) {
                        value = header.substring(index, header.length());
                        
                        // Add this cookie to sessionCookies (NB each Vector element is of the form, eg, "cookie=value")
                        for (int j = 0; j < sessionCookies.size(); ++j) { // search in session cookies and update value if exists
                            if (sessionCookies.elementAt(j).startsWith(cookie + "=")) {
                                sessionCookies.setElementAt(cookie + "=" + value, j);
                                // Clearing cookie marks that an existing entry was updated, so no
                                // duplicate is added below.
                                cookie = null;
                            }
                        }
                        
                        if (cookie != null) {        				
                            sessionCookies.addElement(cookie + "=" + value);
                        }                   
                    }
                }
            }
        }                              
		
	}
}
