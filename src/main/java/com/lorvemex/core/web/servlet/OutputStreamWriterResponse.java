package com.lorvemex.core.web.servlet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Convenience implementation of the Servlet API HttpServletResponse interface
 * that models a HTTP servlet response. By default, this class wraps a servlet
 * output stream in an Output Stream Writer.
 */
public class OutputStreamWriterResponse extends HttpServletResponseWrapper {
	/** The stream used to write the response. */
	private final PrintWriter writer;

	/**
	 * The writer is not autoflushing; content reaches the stream only when the caller flushes or
	 * closes it.
	 */
	public OutputStreamWriterResponse(HttpServletResponse response, OutputStream outputStream) {
		super(response);
		writer = new PrintWriter(outputStream);
	}

	/**
	 * Returns the PrintWriter for this response.
	 *
	 * @see javax.servlet.ServletResponse#getWriter()
	 */
	public PrintWriter getWriter() throws IOException {
		return writer;
	}

}
