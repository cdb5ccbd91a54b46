package com.lorvemex.core.web.servlet;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Convenience implementation of the Servlet API HttpServletResponse interface
 * that models a HTTP servlet response. Everything written to the writer is
 * buffered in a character array and can be read back with getOutput().
 */
public class CharArrayWriterResponse extends HttpServletResponseWrapper {
	/** The buffer holding the written response. */
	private final CharArrayWriter charArray;
	private final PrintWriter writer;

	public CharArrayWriterResponse(HttpServletResponse response) {
		super(response);
		charArray = new CharArrayWriter();
		writer = new PrintWriter(charArray);
	}

	/**
	 * Returns the PrintWriter for this response.
	 *
	 * @see javax.servlet.ServletResponse#getWriter()
	 */
	public PrintWriter getWriter() throws IOException {
		// Returns the same writer every time, so all output builds up in one buffer.
		return writer;
	}

	/**
	 * Does not flush the PrintWriter first; CharArrayWriter holds the text written so far.
	 */
	public String getOutput() {
		return charArray.toString();
	}


}
