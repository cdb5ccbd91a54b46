/*
 * Serializes objects by trying a list of delegate serializers in order and stopping at the first
 * that succeeds. The constructor lists a JAXB serializer first and appends one created by class
 * name when that succeeds; insertSerializer and addSerializer add delegates at the front or end.
 * The string methods retry on any Throwable. The two writeXML methods catch only
 * XMLSerializationException and send output through a wrapper that notes whether anything reached
 * the real target. A failure after output has started is rethrown rather than retried, because the
 * written part cannot be taken back.
 */
package com.lorvemex.core.xml;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.jaxb.IJAXBUtil;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.CompoundExceptionCause;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.XMLBindingUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * <pre>
 * Compound implentation of the IXMLSerializerUtil.
 * This attempts to serialize using all registered serializers.
 * </pre>
 * 
 */

public class CompoundSerializerUtil implements IXMLSerializerUtil, IJAXBUtil
{

	/**
	 * List order is the order of attempts; delegates after the first success are not called.
	 */
	private List<IXMLSerializerUtil> serializers = new ArrayList<IXMLSerializerUtil>();
	private static Logger logger = Logger.getLogger(CompoundSerializerUtil.class);

	public CompoundSerializerUtil()
	{

		serializers.add(new JAXBSerializerUtil());
		try
		{
			// Any Throwable from creating or casting this instance is logged, leaving the JAXB
			// serializer as the only default entry.
			IXMLSerializerUtil mjSerializerUtil = (IXMLSerializerUtil) ClassFactory.createInstance("com.lorvemex.core.xml.MJSerializerUtil");
			serializers.add(mjSerializerUtil);
		}
		catch (Throwable t)
		{
			logger.log(Logger.LOG_VITAL_INFORMATION, "MJSerializerUtil not loaded");
		}
	}

	public void insertSerializer(IXMLSerializerUtil serializer)
	{
		// Index 0 puts the new serializer ahead of every existing one, including the JAXB default.
		serializers.add(0, serializer);
	}

	public void addSerializer(IXMLSerializerUtil serializer)
	{
		serializers.add(serializer);
	}

	public String getXML(Object entity) throws XMLSerializationException
	{
		// Stays null only when the loop never runs, because each pass either returns or adds the
		// caught Throwable.
		List<Throwable> exceptions = null;

		for (IXMLSerializerUtil serializer : serializers)
		{
			try
			{
				return serializer.getXML(entity);
			}
			catch (Throwable ex)
			{
				if (exceptions == null)
					exceptions = new ArrayList<Throwable>();

				exceptions.add(ex);
			}
		}

		// So NO_SUITABLE_SERIALIZER is reported only for an empty serializer list. With one or
		// more serializers, every failure ends in SERIALIZER_ERROR, carrying the causes in the
		// order they were tried.
		if (exceptions == null)
			throw new XMLSerializationException(XMLSerializationException.NO_SUITABLE_SERIALIZER, "No serializer was capable of serializing the supplied object '" + entity.toString() + "'");
		else
			throw new XMLSerializationException(XMLSerializationException.SERIALIZER_ERROR, "There was an error serializing the supplied object '" + entity.toString() + "'", new CompoundExceptionCause(
					exceptions.toArray(new Throwable[exceptions.size()])));
	}

	public String getUnformattedXML(Object entity) throws XMLSerializationException
	{
		List<Throwable> exceptions = null;
		for (IXMLSerializerUtil serializer : serializers)
		{
			try
			{
				// Uses the same attempt loop and error choice as getXML, but asks each delegate
				// for its unformatted form.
				return serializer.getUnformattedXML(entity);
			}
			catch (Throwable ex)
			{
				if (exceptions == null)
					exceptions = new ArrayList<Throwable>();
				exceptions.add(ex);
			}
		}

		if (exceptions == null)
			throw new XMLSerializationException(XMLSerializationException.NO_SUITABLE_SERIALIZER, "No serializer was capable of serializing the supplied object '" + entity.toString() + "'");
		else
			throw new XMLSerializationException(XMLSerializationException.SERIALIZER_ERROR, "There was an error serializing the supplied object '" + entity.toString() + "'", new CompoundExceptionCause(
					exceptions.toArray(new Throwable[exceptions.size()])));
	}

	public void writeXML(Object entity, OutputStream out) throws XMLSerializationException
	{
		List<Exception> exceptions = new ArrayList<Exception>();
		// One wrapper serves every attempt; because a set flag ends the loop, a later attempt runs
		// only while nothing has been written.
		OutputStreamWrapper wrapper = new OutputStreamWrapper(out);
		for (IXMLSerializerUtil serializer : serializers)
		{
			try
			{
				serializer.writeXML(entity, wrapper);
				return;
			}
			catch (XMLSerializationException ex)
			{
				// Example: a delegate writes an opening tag and then throws. The flag is set, so
				// the exception propagates instead of letting a second delegate append a full
				// document after the partial one.
				if (wrapper.startedWriting == true)
					throw ex;
				exceptions.add(ex);
			}
		}

		// Reached only when every delegate failed before writing, or when the list is empty; other
		// exception types leave the loop directly.
		throw new XMLSerializationException(XMLSerializationException.NO_SUITABLE_SERIALIZER, "No serializer was capable of serializing the supplied object", new CompoundExceptionCause(exceptions.toArray(new Throwable[0])));
	}

	public void writeXML(Object entity, IXMLWriter writer) throws XMLSerializationException
	{
		// Passes null for the namespaces, leaving their handling to each delegate.
		writeXML(entity, writer, null);
	}

	@Override
	public void writeXML(Object entity, IXMLWriter writer, Vector<INamespaceMapping> namespaces) throws XMLSerializationException
	{
		List<Exception> exceptions = new ArrayList<Exception>();
		// Applies the same start detection as the stream overload, this time to calls on the XML
		// writer.
		XMLWriterWrapper wrapper = new XMLWriterWrapper(writer);
		for (IXMLSerializerUtil serializer : serializers)
		{
			try
			{
				serializer.writeXML(entity, wrapper, namespaces);
				return;
			}
			catch (XMLSerializationException ex)
			{
				if (wrapper.startedWriting == true)
					throw ex;
				exceptions.add(ex);
			}
		}

		throw new XMLSerializationException(XMLSerializationException.NO_SUITABLE_SERIALIZER, "No serializer was capable of serializing the supplied object", new CompoundExceptionCause(exceptions.toArray(new Throwable[0])));
	}

	public void reset()
	{
		// Calls reset on every delegate in list order.
		for (IXMLSerializerUtil serializer : serializers)
			serializer.reset();
	}

	/**
	 * Records whether anything has been written, so a failed serializer that already produced output is not retried.
	 */
	private class OutputStreamWrapper extends OutputStream
	{
		/**
		 * Set after any write or close on the target and never cleared, so it reflects the whole
		 * life of the wrapper.
		 */
		boolean startedWriting = false;
		OutputStream out;

		public OutputStreamWrapper(OutputStream out)
		{
			this.out = out;
		}

		@Override
		public void close() throws IOException
		{
			out.close();
			// A close counts as output started, so a serializer that closed the target is not
			// followed by another attempt.
			startedWriting = true;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException
		{
			out.write(b, off, len);
			// The flag is set only after the forwarded call returns, so a write that throws does
			// not by itself mark output as started.
			startedWriting = true;

		}

		@Override
		public void write(byte[] b) throws IOException
		{
			out.write(b);
			startedWriting = true;
		}

		@Override
		public void write(int b) throws IOException
		{
			out.write(b);
			startedWriting = true;
		}
	}

	/**
	 * Records whether anything has been written, so a failed serializer that already produced output is not retried.
	 */
	private class XMLWriterWrapper implements IXMLWriter
	{
		/**
		 * Set after any forwarded writer call returns and never cleared.
		 */
		boolean startedWriting = false;
		IXMLWriter writer;

		private XMLWriterWrapper(IXMLWriter writer)
		{
			this.writer = writer;
		}

		public void addEndTag(String tagName)
		{
			// Each method forwards to the wrapped writer and then sets the flag. So every tag,
			// node or raw XML call counts as output, whether the name is a String or a QName.
			writer.addEndTag(tagName);
			startedWriting = true;

		}

		public void addNode(String nodeName, boolean data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		public void addNode(String nodeName, Date data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		public void addNode(String nodeName, Enum<?> data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		public void addNode(String nodeName, EnumSet<?> data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		public void addNode(String nodeName, float data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		public void addNode(String nodeName, int data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		public void addNode(String nodeName, IVersion data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		public void addNode(String nodeName, long data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		public void addNode(String nodeName, String data, IXMLAttributes attr)
		{
			writer.addNode(nodeName, data, attr);
			startedWriting = true;
		}

		public void addNode(String nodeName, String data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		public void addNode(String nodeName)
		{
			writer.addNode(nodeName);
			startedWriting = true;
		}

		public void addStartTag(String tagName, IXMLAttributes attr)
		{
			writer.addStartTag(tagName, attr);
			startedWriting = true;
		}

		public void addStartTag(String tagName)
		{
			writer.addStartTag(tagName);
			startedWriting = true;
		}

		public void addXML(String xml)
		{
			writer.addXML(xml);
			startedWriting = true;
		}

		@Override
		public void addEndTag(QName tagName)
		{
			writer.addEndTag(tagName);
			startedWriting = true;
		}

		@Override
		public void addNode(QName nodeName, boolean data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		@Override
		public void addNode(QName nodeName, Date data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		@Override
		public void addNode(QName nodeName, Enum<?> data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		@Override
		public void addNode(QName nodeName, EnumSet<?> data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		@Override
		public void addNode(QName nodeName, float data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		@Override
		public void addNode(QName nodeName, int data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		@Override
		public void addNode(QName nodeName, IVersion data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		@Override
		public void addNode(QName nodeName, long data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		@Override
		public void addNode(QName nodeName, String data, IXMLAttributes attr)
		{
			writer.addNode(nodeName, data, attr);
			startedWriting = true;
		}

		@Override
		public void addNode(QName nodeName, String data)
		{
			writer.addNode(nodeName, data);
			startedWriting = true;
		}

		@Override
		public void addNode(QName nodeName)
		{
			writer.addNode(nodeName);
			startedWriting = true;
		}

		@Override
		public void addStartTag(QName tagName, IXMLAttributes attr)
		{
			writer.addStartTag(tagName, attr);
			startedWriting = true;
		}

		@Override
		public void addStartTag(QName tagName)
		{
			writer.addStartTag(tagName);
			startedWriting = true;
		}
	}

	/**
	 * Both conversions delegate to XMLBindingUtils and keep no state in this class.
	 */
	public Object convertToJAXBFriendlyObject(Object in)
	{
		return XMLBindingUtils.convertToJAXBFriendlyObject(in);
	}

	public Object convertFromJAXBFriendlyObject(Object in)
	{
		return XMLBindingUtils.convertFromJAXBFriendlyObject(in);
	}

}
