/*
 * Installs one java.net.CookieManager as the JVM-wide default CookieHandler when the class loads,
 * and can persist its cookies to an XML file. loadCookies finds the file as a classpath resource
 * or under the application home, parses it with ClientCookieHandler, and adds the rebuilt cookies
 * to the in-memory store. saveCookies writes every cookie whose max age is not -1 through the
 * streaming XMLWriter. Both do nothing unless persistCookies is true; the flag is seeded from core
 * configuration and can be changed with setPersistCookies. removeSessionCookies drops the max-age
 * -1 cookies, which are exactly the ones saving skips.
 */
package com.lorvemex.core.utilities;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ClientCookieManager {
	/**
	 * Name looked up as a classpath resource by both load and save, and also the file name used
	 * under CLIENT_COOKIES_DIR in the application home.
	 */
	public static final String CLIENT_COOKIES_FILENAME = "com.lorvemex.client.cookies";
	public static final String CLIENT_COOKIES_DIR = "Cookies";
	
	/**
	 * Core configuration key read once, when the class loads, to seed persistCookies.
	 */
	private static final String PERSIST_COOKIES_NAME = "Browser.ClientCookies.Persist";
	private static final Logger LOGGER = Logger.getLogger(ClientCookieManager.class.getName());
	/**
	 * Gate checked first by loadCookies and saveCookies; while it is false, both return without
	 * touching any file.
	 */
	private static AtomicBoolean persistCookies = new AtomicBoolean(false);
	/**
	 * Assigned once in the static initializer and registered as the default handler, so HTTP code
	 * that consults CookieHandler.getDefault() reads and fills this same store.
	 */
	private static java.net.CookieManager cookieManager;
	
	static {
		// Defaults to false when the key is absent, so persistence is off unless it is configured
		// or enabled through setPersistCookies.
		persistCookies.set(PropertyRegistry.getCoreConfigs().getBooleanProperty(PERSIST_COOKIES_NAME, false));
		// A null store makes CookieManager use its default in-memory store. ACCEPT_ORIGINAL_SERVER
		// stores only cookies whose domain matches the server that sent them.
		cookieManager = new java.net.CookieManager((CookieStore)null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
		// Replaces any default handler set earlier; loading this class is enough to install it.
		CookieHandler.setDefault(cookieManager);	
	}
	
	public static synchronized void setPersistCookies(boolean pc) {
		persistCookies.set(pc);
	}
	
	/**
	 * Works in two passes: it first collects every session cookie per URI, then removes them. The
	 * store is therefore not changed while its URI set and cookie lists are still being walked.
	 */
	public static void removeSessionCookies() {
		CookieStore cookieStore = cookieManager.getCookieStore();
        Map<URI,List<HttpCookie>> cookies = new HashMap<URI,List<HttpCookie>>();
        
        for (URI uri : cookieStore.getURIs()) {
        	for (HttpCookie cookie : cookieStore.get(uri)) {
        		// -1 is HttpCookie's max age for a cookie sent with no Max-Age or Expires, meaning
        		// it lasts only for the session.
        		if (cookie.getMaxAge() == -1) {
        			if (!cookies.containsKey(uri)) {
        				cookies.put(uri, new ArrayList<HttpCookie>());
        			}
        			
        			cookies.get(uri).add(cookie);
        		}
        	}
        }
        
        for (URI uri : cookies.keySet()) {
        	for (HttpCookie cookie : cookies.get(uri)) {
        		cookieStore.remove(uri, cookie);
        	}
        }
	}
	
	/**
	 * Cookies read from the file are added on top of whatever the store already holds; nothing is
	 * cleared first. A missing file raises FileNotFoundException, an IOException, so it is logged
	 * and not thrown.
	 */
	public static synchronized void loadCookies() {
		if (!persistCookies.get()) {
			return;
		}
		
		InputStream in = null;
		
		try {
			in = ClassLoader.getSystemResourceAsStream(CLIENT_COOKIES_FILENAME);
			
			if (in == null) {
				in = ClientCookieManager.class.getClassLoader().getResourceAsStream(CLIENT_COOKIES_FILENAME);
			}
			
			// Last fallback path, e.g. <application home>/Cookies/com.lorvemex.client.cookies,
			// built from the same pieces that saveCookies uses.
			if (in == null) {
				in = new FileInputStream(PropertyRegistry.getApplicationHome() + File.separatorChar + CLIENT_COOKIES_DIR + File.separatorChar + CLIENT_COOKIES_FILENAME);
			}
			
			deserialiseCookies(in);
		} catch (IOException e) {
			LOGGER.log(Logger.LOG_ERROR, "Failed to load cookies file.");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LOGGER.log(Logger.LOG_ERROR, "Failed to close cookies file.");
				}
			}
		}
	}

	/**
	 * Writes back to the classpath resource's location if one resolves to a file. Otherwise it writes under
	 * the application home, creating the Cookies directory first.
	 */
	public static synchronized void saveCookies() {
		if (!persistCookies.get()) {
			return;
		}
		
		OutputStream out = null;
		
		try {
			// Asks the same two class loaders as loadCookies, in the same order, but for a URL so
			// that the location can be opened for writing.
			URL url = ClassLoader.getSystemResource(CLIENT_COOKIES_FILENAME);
			
			if (url == null) {
				url = ClientCookieManager.class.getClassLoader().getResource(CLIENT_COOKIES_FILENAME);
			}
			
			// Only a file: URL maps to a writable file. A resource found inside a jar, or under
			// any other protocol, falls through to the application-home path.
			if (url != null && "file".equals(url.getProtocol())) {
				try {
					out = new FileOutputStream(new File(url.toURI()));
				} catch (URISyntaxException e) {
					// Wrapped so that the single IOException handler below logs it like any other
					// save failure.
					throw new IOException(e);
				}
			} else {
				File dir = new File(PropertyRegistry.getApplicationHome() + File.separatorChar + CLIENT_COOKIES_DIR);
				
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				out = new FileOutputStream(PropertyRegistry.getApplicationHome() + File.separatorChar + CLIENT_COOKIES_DIR + File.separatorChar + CLIENT_COOKIES_FILENAME);
			}
			
			// FileOutputStream has already truncated the file, so afterwards it holds only the
			// cookies in the store at save time.
			serialiseCookies(out);
		} catch (IOException e) {
			LOGGER.log(Logger.LOG_ERROR, "Failed to save cookies file.", e);
		} finally {
			if (out != null) {
				try {
					// serialiseCookies has already flushed the writer's buffered characters into
					// this stream, so closing the raw stream loses nothing.
					out.close();
				} catch (Exception e) {
					LOGGER.log(Logger.LOG_ERROR, "Failed to close cookies file.");
				}
			}
		}
	}
	
	/**
	 * Parses the whole stream into a fresh handler before adding anything, then adds each cookie
	 * under the URI it was saved with. SAX errors are rethrown as IOException, so loadCookies' one
	 * catch block logs them.
	 */
	private static void deserialiseCookies(InputStream in) throws IOException {
		try {
			CookieStore cookieStore = cookieManager.getCookieStore();
			ClientCookieHandler handler = new ClientCookieHandler();
			XMLReader reader = XMLUtils.createXMLReader();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(in));
			
			for (ClientCookie cookie : handler.getClientCookies()) {
				cookieStore.add(cookie.getUri(), cookie.getCookie());
			}
		} catch (SAXException e) {
			throw new IOException(e);
		}
	}
	
	private static void serialiseCookies(OutputStream out) throws IOException {
		XMLWriter writer = new XMLWriter(out);
		writer.writeDeclaration();
		writer.startElement("cookies");
		CookieStore cookieStore = cookieManager.getCookieStore();
        
        for (URI uri : cookieStore.getURIs()) {
        	for (HttpCookie cookie : cookieStore.get(uri)) {
        		if (cookie.getMaxAge() != -1) {
        			writer.startElement("cookie");
        			// The attributes must come before the first writeElement. Once a child has
        			// been written the state is WRITING_TEXT, and the String attribute overload
        			// would throw.
        			writer.attribute("uri", uri.toString());
	        		writer.attribute("name", cookie.getName());
	        		writer.writeElement("domain", cookie.getDomain());
		        	writer.writeElement("portlist", cookie.getPortlist());
		        	writer.writeElement("path", cookie.getPath());
		        	writer.writeElement("value", cookie.getValue());
		        	writer.writeElement("maxAge", Long.toString(cookie.getMaxAge()));
		        	writer.writeElement("secure", Boolean.toString(cookie.getSecure()));
		        	writer.writeElement("discard", Boolean.toString(cookie.getDiscard()));
		        	writer.writeElement("version", Integer.toString(cookie.getVersion()));
		        	writer.writeElement("comment", cookie.getComment());
		        	writer.writeElement("commentURL", cookie.getCommentURL());
		        	writer.endElement();
        		}
        	}
        }
        
        writer.endElement();
        // Pushes the OutputStreamWriter's buffered bytes into out without closing it, leaving the
        // stream to saveCookies' finally block.
        writer.flush();
	}
	
	/**
	 * Streaming XML writer that leaves a start tag open ("<name" with no ">") until the next call
	 * shows whether text, a child or the end follows, so an element with no content can be closed
	 * as "/>". WRITING_ELEMENT means a start tag is still open, WRITING_TEXT means it has been
	 * closed, and elements is the stack of open names.
	 */
	private static class XMLWriter implements Closeable, Flushable {
		private enum State {
			WRITING_PROLOGUE,
			WRITING_TEXT,
			WRITING_ELEMENT;
		}
		
		private final static String DEFAULT_ENCODING = "UTF-8";
		public final static int TAB_CHARACTER = 0x0009;		// the chr(9) /tab character
		public final static int LF_CHARACTER = 0x000A;		// the chr(10)/LF character
		public final static int CR_CHARACTER = 0x000D;		// the chr(13)/CR character
		private State state = State.WRITING_PROLOGUE;
		private Charset charset;
		private OutputStreamWriter out;
		/**
		 * Newest name first. Every startElement needs a matching endElement, and an unmatched
		 * endElement makes ArrayDeque.removeFirst throw NoSuchElementException.
		 */
		private Deque<String> elements = new ArrayDeque<>();
		/**
		 * Chooses the attribute delimiter and also decides which quote character encode escapes.
		 */
		private boolean doubleQuote;
		
		public XMLWriter(OutputStream os) {
			this(os, false, DEFAULT_ENCODING);
		}
		
		public XMLWriter(OutputStream os, boolean dq) {
			this(os, dq, DEFAULT_ENCODING);
		}

		public XMLWriter(OutputStream os, String e) {
			this(os, false, e);
		}
		
		public XMLWriter(OutputStream os, boolean dq, String e) {
			// An unknown encoding name throws here, before anything is written. writeDeclaration
			// emits charset.name(), e.g. "UTF-8".
			this.charset = Charset.forName(e);
			this.out = new OutputStreamWriter(os, this.charset);
			this.doubleQuote = dq;
		}
		
		public String getEncoding() {
			return this.charset.name();
		}
		
		/**
		 * Valid only before the first element. It leaves the state unchanged, so a doctype may
		 * still follow. The declaration always uses single quotes, whatever doubleQuote is.
		 */
		public void writeDeclaration() throws IOException {
			if (this.state != State.WRITING_PROLOGUE) {
				throw new IllegalStateException("Not writing prologue");
			}
			
			this.out.write("<?xml version='1.0' encoding='");
			this.out.write(getEncoding());
			this.out.write("'?>\n");
		}
		
		/**
		 * name, publicId and systemId are written as given, without escaping.
		 */
		public void writeDoctype(String name, String publicId, String systemId) throws IOException {
			if (this.state != State.WRITING_PROLOGUE) {
				throw new IllegalStateException("Not writing prologue");
			}
			
			this.out.write("<!DOCTYPE ");
			this.out.write(name);
			this.out.write(" PUBLIC \"");
			this.out.write(publicId);
			this.out.write("\" \"");
			this.out.write(systemId);
			this.out.write("\">\n");
		}
		
		/**
		 * From the prologue or after text, it opens "<name". If a start tag is still open, it
		 * closes that tag first so the new element becomes its child, e.g. startElement("a") then
		 * startElement("b") writes "<a><b".
		 */
		public void startElement(String name) throws IOException {
			this.elements.addFirst(name);
			
			switch (this.state) {
				case WRITING_PROLOGUE:
				case WRITING_TEXT:
					this.state = State.WRITING_ELEMENT;
					this.out.write('<');
					this.out.write(name);
					break;
					
				case WRITING_ELEMENT:
					this.out.write("><");
					this.out.write(name);
					break;
			}
		}
		
		/**
		 * If text or a child followed the start tag, it writes "</name>"; if the start tag is
		 * still open, it self-closes with "/>". Both cases end in WRITING_TEXT, so the parent's
		 * end writes a full close tag. There is no prologue case because the stack is empty then
		 * and removeFirst has already thrown.
		 */
		public void endElement() throws IOException {
			String name = this.elements.removeFirst();
			
			switch (this.state) {
				case WRITING_TEXT:
					this.out.write("</");
					this.out.write(name);
					this.out.write('>');
					break;
					
				case WRITING_ELEMENT:
					this.state = State.WRITING_TEXT;
					this.out.write("/>");
					break;
			}
		}
		
		public void writeElement(String name) throws IOException {
			startElement(name);
			endElement();
		}
		
		/**
		 * Null or empty content leaves the start tag open, so the result is "<name/>".
		 */
		public void writeElement(String name, String buf) throws IOException {
			startElement(name);
			
			if (buf != null && !buf.isEmpty()) {
				write(buf);
			}
			
			endElement();
		}
		
		/**
		 * Closes an open start tag with ">" only when there is text to write. Null or empty text
		 * therefore keeps the element able to self-close.
		 */
		public void write(String buf) throws IOException {
			if (buf != null && !buf.isEmpty()) {
				if (this.state == State.WRITING_ELEMENT) {
					this.out.write('>');
					this.state = State.WRITING_TEXT;
				}
				
				this.out.write(encode(buf));
			}
		}
		
		/**
		 * Same as write but without encode, so the caller must pass markup that is already well
		 * formed.
		 */
		public void writeRaw(String buf) throws IOException {
			if (buf != null && !buf.isEmpty()) {
				if (this.state == State.WRITING_ELEMENT) {
					this.out.write('>');
					this.state = State.WRITING_TEXT;
				}
				
				this.out.write(buf);
			}
		}
		
		/**
		 * Unlike the String overload, this and the other numeric overloads do not check the state.
		 * They must only be called while a start tag is open, i.e. before any content.
		 */
		public void attribute(String name, boolean value) throws IOException {
			this.out.write(' ');
			this.out.write(name);
			this.out.write(this.doubleQuote ? "=\"" : "='");
			this.out.write(Boolean.toString(value));
			this.out.write(this.doubleQuote ? '"' : '\'');
		}
		
		public void attribute(String name, int value) throws IOException {
			this.out.write(' ');
			this.out.write(name);
			this.out.write(this.doubleQuote ? "=\"" : "='");
			this.out.write(Integer.toString(value));
			this.out.write(this.doubleQuote ? '"' : '\'');
		}
		
		public void attribute(String name, long value) throws IOException {
			this.out.write(' ');
			this.out.write(name);
			this.out.write(this.doubleQuote ? "=\"" : "='");
			this.out.write(Long.toString(value));
			this.out.write(this.doubleQuote ? '"' : '\'');
		}
		
		public void attribute(String name, float value) throws IOException {
			this.out.write(' ');
			this.out.write(name);
			this.out.write(this.doubleQuote ? "=\"" : "='");
			this.out.write(Float.toString(value));
			this.out.write(this.doubleQuote ? '"' : '\'');
		}
		
		public void attribute(String name, double value) throws IOException {
			this.out.write(' ');
			this.out.write(name);
			this.out.write(this.doubleQuote ? "=\"" : "='");
			this.out.write(Double.toString(value));
			this.out.write(this.doubleQuote ? '"' : '\'');
		}
		
		/**
		 * A null or empty value writes no attribute at all, rather than name=''.
		 */
		public void attribute(String name, String value) throws IOException {
			if (this.state != State.WRITING_ELEMENT) {
				throw new IllegalStateException("Not writing element");
			}
			
			if (value != null && !value.isEmpty()) {
				this.out.write(' ');
				this.out.write(name);
				this.out.write(this.doubleQuote ? "=\"" : "='");
				this.out.write(encode(value));
				this.out.write(this.doubleQuote ? '"' : '\'');
			}
		}
		
		/**
		 * Closes an open start tag first, so the instruction becomes content of that element;
		 * afterwards the state is WRITING_TEXT.
		 */
		public void processingInstruction(String target, String data) throws IOException {
			switch (this.state) {
				case WRITING_TEXT:
					this.out.write("<?");
					this.out.write(target);
					break;
					
				case WRITING_ELEMENT:
					this.out.write("><?");
					this.out.write(target);
					break;
			}
			
			if (data != null && !data.isEmpty()) {
				this.out.write(' ');
				this.out.write(data);
			}
			
			this.out.write("?>");
			this.state = State.WRITING_TEXT;
		}
		
		@Override
		public void flush() throws IOException {
			this.out.flush();
		}

		@Override
		public void close() throws IOException {
			this.out.flush();
			this.out.close();
		}
		
		/**
		 * The builder is only created at the first character that needs escaping, and then gets
		 * the untouched prefix. If nothing needs escaping, the same string comes back, e.g. "abc"
		 * is returned as is, while "a<b" becomes "a&lt;b".
		 */
		private String encode(String text) {
			StringBuilder buf = null;
			int len = text.length();
			char[] arr = text.toCharArray();
			
			for (int i=0; i<len; i++) {
				char c = arr[i];
				
				switch (c) {
					case '<':
						if (buf == null) {
							buf = new StringBuilder();
							buf.append(arr, 0, i);
						}
						
						buf.append("&lt;");
						break;
						
					case '>':
						if (buf == null) {
							buf = new StringBuilder();
							buf.append(arr, 0, i);
						}
						
						buf.append("&gt;");
						break;
						
					case '&':
						if (buf == null) {
							buf = new StringBuilder();
							buf.append(arr, 0, i);
						}
						
						buf.append("&amp;");
						break;
						
					// With double quotes as the delimiter, an apostrophe cannot end an attribute,
					// so it is copied unchanged; otherwise it becomes &apos;. The '"' case below
					// is the mirror image.
					case '\'':
						if (this.doubleQuote) {
							if (buf != null) {
								buf.append(c);
							}
							
							break;
						}
						
						if (buf == null) {
							buf = new StringBuilder();
							buf.append(arr, 0, i);
						}
						
						buf.append("&apos;");
						break;
						
					case '"':
						if (!this.doubleQuote) {
							if (buf == null) {
								buf = new StringBuilder();
								buf.append(arr, 0, i);
							}
							
							buf.append("&quot;");
						} else if (buf != null) {
							buf.append(c);
						}
						
						break;
						
					default:
						// Control characters other than tab, LF and CR, and everything above 0x7F,
						// become hex references, e.g. 'é' (0xE9) is written as "&#xe9;".
						if ((c <= 0x7F) && ((c >= 0x20) || (c == TAB_CHARACTER) || (c == LF_CHARACTER) || (c == CR_CHARACTER))) {
							// printable 7-bit characters pass through unchanged
							if (buf != null) {
								buf.append(c);
							}
						} else {
							// encode all other characters
							if (buf == null) {
								buf = new StringBuilder();
								buf.append(arr, 0, i);
							}
							
							buf.append("&#x").append(Integer.toHexString(c)).append(';');
						}
						
						break;
				}
			}
			
			return (buf != null) ? buf.toString() : text;
		}
	}
	
	/**
	 * Keeps a cookie together with the store URI it was filed under, because CookieStore.add needs
	 * both when the cookie is reloaded.
	 */
	private static class ClientCookie {
		private URI uri;
		private HttpCookie cookie;
		
		public ClientCookie(URI uri, HttpCookie cookie) {
			this.uri = uri;
			this.cookie = cookie;
		}
		
		public URI getUri() {
			return this.uri;
		}
		
		public HttpCookie getCookie() {
			return this.cookie;
		}
	}
	
	/**
	 * Child element names of <cookie>, spelled exactly as serialiseCookies writes them. The
	 * strings are the keys ClientCookieHandler looks up.
	 */
	private enum CookieElement {
		DOMAIN("domain"), PORTLIST("portlist"), PATH("path"), VALUE("value"), MAX_AGE("maxAge"), SECURE("secure"), DISCARD("discard"), VERSION("version"), COMMENT("comment"), COMMENT_URL("commentURL");
		
		private final String name;
		
		private CookieElement(String n) {
			this.name = n;
		}
		
		public String getName() {
			return this.name;
		}
	}
	
	private static class ClientCookieHandler extends DefaultHandler {
		/**
		 * Element name to constant, built once from CookieElement.values(), so adding a constant
		 * is enough for the parser to recognise it.
		 */
		private static final Map<String, CookieElement> ELEMENTS;
		
		static {
			Map<String, CookieElement> elements = new HashMap<String, CookieElement>();
			
			for (CookieElement element : CookieElement.values()) {
				elements.put(element.getName(), element);
			}
			
			ELEMENTS = Collections.unmodifiableMap(elements);
		}
		
		/**
		 * Non-null only inside a recognised child element, so text elsewhere, such as whitespace
		 * between elements, is dropped.
		 */
		private StringBuilder buf;
		
		private URI cookieUri;
		private HttpCookie cookie;
		/**
		 * Filled in document order as each </cookie> ends; deserialiseCookies reads it only after
		 * parse returns.
		 */
		private List<ClientCookie> cookies = new ArrayList<ClientCookie>();
		
		public List<ClientCookie> getClientCookies() {
			return this.cookies;
		}
		
		/**
		 * A <cookie> start creates the HttpCookie from its name attribute with an empty value. The
		 * child elements then fill in the other fields as each one ends.
		 */
		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			if ("cookie".equals(localName)) {
					this.cookieUri = URI.create(atts.getValue("uri"));
					this.cookie = new HttpCookie(atts.getValue("name"), "");
			} 
			
			if (ELEMENTS.containsKey(localName)) {
				this.buf = new StringBuilder();
			}
		}
		
		/**
		 * Text is trimmed before use. Empty portlist, comment and commentURL are skipped so those
		 * fields stay null, which round-trips the empty elements written for null fields. Ending
		 * </cookie> stores the pair and clears the fields for the next cookie.
		 */
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if ("cookie".equals(localName)) {
				this.cookies.add(new ClientCookie(this.cookieUri, this.cookie));
				this.cookieUri = null;
				this.cookie = null;
			} else if (ELEMENTS.containsKey(localName)) {
				String str = this.buf.toString().trim();
				this.buf = null;
				
				switch (ELEMENTS.get(localName)) {
					case DOMAIN:
						this.cookie.setDomain(str);
						break;
						
					case PORTLIST:
						if (!str.isEmpty()) {
							this.cookie.setPortlist(str);
						}
						
						break;
						
					case PATH:
						this.cookie.setPath(str);
						break;
						
					case VALUE:
						this.cookie.setValue(str);
						break;
						
					case MAX_AGE:
						// The saved value is the original lifetime, e.g. 3600. A reloaded cookie
						// gets a new creation time, so that lifetime counts again from load.
						this.cookie.setMaxAge(Long.parseLong(str));
						break;
						
					case SECURE:
						this.cookie.setSecure(Boolean.parseBoolean(str));
						break;
						
					case DISCARD:
						this.cookie.setDiscard(Boolean.parseBoolean(str));
						break;
						
					case VERSION:
						this.cookie.setVersion(Integer.parseInt(str));
						break;
						
					case COMMENT:
						if (!str.isEmpty()) {
							this.cookie.setComment(str);
						}
						
						break;
						
					case COMMENT_URL:
						if (!str.isEmpty()) {
							this.cookie.setCommentURL(str);
						}
						
						break;
				}
			}
		}
		
		/**
		 * SAX may split one text node over several calls, so the chunks are appended rather than
		 * assigned.
		 */
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			if (this.buf != null) {
				this.buf.append(ch, start, length);
			}
		}
	}
}
