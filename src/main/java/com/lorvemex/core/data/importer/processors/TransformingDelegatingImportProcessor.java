package com.lorvemex.core.data.importer.processors;

import com.lorvemex.core.data.importer.DataImportException;
import com.lorvemex.core.data.importer.IImportProcessor;
import com.lorvemex.core.data.importer.IImportResult;
import com.lorvemex.core.data.importer.ImportResult;
import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.TransformFromStream;
import com.lorvemex.core.data.transformer.DataTransformException;
import com.lorvemex.core.data.transformer.IBatchDataTransformer;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.mfc.role.IRoleKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Abstract base class for processors that delegates to another import processor
 * after transforming the input.
 * 
 */
public abstract class TransformingDelegatingImportProcessor implements ITransformingImportProcessor
{
	/**
	 * Transforms the input into one or more temporary files, then imports each with a delegate
	 * processor and merges the results.
	 */
	private static Logger logger = Logger.getLogger(TransformingDelegatingImportProcessor.class.getName());

	public static final String IMPORT_PROCESSOR = "ImportProcessor";
	public static final String IMPORT_PROCESSOR_PROCESSED_DIR = "Processed";

	private ITransform transform;

	/*
	 * The directory that well be used for temporary storage of the file while being processed.
	 * Null means use the ImportProcessor directory under the application home
	 */
	private File tempDir;

	/*
	 * The directory that the file will be moved to after processing.
	 */
	private File processedFilesDir;

	/**
	 * Passed on to the delegate for every file, so it overrides any batch size the delegate was
	 * created with.
	 */
	private int batchSize = 1000;

	/*
	 * The 'Initial Load' flag indicates that no entities should 'exist' when being loaded.
	 */
	private boolean initialLoad;

	/*
	 * Qualified name of the server to attach to.
	 */
	private QName serverQName;

	/*
	 * Any parameters used during transformation (which is optional).
	 */
	private Map<String, Object> transformParameters;

	/**
	 * User and role key used for the import, set if they are needed.
	 */
	protected ISignedOnUser user;
	protected IRoleKey roleKey;

	/**
	 * Constructor from which to actually construct the transformer.
	 * @param transformFilename
	 * @param transform
	 */
	@Deprecated
	public TransformingDelegatingImportProcessor(String transformFilename, InputStream transform)
	{
		this(new TransformFromStream(transformFilename,transform));
	}

	/**
	 * Constructor from which to actually construct the transformer.
	 * @param transform
	 */
	public TransformingDelegatingImportProcessor(ITransform transform)
	{
		this.transform = transform;
	}

	@Override
	public IImportResult process(InputStream inputStream, String sourceName, boolean ignoreRestrictions, boolean forceOverwrite, boolean ignoreLastUpdated) throws DataImportException
	{
		OutputStream tempOut = null;
		InputStream tempIn = null;
		ImportResult combinedResult = null;
		try
		{
			// The input is read as UTF-8 whatever encoding the source declares.
			IBatchDataTransformer transformer = initialiseTransformer(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

			// The default directories are kept in the fields, so later calls to process reuse
			// them.
			if (tempDir == null)
			{
				tempDir = new File(PropertyRegistry.getApplicationHome(), IMPORT_PROCESSOR);
			}
			if (!tempDir.exists())
			{
				tempDir.mkdirs();
			}
			List<File> files = transformer.transform(sourceName, tempDir);
			// The transformer is closed before importing so the written files are complete.
			transformer.close();
			
			IImportProcessor importer = initialiseImporter(tempDir);
			if (processedFilesDir == null)
			{
				processedFilesDir = new File(tempDir, IMPORT_PROCESSOR_PROCESSED_DIR);
			}
			if (!processedFilesDir.exists())
			{
				processedFilesDir.mkdirs();
			}
			
			// Settings are applied again for each file since the same delegate instance imports
			// every file.
			for (File tempFile : files)
			{
				tempIn = new FileInputStream(tempFile);
				
				importer.setTemporaryDir(tempDir);
				importer.setBatchSize(batchSize);
				importer.setInitialLoad(initialLoad);
				importer.setServerQName(serverQName);
				
				// Import the file.
				ImportResult result = (ImportResult)importer.process(tempIn, sourceName, ignoreRestrictions, forceOverwrite, ignoreLastUpdated);
				// The result of the first file becomes the combined result and later results are
				// merged into it; no files means null is returned.
				if (combinedResult == null)
				{
					combinedResult = result;
				}
				else
				{
					combinedResult.merge(result);
				}
								
				tempIn.close();
				// Cleared so the finally block does not close a stream already closed.
				tempIn = null;
				
				File newFile = new File(processedFilesDir.getAbsolutePath(), tempFile.getName());
				// A failed move is only logged; the import still counts as done and the file stays
				// in the temporary directory.
				boolean moved = tempFile.renameTo(newFile);
				if (!moved)
				{
					logger.log(Logger.LOG_WARNING, "Could not move file '" + tempFile + "' to '" + newFile + "'");
				}
			}
		}
		catch (FileNotFoundException e)
		{
			logger.log(Logger.LOG_ERROR, "Processing source: " + sourceName + " - Failed to find transformed file.", e);
			throw new DataImportException("FailedToTransformFile", "Processing source: " + sourceName + " - Failed to find transformed file.", e);
		}
		catch (IOException e)
		{
			logger.log(Logger.LOG_ERROR, "Processing source: " + sourceName + " - Failed to import file.", e);
			throw new DataImportException("FailedToReadInput", "Processing source: " + sourceName + " - Failed to import file.", e);
		}
		catch (DataTransformException e)
		{
			logger.log(Logger.LOG_ERROR, "Processing source: " + sourceName + " - Failed to transform file.", e);
			throw new DataImportException("FailedToTransformFile", "Processing source: " + sourceName + " - Failed to transform file.", e);
		}
		catch (Throwable e)
		{
			logger.log(Logger.LOG_ERROR, "Processing source: " + sourceName + " - Failed to import or transform file.", e);
			throw new DataImportException("FailedToTransformFile", "Processing source: " + sourceName + " - Failed to transform file.", e);
		}
		finally
		{
			FileUtils.safeClose(tempOut);
			FileUtils.safeClose(tempIn);
		}
		return combinedResult;
	}

	/**
	 * Creates the importer to which the file will be passed. 
	 * @param tempDir
	 * @return
	 */
	protected abstract IImportProcessor initialiseImporter(File tempDir);

	/**
	 * Creates the data transformer that will be used on the file being imported.
	 * @param inputReader Reader to be used by the transformer - the current file the transformer is processing. 
	 * @return
	 * @throws DataTransformException
	 */
	protected abstract IBatchDataTransformer initialiseTransformer(InputStreamReader inputReader) throws DataTransformException;

	@Override
	public void setTemporaryDir(File dir)
	{
		this.tempDir = dir;
	}

	@Override
	public void setTransform(InputStream transform)
	{
		this.transform = new TransformFromStream(transform);
	}

	@Override
	public void setTransform(ITransform transform)
	{
		this.transform = transform;
	}
	
	public ITransform getTransform()
	{
		return transform;
	}

	@Override
	public int getBatchSize()
	{
		return batchSize;
	}

	@Override
	public void setBatchSize(int batchSize)
	{
		this.batchSize = batchSize;
	}

	@Override
	public boolean getInitialLoad()
	{
		return initialLoad;
	}

	@Override
	public void setInitialLoad(boolean initialLoad)
	{
		this.initialLoad = initialLoad;
	}

	@Override
	public QName getServerQName()
	{
		return serverQName;
	}

	@Override
	public void setServerQName(QName serverQName)
	{
		this.serverQName = serverQName;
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

	@Override
	public void setUser(ISignedOnUser user)
	{
		this.user = user;
	}

	@Override
	public void setRoleKey(IRoleKey roleKey)
	{
		this.roleKey = roleKey;
	}
}
