/*
 * Reads a zip stream entry by entry and hands each qualifying file entry to a delegate import
 * processor, folding every delegate result into one ImportResult. The delegate is picked once,
 * from the first qualifying entry's name, through ImportProcessorFactory, using the transforming
 * variant when a transform is set. It receives this processor's temp directory, batch size, flags,
 * server name, parameters, user, role key and listeners, and is reused for every later entry.
 * These settings must therefore be set before process is called.
 */
package com.lorvemex.core.data.importer;

import com.lorvemex.core.data.importer.listeners.IImportProcessorListener;
import com.lorvemex.core.data.importer.processors.ITransformingImportProcessor;
import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.TransformFromStream;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.mfc.role.IRoleKey;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.namespace.QName;

/**
 * Imports the entries of a zip stream. For each entry the import processor is
 * determined by the file type extension and the processing is delegated to it.
 */
public class ZipImportProcessor implements ITransformingImportProcessor{

	/**
	 * Value reported by getProcessorType().
	 */
	public static final String PROCESSOR_TYPE = "ZIP";
	
	private static Logger logger = Logger.getLogger(ZipImportProcessor.class.getName());
	
	private ITransform transform;
	private File tempDir;
	private int batchSize;
	private boolean initialLoad;
	private QName serverQName;
	private Map<String,Object> transformParameters;
	private List<IImportProcessorListener> listeners = new ArrayList<IImportProcessorListener>();
	private ISignedOnUser user;
	private IRoleKey roleKey;
	
	/**
	 * Any entry whose path contains this folder name is skipped.
	 */
	private static final String MACOSX_FOLDER ="__MACOSX";
	/**
	 * Constructor.
	 */
	public ZipImportProcessor() {
	}

	@Deprecated
	public ZipImportProcessor(String transformName, InputStream transform) {
		// Wraps the name and stream in a TransformFromStream and delegates to the ITransform
		// constructor.
		this(new TransformFromStream(transformName, transform));
	}
	
	public ZipImportProcessor(ITransform transform) {
		this.transform = transform;
	}

	@Override
	public IImportResult process(InputStream in, String sourceName, boolean ignoreRestrictions, boolean forceOverwrite, boolean ignoreLastUpdated) throws DataImportException {
		boolean success = true; //overall success
		
		ImportResult totalResult = new ImportResult();
				
		IImportProcessor importer = null;
		
		// Wrapped so that a delegate closing its input does not close the zip and end this loop.
		WrappedZipInputStream stream = new WrappedZipInputStream(in);
		ZipEntry entry;
		
		String baseSourceName = sourceName;
		try {
			long total = System.currentTimeMillis();
			// Each getNextEntry positions the stream at that entry's data, and ZipInputStream
			// reports end of input at the entry boundary, so a delegate reads one entry only.
			while ((entry = stream.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					String name = entry.getName();
					// Skips hidden and resource-fork entries, e.g. ".DS_Store", "data/.hidden" and
					// "__MACOSX/a.csv".
					if (!name.startsWith(".") && name.indexOf("/.") <=-1 && name.indexOf(MACOSX_FOLDER) <=-1) {
						
						// For example, "upload.zip!people.csv"; the composed name is also what
						// error messages and logs show.
						sourceName = baseSourceName + "!" + name;
						String processorType = getProcessorType(name);
						// Only the first qualifying entry chooses the delegate; later entries go
						// to the same delegate whatever their names.
						if (importer == null) {
							if (transform == null) {
								importer = ImportProcessorFactory.getInstance().getImportProcessor(processorType);
							} else {
								importer = ImportProcessorFactory.getInstance().getTransformingImportProcessor(processorType, transform);
							}
							if (importer != null) {
								// The chosen processor is given this processor's settings and
								// listeners.
								importer.setTemporaryDir(tempDir);
								importer.setBatchSize(batchSize);
								importer.setInitialLoad(initialLoad);
								importer.setServerQName(serverQName);
								importer.setTransformParameters(transformParameters);
								importer.setUser(user);
								importer.setRoleKey(roleKey);
								// Listeners are copied at creation, so listeners added after this
								// point do not reach the delegate.
								importer.getListeners().addAll(listeners);
							} else {
								// Throw an exception in the event of no processor existing, since nothing
								// else is going to work.
								throw new DataImportException("UnsupportedDataType",
										"Processing source: " + sourceName + " - Unsupported data type. No importer could be found for " + processorType);
							}
						}
						
						long timeInBatch = System.currentTimeMillis();
						IImportResult result = importer.process(stream, sourceName, ignoreRestrictions, forceOverwrite, ignoreLastUpdated);
						totalResult.merge(result);
						// This overall success will only be true if all those in the batch are
						// true. If any are false then it is false.
						success = totalResult.isSuccess();
							
						// The log level depends on this entry's success; the first time is for
						// this entry and the second is since the loop began.
						logger.log(
							result.isSuccess() ? 300 : 1000,
							String.format("Processing source: %s - Finished %s. %d records in %d ms with %d batches (Total: %d records in %d ms with %d batches)",
								sourceName,
								result.isSuccess() ? "successfully" : "unsuccessfully",
								result.getAffectedCount(), 
								(System.currentTimeMillis() - timeInBatch), 
								result.getBatchCount(),
								totalResult.getAffectedCount(),
								(System.currentTimeMillis() - total),
								totalResult.getBatchCount()
								));
					}
				}
			}
		}
		
		catch (IOException e) { 
			// Any read failure aborts the whole import; results merged so far are not returned.
			success = false; //Failed to read input stream, so we are unsuccessful.
			logger.log(Logger.LOG_ERROR, "Processing source: " + sourceName + " - Error reading zip stream.", e); 
			throw new DataImportException("FailedToReadInput",
					"Processing source: " + sourceName + " - Error reading zip stream.", e);
		}
		
		// With no qualifying entries, this returns an empty result that reports success.
		totalResult.setSuccess(success);
		return totalResult;
	}

	@Override
	public String getProcessorType() {
		return PROCESSOR_TYPE;
	}

	@Override
	public void setTemporaryDir(File tempDir) {
		this.tempDir = tempDir;		
	}

	/**
	 * No delimiter applies to a zip: the getter always returns 0 and the setter stores nothing.
	 */
	public char getColumnDelimiter() {
		return 0;
	}

	public void setColumnDelimiter(char columnDelimiter) {
	}

	/**
	 * Likewise fixed: always false, and the setter ignores its argument.
	 */
	public boolean getTreatQuoteAsNormal() {
		return false;
	}

	public void setTreatQuoteAsNormal(boolean treatQuoteAsNormal) {
	}

	@Override
	public int getBatchSize() {
		return this.batchSize;
	}

	@Override
	public void setBatchSize(int batchSize) {
		this.batchSize =  batchSize;
	}

	@Override
	public boolean getInitialLoad() {
		return initialLoad;
	}

	@Override
	public void setInitialLoad(boolean initialLoad) {
		this.initialLoad = initialLoad;
	}

	@Override
	public QName getServerQName() {
		return serverQName;
	}

	@Override
	public void setServerQName(QName serverQName) {
		this.serverQName = serverQName;

	}

	@Override
	public Map<String, Object> getTransformParameters() {
		return transformParameters;
	}

	@Override
	public void setTransformParameters(Map<String, Object> parameters) {
		this.transformParameters = parameters;

	}

	@Override
	public List<IImportProcessorListener> getListeners() {
		// Returns the live list; changes affect only delegates created afterwards.
		return listeners;
	}
	
	@Override
	public void addListener(IImportProcessorListener listener) {
		this.listeners.add(listener);
	}
	@Override
	public void removeListener(IImportProcessorListener listener) {
		this.listeners.remove(listener);
	}
	
	@Override
	public void setTransform(InputStream transform) {
		// Wraps the stream in a TransformFromStream without a name.
		this.transform = new TransformFromStream(transform);
	}

	@Override
	public void setTransform(ITransform transform) {
		this.transform = transform;	
	}
	
	private String getProcessorType(String filename) {
		
		return BaseFileUtils.getFileExtension(filename);
	}

	/**
	 * Passes every read through to ZipInputStream; only close is overridden.
	 */
	private static class WrappedZipInputStream extends ZipInputStream {
		
		public WrappedZipInputStream(InputStream in) {
			super(in);
		}
		@Override
		public void close() throws IOException {
			//Do nothing, so delegated importers cannot close the zip stream
		}
	}
	
	public static void main(String [] args) {
		// Lets the import run from the command line through the factory, with this class as the
		// processor.
		ImportProcessorFactory.executeImportFromCommandLine(args, ZipImportProcessor.class);
	}
	
	@Override
	public void setUser(ISignedOnUser user) {
		this.user = user;

	}

	@Override
	public void setRoleKey(IRoleKey key) {
		this.roleKey = key;
	}
}
