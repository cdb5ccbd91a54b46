/*
 * Runs an XML transform over an incoming stream, writes the output to a working file in a
 * temporary directory, then hands that file to a delegate import processor. process builds the
 * transformer from the configured transform on its first call, keeps it in a field, and applies
 * any transform parameters on every call. Batch size, initial-load flag, server QName, user, role
 * key and listeners are held in fields and copied onto the delegate just before it reads the
 * working file. Whether the import succeeds or throws, the working file is deleted and the streams
 * are closed in the finally block.
 */
package com.lorvemex.core.data.importer.processors;

import com.lorvemex.core.data.importer.DataImportException;
import com.lorvemex.core.data.importer.IImportProcessor;
import com.lorvemex.core.data.importer.IImportResult;
import com.lorvemex.core.data.importer.listeners.IImportProcessorListener;
import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.TransformFromStream;
import com.lorvemex.core.data.transformer.DataTransformException;
import com.lorvemex.core.data.transformer.DefaultXMLTransformer;
import com.lorvemex.core.data.transformer.IDataTransformer;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.mfc.role.IRoleKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class WorkingFileTransformingImportProcessor implements ITransformingImportProcessor
{
	/**
	 * Processor type reported by this processor.
	 */
	public static final String PROCESSOR_TYPE = "XML";

	/**
	 * The root directory for temporary files created by the import processor.
	 */
	public static final String IMPORT_PROCESSOR = "ImportProcessor";

	private static Logger logger = Logger.getLogger(WorkingFileTransformingImportProcessor.class.getName());

	private IDataTransformer transformer;

	/**
	 * Delegate processor, replaced by a fresh getImporter result on every process call.
	 */
	private IImportProcessor importer = null;

	private ITransform transform;

	/**
	 * When still null at process time, this defaults to ImportProcessor under the application
	 * home, and that default stays set for later calls.
	 */
	private File tempDir;

	/**
	 * Stays zero until setBatchSize is called, and is passed through to the delegate unchanged.
	 */
	private int batchSize;

	private boolean initialLoad = false;

	private QName serverQName = null;

	/**
	 * Optional. Each entry is handed to the transformer with setParameter on every process call.
	 */
	private Map<String,Object> transformParameters = null;

	/**
	 * Copied into the delegate's own listener list with addAll on each call, so later changes here
	 * reach only later imports.
	 */
	private List<IImportProcessorListener> listeners = new ArrayList<IImportProcessorListener>();

	private ISignedOnUser user;

	private IRoleKey roleKey;

	@Deprecated
	public WorkingFileTransformingImportProcessor(String transformFilename, InputStream transform)
	{
		// Wraps the raw stream in a named stream-backed transform, so both constructors end up
		// holding an ITransform.
		this(new TransformFromStream(transformFilename,transform));
	}

	public WorkingFileTransformingImportProcessor(ITransform transform)
	{
		this.transform = transform;
	}

	/**
	 * {@inheritDoc}
	 */
	public IImportResult process(InputStream in, String sourceName, boolean ignoreRestrictions, boolean forceOverwrite, boolean ignoreLastUpdated) throws DataImportException
	{
		OutputStream tempOut = null;
		InputStream tempIn = null;

		InputStream transformStream = null;
		IImportResult result = null;

		File tempFile = null;
		try
		{
			// Check how we are getting the transform
			if (transformer==null)
			{
				// Built only while the field is null. Later calls reuse the same transformer
				// instance.
				transformer = new DefaultXMLTransformer(transform);
			}

			if (transformParameters != null)
			{
				for (Map.Entry<String, Object> entry : transformParameters.entrySet())
				{
					transformer.setParameter(entry.getKey(), entry.getValue());
				}
			}

			if (tempDir==null) tempDir = new File(PropertyRegistry.getApplicationHome(), IMPORT_PROCESSOR);
			// mkdirs creates any missing parent directories too, so a fresh application home gets
			// the full path.
			if (!tempDir.exists()) tempDir.mkdirs();

			// The source name prefixes the working file name, and FileUtils supplies the remaining
			// part with an xml extension.
			tempFile = new File(tempDir, sourceName+"_xfrm_"+FileUtils.getUniqueFilename("xml"));
			tempOut = new FileOutputStream(tempFile);

			// The whole transformed output is written to the working file before any import
			// starts, so the delegate never reads a partial transform.
			transformer.transform(in,tempOut);
			transformer.close();

			// Closing before reopening the file makes all written bytes reach disk. Setting the
			// field to null afterwards stops finally from closing it a second time.
			tempOut.close();
			tempOut = null;

			tempIn = new FileInputStream(tempFile);
			importer = getImporter();
			// These settings are applied before process is called, because the delegate reads them
			// during its own processing.
			importer.setRoleKey(roleKey);
			importer.setUser(user);
			importer.setTemporaryDir(tempDir);
			importer.setBatchSize(batchSize);
			importer.setInitialLoad(initialLoad);
			importer.setServerQName(serverQName);
			importer.getListeners().addAll(listeners);

			result = importer.process(tempIn,sourceName,ignoreRestrictions,forceOverwrite,ignoreLastUpdated);

		}
		catch (FileNotFoundException e)
		{
			logger.log(Logger.LOG_ERROR,"Processing source: "+sourceName+" - Failed to find transformed file. ("+tempFile+")");
			throw new DataImportException("FailedToTransformFile","Processing source: "+sourceName+" - Failed to find transformed file. ("+tempFile+")",e);
		}
		catch (IOException e)
		{
			logger.log(Logger.LOG_ERROR,"Processing source: "+sourceName+" - Failed to import file.");
			throw new DataImportException("FailedToReadInput","Processing source: "+sourceName+" - Failed to import file.",e);
		}
		catch (DataTransformException e)
		{
			logger.log(Logger.LOG_ERROR,"Processing source: "+sourceName+" - Failed to transform file.");
			throw new DataImportException("FailedToTransformFile","Processing source: "+sourceName+" - Failed to tranform file.",e);
		}
		finally
		{
			FileUtils.safeClose(transformStream);
			FileUtils.safeClose(tempOut);
			FileUtils.safeClose(tempIn);
			// Runs after every outcome. That includes a transform that failed after the file was
			// created, so a failed run leaves no partial output behind.
			if (tempFile != null) tempFile.delete();
		}

		return result;
	}

	/**
	 * Subclasses can override this to supply a different delegate. By default, each call returns a
	 * new DBXMLImportProcessor.
	 */
	protected IImportProcessor getImporter()
	{
		return new DBXMLImportProcessor();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getProcessorType()
	{
		return PROCESSOR_TYPE;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTemporaryDir(File dir)
	{
		tempDir = dir;
	}

	/**
	 * {@inheritDoc}
	 */
	public char getColumnDelimiter()
	{
		// Delimited-text options don't apply to this processor. The getter returns the zero char,
		// and the setter ignores its argument.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setColumnDelimiter(char columnDelimiter)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getTreatQuoteAsNormal()
	{
		// Quote handling is likewise fixed: the getter returns false, and the setter below ignores
		// its argument.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTreatQuoteAsNormal(boolean treatQuoteAsNormal)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBatchSize(int batchSize)
	{
		this.batchSize = batchSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getBatchSize()
	{
		return batchSize;
	}
	/**
	 * {@inheritDoc}
	 */
	public boolean getInitialLoad()
	{
		return initialLoad;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInitialLoad(boolean initialLoad)
	{
		this.initialLoad = initialLoad;
	}

	/**
	 * {@inheritDoc}
	 */
	public QName getServerQName()
	{
		return serverQName;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setServerQName(QName serverQName)
	{
		this.serverQName = serverQName;
	}

    public void setTransform(InputStream transform)
    {
    	// The stream is wrapped with an identity-hash-based name.
    	setTransform(new TransformFromStream(transform));
    }

    public void setTransform(ITransform transform)
    {
    	this.transform = transform;
    }

	public Map<String,Object> getTransformParameters()
	{
		return transformParameters;
	}

	public void setTransformParameters(Map<String,Object> parameters)
	{
		this.transformParameters =parameters;
	}

	/**
	 * Returns the live list, so adding or removing through it affects later process calls.
	 */
	public List<IImportProcessorListener> getListeners()
	{
		return listeners;
	}

	public void addListener(IImportProcessorListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(IImportProcessorListener listener)
	{
		listeners.remove(listener);
	}

	public void setUser(ISignedOnUser user)
	{
		this.user = user;

	}

	public void setRoleKey(IRoleKey roleKey)
	{
		this.roleKey = roleKey;

	}
}
