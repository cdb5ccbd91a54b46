/*
 * Deserializes XML by trying a list of delegate deserializers in order and returning the first
 * result; if all fail, their exceptions are gathered into one XMLParseException. The constructor
 * puts a JAXB deserializer first and appends a second one created by class name when that
 * succeeds. For stream input, InputStreamWrapper records the bytes each attempt reads so the next
 * delegate can read them again. Retrying stops once that record has overflowed.
 */
package com.lorvemex.core.xml;

import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.jaxb.IJAXBUtil;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.CompoundExceptionCause;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.XMLBindingUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Compound implentation of the IXMLDeserializerUtil.
 * This attempts to deserialize using all registered deserializers, in order.
 * </pre>
 * 
 */

public class CompoundDeserializerUtil extends BaseXMLDeserializerUtil implements IXMLDeserializerUtil, IJAXBUtil
{

	private List<IXMLDeserializerUtil> deserializers = new ArrayList<IXMLDeserializerUtil>();
	private static Logger logger = Logger.getLogger(CompoundDeserializerUtil.class);

	public CompoundDeserializerUtil()
	{

		deserializers.add(new JAXBDeserializerUtil());
		try
		{
			// The instance is created by name, and any Throwable from creating or casting it is
			// logged, so the list may hold only the JAXB entry.
			IXMLDeserializerUtil mjDeserializerUtil = (IXMLDeserializerUtil) ClassFactory.createInstance("com.lorvemex.core.xml.MJDeserializerUtil");
			deserializers.add(mjDeserializerUtil);
		}
		catch (Throwable t)
		{
			logger.log(Logger.LOG_VITAL_INFORMATION, "MJDeserializerUtil not loaded");
		}
	}

	public void insertDeserializer(IXMLDeserializerUtil deserializer)
	{
		// Index 0 makes this delegate the first one tried, ahead of the JAXB default.
		deserializers.add(0, deserializer);
	}

	public void addDeserializer(IXMLDeserializerUtil deserializer)
	{
		deserializers.add(deserializer);
	}

	public Object createFromXML(InputStream xml) throws XMLParseException
	{
		List<Exception> exceptions = new ArrayList<Exception>();
		InputStreamWrapper wrapper = new InputStreamWrapper(xml);
		for (IXMLDeserializerUtil deserializer : deserializers)
		{
			try
			{
				return deserializer.createFromXML(wrapper);
			}
			catch (XMLParseException ex)
			{
				// Once recording has stopped, the bytes read after that point cannot be replayed,
				// so a retry would see a truncated document; the failure is rethrown as is.
				if (wrapper.blownBuffer == true)
					throw ex;
				// Makes the next delegate start again at the first recorded byte; exception types
				// other than XMLParseException leave the loop at once.
				wrapper.reset();
				exceptions.add(ex);
			}
		}

		throw new XMLParseException("No deserializer was capable of deserializing the supplied xml. The likely cause of this is that the entity factories have not registered correctly. Please make sure that the deployment handlers are being run properly.", new CompoundExceptionCause(
				exceptions.toArray(new Throwable[0])));
	}

	public Object createFromXML(String xml) throws XMLParseException
	{
		List<Exception> exceptions = new ArrayList<Exception>();

		for (IXMLDeserializerUtil deserializer : deserializers)
		{
			try
			{
				return deserializer.createFromXML(xml);
			}
			catch (Exception ex)
			{
				// Unlike the stream overload, any Exception is caught and no wrapper is needed,
				// since every delegate receives the same string.
				exceptions.add(ex);
			}
		}
		throw new XMLParseException("No deserializer was capable of deserializing the supplied xml. The likely cause of this is that the entity factories have not registered correctly. Please make sure that the deployment handlers are being run properly.", new CompoundExceptionCause(
				exceptions.toArray(new Throwable[0])));
	}

	public void reset()
	{
		for (IXMLDeserializerUtil deserializer : deserializers)
			deserializer.reset();
	}

	/**
	 * Buffers the first bytes read from the stream so that they can be replayed for the next deserializer.
	 */
	private class InputStreamWrapper extends InputStream
	{

		/**
		 * Bytes stop being recorded once the buffer holds at least this many; a bulk read that
		 * starts below the limit is recorded whole, so the buffer can grow past it.
		 */
		private int MAX_BUFFER_SIZE = 8096;

		private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		private ByteArrayInputStream inBuffer = null;
		private InputStream in;
		private boolean blownBuffer = false;

		public InputStreamWrapper(InputStream in)
		{
			this.in = in;
		}

		@Override
		public int read() throws IOException
		{
			int b = -1;
			// Recorded bytes are served first. After them, reads go back to the stream and are
			// recorded too, so a later reset replays everything recorded so far.
			if (inBuffer != null && inBuffer.available() > 0)
				b = inBuffer.read();
			else
			{
				b = in.read();
				if (b != -1)
				{
					if (buffer.size() < MAX_BUFFER_SIZE)
						buffer.write(b);
					else
						blownBuffer = true;
				}

			}
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			if (inBuffer != null && inBuffer.available() > 0)
				return inBuffer.read(b, off, len);

			int r = in.read(b, off, len);
			if (r != -1)
			{
				if (buffer.size() < MAX_BUFFER_SIZE)
					buffer.write(b, off, r);
				else
					blownBuffer = true;
			}
			return r;
		}

		@Override
		synchronized public void reset()
		{
			// Example: a delegate reads 300 bytes and fails; the next delegate reads those 300
			// before byte 301 comes from the stream. If nothing was recorded, the next delegate
			// reads straight from the stream.
			if (buffer.size() > 0)
				inBuffer = new ByteArrayInputStream(buffer.toByteArray());
		}
	}

	public Object convertToJAXBFriendlyObject(Object in)
	{
		return XMLBindingUtils.convertToJAXBFriendlyObject(in);
	}

	public Object convertFromJAXBFriendlyObject(Object in)
	{
		return XMLBindingUtils.convertFromJAXBFriendlyObject(in);
	}
}
