/*
 * Streams an XML document with StAX, turns each element into an entity with JAXB and saves it to
 * the database through the inherited import methods, committing in transaction batches. A filtered
 * reader that passes only start elements is used to peek at what comes next, while the unfiltered
 * reader it wraps is handed to the unmarshaller, so both advance over one shared event stream.
 * Batch elements are consumed without unmarshalling: their force and ignoreLastUpdated attributes
 * switch those flags on for the rest of the stream, and all their attributes go to the listeners.
 * Elements rejected as unexpected are skipped and counted, other failures become
 * DataImportException, and the finally block commits or rolls back and closes any session it
 * opened itself.
 */
package com.lorvemex.core.data.importer.processors;

import com.lorvemex.core.data.importer.DataImportException;
import com.lorvemex.core.data.importer.EntityRejectReason;
import com.lorvemex.core.data.importer.IImportResult;
import com.lorvemex.core.data.importer.ImportProcessorFactory;
import com.lorvemex.core.data.importer.listeners.IImportProcessorListener;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseLockException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLUtils;
import com.lorvemex.core.xml.JAXBContextCache;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.EventFilter;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class DBXMLImportProcessor extends AbstractDBImportProcessor
{
	public static final String PROCESSOR_TYPE = "XML";

	private static Logger logger = Logger.getLogger(DBXMLImportProcessor.class.getName());

	/**
	 * Number of entities unmarshalled per call to importEntityBatchToDB; 0, the fallback when the
	 * property is unset, means each entity is saved on its own; setBatchSize and
	 * setSerialisationBatchSize change it.
	 */
	private int unmarshalBatchSize = PropertyRegistry.getCoreConfigs().getIntProperty("Processing.Import.DeserialisationBatchSize", 0);
	private Map<String, Object> transformParameters;

	@Override
	public IImportResult process(InputStream stream, String sourceName, boolean ignoreRestrictions, boolean forceOverwrite, boolean ignoreLastUpdated) throws DataImportException 	
	{
		// Initialize
		boolean success = true;
		// Tells the finally block whether this call owns the session and must close it; a session
		// already open in DataAccessContext is reused and left open.
		boolean newSession = false;
		IDataAccessSession session = null;
		IDataAccessTransaction transaction = null;
		String xmlferElementText = "";
		try
		{
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				newSession = true;
			}

			initialize();
			transaction = session.beginTransaction();

			XMLInputFactory xmlif = XMLInputFactory.newInstance();
			// Do not resolve external entities from the imported document
			xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

			// The filtered reader is used to peek at start elements only
			XMLEventReader xmler = xmlif.createXMLEventReader(stream, "UTF-8");
			// Start elements only, so peek() lands on the next element start; end elements pass
			// only while consumeUntilNextUnpairedEndElement is counting depth.
			LocalEventFilter filter = new LocalEventFilter()
			{
				boolean includeEndElement = false;

				@Override
				public void setIncludeEndElement(boolean includeEndElement)
				{
					this.includeEndElement = includeEndElement;
				}

				@Override
				public boolean accept(XMLEvent event)
				{
					return event.isStartElement() || ((includeEndElement) && event.isEndElement());
				}
			};
			// Events the unmarshaller takes from xmler are gone from xmlfer too, since the
			// filtered reader wraps the same reader.
			XMLEventReader xmlfer = xmlif.createFilteredReader(xmler, filter);

			// Create the unmarshaller.
		    JAXBContext ctx = JAXBContextCache.getContext();
		    Unmarshaller um = ctx.createUnmarshaller();
			int transactionBatchSize = getTransactionBatchSize();
			int batchProcessedCount = 0;

			// The loop ends when no start element remains; the cast below relies on the filter
			// letting nothing else through.
			while (xmlfer.peek() != null)
		    {
				// Determine whether a 'global' attribute setting should occur
		    	StartElement startElement = (StartElement)xmlfer.peek();
		    	// Matched on local name, case-insensitively, so "batch" or "BATCH" also count.
		    	if (startElement.getName().getLocalPart().equalsIgnoreCase("Batch"))
		    	{
		    		StartElement batchElement = (StartElement)xmlfer.nextEvent(); // consume batch

		    		Attribute attribute = batchElement.getAttributeByName(new QName("force"));
		    		// Only the value "true" in any case sets the flag; once set by one Batch
		    		// element it stays on for all later entities in this stream.
		    		boolean force = (attribute != null) && attribute.isSpecified() && attribute.getValue().equalsIgnoreCase("true");
		    		if (force)
		    		{
		    			forceOverwrite = true;
		    		}

		    		attribute = batchElement.getAttributeByName(new QName("ignoreLastUpdated"));
		    		boolean ignore = (attribute != null) && attribute.isSpecified() && attribute.getValue().equalsIgnoreCase("true");
		    		if (ignore)
		    		{
		    			ignoreLastUpdated = true;
		    		}

		    		// process new attribute set
		    		Iterator<Attribute> iter = batchElement.getAttributes();
		    		// Each listener receives a new map of every attribute, force and
		    		// ignoreLastUpdated included; it is empty if the element has none.
		    		if (iter != null)
		    		{
		    			Map<QName, String> attributeMap = new HashMap<QName, String>();
		    		    while(iter.hasNext())
		    		    {
		    		    	Attribute attr = iter.next();
		    		    	attributeMap.put(attr.getName(), attr.getValue());
		    		    }
		    		    for (IImportProcessorListener listener : getListeners())
		    		    {
		    		    	listener.setAttributes(attributeMap);
		    		    }
		    		}
		    		// No unmarshal happens here, so the next peek finds the Batch element's first
		    		// child.
		    		continue;
		    	}

		    	Object entityObject;

		    	// JAXB needs to handle exceptions
		    	try
		    	{
			    	// Need to unwrap any jaxb element and safe unmarshal
					entityObject = XMLUtils.unwrap(um.unmarshal(xmler));
				}
		    	catch (UnmarshalException e)
		    	{
					logger.log(Logger.LOG_DEBUG, "Unmarshal exception message from linked exception :" + (e.getLinkedException() !=null ? e.getLinkedException().getMessage():""));
		    		// Only an "unexpected element" cause is skipped and counted as a rejection;
		    		// any other UnmarshalException is rethrown and reaches the JAXBException
		    		// handler, failing the import.
		    		if ((e.getLinkedException() != null) && StringUtils.contains(e.getLinkedException().getMessage(),"unexpected element"))
		    		{
		    			logger.log(Logger.LOG_DEBUG, "Processing source: " + sourceName + " - Failed to unmarshal " + startElement.getName() + ' ' + e.toString());
		    			// Skips forward to the end element that closes the element the reader is
		    			// inside, so the loop resumes at the following element.
		    			consumeUntilNextUnpairedEndElement(xmlfer, filter);
		    			result.incrementRejectedEntityCount(startElement.getName().getLocalPart(), new EntityRejectReason(startElement.getName().getLocalPart(), null,
		    																															EntityRejectionReasons.REJECT_REASONS_UNEXPECTED_ELEMENT.getCode(),
		    																															EntityRejectionReasons.REJECT_REASONS_UNEXPECTED_ELEMENT.getDescription() + " " + e.toString()));
		    			continue;
		    		}
		    		else
		    		{
		    			throw e;
		    		}
		    	}
		    	boolean transactionBatchComplete = false;
		    	// Per-entity mode commits when a successful save brings the affected count to a
		    	// multiple of transactionBatchSize, e.g. size 500 commits after 500, 1000 and so
		    	// on; a size of 0 or less never commits mid-stream.
		    	if (unmarshalBatchSize == 0)
		    	{
		    		if (importEntityToDB(entityObject, sourceName, ignoreRestrictions, forceOverwrite, ignoreLastUpdated))
			    	{
			    		transactionBatchComplete = (transactionBatchSize > 0) && ((result.getAffectedCount() % transactionBatchSize) == 0); 
			    	}
		    	}
		    	else
		    	{
			    	// Gathers the current entity plus up to unmarshalBatchSize-1 more, stopping
			    	// early at the end of the stream.
			    	List<Object> unmarshalBatch = new ArrayList<Object>();
			    	unmarshalBatch.add(entityObject);
			    	for (int i=1; (i<unmarshalBatchSize) && (xmlfer.peek() != null); i++)
			    	{
			    		unmarshalBatch.add(XMLUtils.unwrap(um.unmarshal(xmler)));
			    	}
			    	// The counts returned accumulate until they reach transactionBatchSize, so a
			    	// transaction can exceed it: batches of 30 with a limit of 100 commit after
			    	// 120.
			    	batchProcessedCount += importEntityBatchToDB(unmarshalBatch, sourceName, ignoreRestrictions, forceOverwrite, ignoreLastUpdated);
			    	// execute commit logic by taking into account the max number of records per transaction.
			    	if (batchProcessedCount >= transactionBatchSize)
			    	{
			    		// With transactionBatchSize 0 or less the test above holds on every pass,
			    		// but only the counter resets; nothing commits.
			    		transactionBatchComplete = transactionBatchSize > 0;
			    		batchProcessedCount = 0;
			    	}
		    	}
		    	// Commit and start a new transaction once a transaction batch is complete
		    	if (transactionBatchComplete)
		    	{
			    	// A new transaction begins straight after the commit so later saves and the
			    	// finally block have an open one.
			    	transaction.commit();
			    	logger.log(Logger.LOG_DEBUG, "Processing source: '" + sourceName + "'. Committed batch "+(result.getBatchCount()+1));
			    	transaction = session.beginTransaction();
			    	// Incremented after logging, so the log line already shows the new batch
			    	// number.
			    	result.setBatchCount(result.getBatchCount()+1);
			    	try
			    	{
			    		// Brief pause between committed batches; an interruption is ignored.
			    		Thread.sleep(10);
			    	}
			    	catch (Exception e)
			    	{
			    		// Try to breath
			    	}
		    	}
		    }
		}
		catch (XMLStreamException e)
		{
			success = false;
			// Parse failures map to InvalidData, locks to DatabaseLock, other database errors and
			// anything unexpected to FailedToSave.
			logger.log(Logger.LOG_ERROR, "Processing source: " + sourceName + " - Failed to parse XML input stream.", e);
			throw new DataImportException("InvalidData", "Processing source: " + sourceName + " - Failed to parse XML.", e);
		}
		catch (JAXBException e)
		{
			success = false;
			logger.log(Logger.LOG_ERROR, "Processing source: " + sourceName + " - Failed to parse XML input stream : " + e.getMessage());
			// The JAXB message and its cause's message are joined with " - ", either may be
			// missing, and the JAXBException is not attached as cause.
			String message = e.getMessage() != null ? e.getMessage() : "";
			if (e.getCause() != null)
			{
				if (message.length() > 0)
				{
					message += " - ";
				}
				message += e.getCause().getMessage();
			}
			throw new DataImportException("InvalidData", "Processing source: " + sourceName + " - Failed to parse XML : " + message);
		}
		catch (DatabaseLockException e)
		{
			success = false;
			throw new DataImportException("DatabaseLock", "Processing source: " + sourceName + " - Failed to save an entity within the import - the resource is currently locked." , e);
		}
		catch (DatabaseException e)
		{
			success = false;
			throw new DataImportException("FailedToSave", "Processing source: " + sourceName + " - Failed to save an entity within the import." , e);
		}
		catch (DataImportException e)
		{
			// Only DataImportExceptions thrown from the try body reach here; those thrown by the
			// catches above do not.
			if ("InvalidData".equals(e.getErrorCode()))
			{
				logger.log(Logger.LOG_ERROR, "Element XML: " + xmlferElementText);
				JAXBContextCache.markDirty();
			}
			success = false;
			throw e;
		}
		catch (Throwable t)
		{
			success = false;
			throw new DataImportException("FailedToSave", "Processing source: " + sourceName + " - Failed to save an entity within the import." , t);
		}
		finally
		{
			// Runs on both paths: commit on success, rollback on any failure, then fireEntityEnd
			// for each QName in listenerBaseEntityQNames.
			result.setSuccess(success);
			if (success)
			{
				DatabaseUtils.safeCommit(transaction);
			}
			else
			{
				DatabaseUtils.safeRollback(transaction);
			}
			for (QName entityQName : listenerBaseEntityQNames)
			{
				fireEntityEnd(entityQName);
			}
			if (newSession)
			{
				DatabaseUtils.safeClose(session);
			}
		}

		// Counts a trailing partial batch: with batchSize 1000 and 2500 affected, one more is
		// added for the last 500; this uses batchSize, not transactionBatchSize.
		if (batchSize > 0 && ((result.getAffectedCount() % batchSize) != 0))
		{
			result.setBatchCount(result.getBatchCount()+1);
		}

		return result;
	}
	
	@Override
	public String getProcessorType()
	{
		return PROCESSOR_TYPE;
	}

	@Override
	public void setBatchSize(int batchSize) 
	{
		super.setBatchSize(batchSize);
		// Caps the unmarshal batch at the new size, e.g. 200 becomes 100 for batchSize 100; 0
		// stays 0.
		unmarshalBatchSize = Math.min(unmarshalBatchSize, batchSize);
	}

	public void setSerialisationBatchSize(int serlisationBatchSize) 
	{
		unmarshalBatchSize = serlisationBatchSize;
		// The transaction batch size is raised to at least the serialisation batch size and never
		// lowered here.
		setTransactionBatchSize(Math.max(getTransactionBatchSize(), serlisationBatchSize));
	}

	@Override
    public void setTemporaryDir(File dir)
    {
    }
    
    /**
     * XML Importer does NOT support column delimiter
     */
    public char getColumnDelimiter()
    {
    	// A zero char stands for no delimiter.
    	return 0;
    }
    
    public void setColumnDelimiter(char columnDelimiter)
    {
    }
    
    /**
     * XML Importer does NOT supported treating quote as normal property
     */
    public boolean getTreatQuoteAsNormal()
    {
    	return false;
    }
    
    public void setTreatQuoteAsNormal(boolean treatQuoteAsNormal)
    {
    }
    

	@Override
	public Map<String, Object> getTransformParameters()
	{
		return transformParameters;
	}

	@Override
	public void setTransformParameters(Map<String, Object> parameters)
	{
		this.transformParameters = parameters;
	}

	/**
	 * Lets process switch its anonymous filter to pass end elements as well as start elements.
	 */
	private interface LocalEventFilter extends EventFilter
	{
		public void setIncludeEndElement(boolean includeEndElement);
	}

	/**
	 * Depth starts at 1 for the element already open; each start adds one and each end subtracts
	 * one, returning after the end that closes it, and the finally restores start-only filtering
	 * even if reading fails.
	 */
	private void consumeUntilNextUnpairedEndElement(XMLEventReader xmlfer, LocalEventFilter filter) throws XMLStreamException
	{
		filter.setIncludeEndElement(true);
		int depth = 1;
		try
		{
			while (depth > 0)
			{
				XMLEvent event = xmlfer.nextEvent();
				if (event.isStartElement())
				{
					depth++;
				}
				else if (event.isEndElement())
				{
					depth--;
				}
			}
		}
		finally
		{
			filter.setIncludeEndElement(false);
		}
	}

	/**
	 * Command-line entry point that runs an import through ImportProcessorFactory with this class.
	 */
	public static void main(String[] args)
	{
		ImportProcessorFactory.executeImportFromCommandLine(args, DBXMLImportProcessor.class);
	}

}
