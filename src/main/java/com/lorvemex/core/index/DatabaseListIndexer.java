/*
 * Builds a Lucene index from the rows a list criteria selects; createIndex and appendToIndex set
 * the mode and run the inherited execute. listStart opens a writer, rowDataStart prepares the
 * row's document (blank, or when appending the entry matching getDocumentSearchTerm), keyData and
 * valueData add fields, rowDataEnd writes it, listEnd optimizes and executionEnd closes all.
 * Instance fields carry the writer, current document, compound text and log counters between these
 * hooks, so they rely on that order. Create mode builds in a work directory, then swaps it into
 * the main directory, keeping the old index as a backup until the swap succeeds.
 */
package com.lorvemex.core.index;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.list.DatabaseListFeederDAO;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.apache.tools.ant.BuildException;

public class DatabaseListIndexer extends DatabaseListFeederDAO implements IDatabaseListIndexer {

    /**
     * Field name for each row's concatenated compound property values; it is indexed analyzed but
     * not stored, so it can be searched but never read back from a hit.
     */
    public static final String COMPOUND_INDEX = "compound";

    private static final String DEFAULT_MAIN_DIR_WORK_SUFFIX = "Work";
    private static final String DEFAULT_SUB_DIR_BACK_UP_SUFFIX = "BackUp";

    private static Logger logger = Logger.getLogger(DatabaseListIndexer.class);

    /**
     * Rows written so far and the row count at which the next progress line is due; logListStart
     * resets both.
     */
    private int rowCount = 0;
    private int nextLogRow = 0;
    /**
     * Millisecond timestamps of the list start and of the last progress line, used for the elapsed
     * times that are logged.
     */
    private long initialCheckpoint = 0;
    private long checkpoint = 0;
    private boolean enableProgressLogging = false;
    /**
     * Document being filled for the current row; rowDataStart sets it and rowDataEnd clears it
     * after writing, so the field hooks only work between those two calls.
     */
    private IIndexDocument currentDoc = null;
    private IndexWriter indexWriter = null;
    private String indexDirectory = null;
    private String indexName = null;

	/**
	 * Name, relative to indexDirectory, of the directory that holds the new index while it is
	 * built and the backup during the swap.
	 */
	private String indexDirectoryWork = null;

    /**
     * Kept so that executionEnd can close the directory the writer was opened on.
     */
    private Directory directoryWork = null;

    /**
     * Opened lazily on the main index for append lookups, and closed in executionEnd.
     */
    private IndexSearcher indexSearcher = null;
    /**
     * True for createIndex and false for appendToIndex; it selects the writer's create flag, the
     * work path, the document type and whether executionEnd swaps directories.
     */
    private boolean createIndex = true;
    /**
     * Null until a compound property is seen in the current row, so a row with no compound values
     * gets no compound field.
     */
    private StringBuilder compoundIndexText = null;
    /**
     * Property names that feed the compound field; the set below names properties that also get an
     * analyzed, unstored copy.
     */
    private Set<String> compoundIndexPropertySet = new HashSet<String>();
    private Set<String> analyzedIndexPropertySet = new HashSet<String>();

	/**
	 * Constructor
	 *
	 * @param session as IDataAccessSession
	 * @param indexDirectory as String
	 * @param indexName as String
	 */
    public DatabaseListIndexer( IDataAccessSession session, String indexDirectory, String indexName ) {
		// Passing null makes the work directory take its default name.
		this(session, indexDirectory, null, indexName);
	}

    public DatabaseListIndexer( IDataAccessSession session,
								String indexDirectory, String indexDirectoryWork, String indexName ) {

        super(session);
        this.indexDirectory = indexDirectory;
        this.indexName = indexName;
        // Unless notEmpty accepts the given work name, it becomes indexName plus "Work", e.g.
        // "people" gives "peopleWork".
        this.indexDirectoryWork = StringUtils.notEmpty(indexDirectoryWork)
									? indexDirectoryWork
									: indexName + DEFAULT_MAIN_DIR_WORK_SUFFIX;
    }

    /**
     * Creates an index from a set of database data acquired based on the provided list criteria.
     *
     * @param criteria as IListCriteria
     *
     * @throws DatabaseException
     */
    @Override
    public void createIndex(IListCriteria criteria) throws DatabaseException {
        createIndex = true;
        // The flag is set on the caller's criteria object, so it stays set after this call
        // returns.
        criteria.setSuppressDefaultOrderBy(true);
        execute(criteria);
    }

    /**
     * Takes an existing index and append database data obtained from the provided list criteria.
     *
     * @param criteria as IListCriteria
     *
     * @throws DatabaseException
     */
    @Override
    public void appendToIndex(IListCriteria criteria) throws DatabaseException {
        // Append mode writes straight into the main index directory (see
        // getIndexDirectoryPathWork) and never swaps directories.
        createIndex = false;
        criteria.setSuppressDefaultOrderBy(true);
        execute(criteria);
    }

    @Override
    public void setCompoundIndexProperties(String[] compoundIndexProperties) {
        // Each call replaces the previous set; null leaves it empty, so that no property feeds the
        // compound field unless addToCompoundIndex is forced.
        compoundIndexPropertySet.clear();
        if (compoundIndexProperties != null) {
            compoundIndexPropertySet.addAll(Arrays.asList(compoundIndexProperties));
        }
    }

    @Override
    public void setAnalyzedIndexProperties(String[] analyzedIndexProperties) {
        // Same replace semantics; properties named here get a tokenized copy beside the
        // exact-match copy in keyData and valueData.
        analyzedIndexPropertySet.clear();
        if (analyzedIndexProperties != null) {
            analyzedIndexPropertySet.addAll(Arrays.asList(analyzedIndexProperties));
        }
    }

    /**
     * Set the flag to enable the logging of the indexing progress to the log.
     */
    protected void enableProgressLogging(boolean enable) {
        enableProgressLogging = enable;
    }

    /**
     * Log to the log the start of the index creation.
     */
    protected void logListStart() {
        // Resets the counters as well, so a second run on this instance counts from zero.
        logger.log(Logger.LOG_INFORMATION, "Started indexing for index: " + indexName + "; ");
        rowCount = 0;
        nextLogRow = 0;
        initialCheckpoint = checkpoint = System.currentTimeMillis();
    }

    /**
     * Log to the log the end of indexing a row.
     */
    protected void logRowEnd() {
        // The count is raised before the check, so the first row is row 1.
        if (logRow(++rowCount)) {
            long currentCheckpoint = System.currentTimeMillis();
            logger.log(Logger.LOG_INFORMATION, "Finished indexing row: " + rowCount + " for index: " + indexName + "; " +
                    "Time since last log: " + (currentCheckpoint - checkpoint) + "ms; ");

            checkpoint = currentCheckpoint;
        }
    }
    
    /**
     * Log to the log the end of the index creation.
     */
    protected void logListEnd() {
        long currentCheckpoint = System.currentTimeMillis();
        logger.log(Logger.LOG_INFORMATION, "Finished indexing for index: " + indexName + "; " +
                "Total rows processed: " + rowCount + "; " +
                "Total time indexing: " + (currentCheckpoint - initialCheckpoint) + "ms; ");
    }

    /**
     * Determines when to indicate the progress of the index building
     * back to the log.
     *
     * @param rowCount
     * @return boolean : true to indicate that a progress line should be written to the log.
     */
    protected boolean logRow( int rowCount ) {
        // Logs every 1000 rows up to 10000, then at 15000, 20000, 30000, 50000, 70000, 100000,
        // 150000 and so on. Once rowCount passes nextLogRow the next target is computed; true is
        // returned only on equality, which works when called from logRowEnd because it raises the
        // count by one each time.
        if (!enableProgressLogging) {
            return false;
        }

        // Check to see if we have reached a step to the next log line.
        if (rowCount == nextLogRow) {
            return true;
        }

        // Passed the last log row, so determine the next log line to warrant a log.
        if (rowCount > nextLogRow) {
            // Example: at row 1 the target 0 is passed and becomes 1000; row 1000 logs; row 1001
            // moves it to 2000, and so on up to 10000, so this branch first runs at row 10001.
            int incrementalStepThreshold = 10000;
            if (rowCount > incrementalStepThreshold) {
                // We use a equal incremental step log scheme, each multiple of 10 we use
                //    the next value in the below int array.  If the row count is over
                //    70 multiples, then we revert to 10 and multiply by the next power
                //    and continue past the last value of the array, e.g. 70.
                int[] incrementalSteps = new int[]{10, 15, 20, 30, 50, 70};
                int baseScale = 10;
                int scale = baseScale;
                int threshold = incrementalSteps[incrementalSteps.length - 1];
                // Grows scale by tens until target/scale is at most 70: for target 10000 the
                // quotient goes 1000, 100, then 10 at scale 1000, giving 15000 next. For 70000 the
                // step is 70 at scale 1000, the last entry, so the target wraps to 1000*10*10 =
                // 100000.
                while (nextLogRow / scale > threshold) {
                    scale *= baseScale;
                }

                stepToNextLogRow(incrementalSteps, baseScale, scale);
            } else {
                nextLogRow = nextLogRow + 1000;
            }
        }

        return false;
    }

    private void stepToNextLogRow(int[] incrementalSteps, int baseScale, int scale) {
        // The caller leaves step at most 70, so the last array entry always matches and nextLogRow
        // is always set; each target is scale times an entry, so step equals an entry exactly.
        int step = nextLogRow / scale;

        for (int i = 0; i < incrementalSteps.length; i++) {
            if (step > incrementalSteps[i]) {
                continue;
            }

            if (i == incrementalSteps.length - 1) {
                nextLogRow = scale * baseScale * incrementalSteps[0];
            } else {
                nextLogRow = scale * incrementalSteps[i + 1];
            }

            break;
        }
    }

    protected void listStart() throws DatabaseException {
        try {

            // The work path depends on createIndex, so the mode must be set before this runs, as
            // createIndex and appendToIndex do.
            directoryWork = getDirectoryWork();

            // With the create flag true, an empty index is started in the work directory,
            // discarding any index left there; false opens the existing main index to add to it.
            indexWriter = new IndexWriter( directoryWork, createAnalyzer(), createIndex, IndexWriter.MaxFieldLength.LIMITED );
            // Raises the per-field term cap from LIMITED's 10000 to 25000; terms beyond that in
            // one field are not indexed.
            indexWriter.setMaxFieldLength( 25000 );
        } catch (Exception e) {
            // Any failure, including opening the directory, is wrapped with the index name, and
            // indexWriter then stays null.
            throw new DatabaseException("FailedToIndexData", "Failed to create an index for " + indexName, e);
        }

        if (enableProgressLogging) {
            logListStart();
        }
    }

    /**
     * Default implementation to initialise the current index document.  If creating a new index,
     * then prepare a plain doc.  Otherwise an update index is prepared by initialising the document
     * with an existing entry from the index.
     *
     * @param mapping as IEntityMapping
     *
     * @throws DatabaseException ( rowDataStart )
     */
    protected void rowDataStart(IEntityMapping mapping) throws DatabaseException {
        // Subclasses that override this must still set currentDoc, since keyData, valueData and
        // rowDataEnd use it.
        initialiseDocument();
    }

    protected final IIndexDocument initialiseDocument() throws DatabaseException {
        // When appending, fields added to the updater replace same-named fields of the existing
        // entry, while its other stored fields are kept.
        if (isCreateIndex()) {
            currentDoc = new IndexDocumentCreater();
        } else {
            currentDoc = new IndexDocumentUpdater(searchForExistingDocument());
        }

        return currentDoc;
    }

    protected final Document searchForExistingDocument() throws DatabaseException {
        // The base getDocumentSearchTerm returns null, so without an override an append always
        // starts from a blank document.
        Term term = getDocumentSearchTerm();

        if (term != null) {
            try {
                IndexSearcher documentSearcher = getIndexSearcher();
                // Only the first hit is used; other documents matching the term are ignored here,
                // though updateDocument later replaces them all.
                TopDocs search = documentSearcher.search(new TermQuery(term), 1);

                if (search.scoreDocs.length > 0) {
                    return documentSearcher.doc(search.scoreDocs[0].doc);
                }
            } catch (IOException e) {
                throw new DatabaseException("FailedToIndexData", "Could not create searcher", e);
            }
        }
        // With no term or no hit, an empty document is returned, so the row becomes a new entry.
        return new Document();
    }

    protected final IndexSearcher getIndexSearcher() throws DatabaseException {
        if (indexSearcher == null) {
            try {
                // Opened read-only on the main index, which in append mode is also the writer's
                // directory; as a point-in-time view it does not see rows this run has written but
                // not committed.
                indexSearcher = new IndexSearcher(FSDirectory.open(new File(getIndexDirectory() + "/" + getIndexName())), true);
            } catch (IOException ex) {
                throw new DatabaseException("FailedToIndexData", "Could not create searcher", ex);
            }
        }

        return indexSearcher;
    }

    protected void keyData(IEntityMapping mappings, IPropertyMapping mapping, Object value) throws DatabaseException {
        // Null mappings are ignored, and a GUID primary key is never indexed; other key columns
        // are.
        if (mapping == null || (KeyType.GUID == mappings.getPrimaryKeyType() && mapping.getIsPrimaryKey())) {
            return;
        }

        // An analyzed, unstored copy under the same field name makes the value searchable by word,
        // while the stored untokenized copy below keeps the exact value for term lookups and
        // retrieval.
        if (analyzedIndexPropertySet.contains(mapping.getPropertyName())) {
            currentDoc.addField(new Field(
                    mapping.getPropertyName(),
                    String.valueOf(value),
                    Field.Store.NO,
                    Field.Index.ANALYZED_NO_NORMS));
        }

        // String.valueOf turns a null value into the text "null", which is indexed and stored like
        // any other value.
        currentDoc.addField(new Field(
                mapping.getPropertyName(),
                String.valueOf(value),
                Field.Store.YES,
                Field.Index.NOT_ANALYZED_NO_NORMS));

        addToCompoundIndex(mapping, value);
    }

    protected void valueData(IEntityMapping mappings, IPropertyMapping mapping, Object value) throws DatabaseException {
        // Keys and primary keys are skipped because keyData handles them; in both methods a
        // property can also feed the compound field.
        if (mapping == null || mapping.getIsKey() || mapping.getIsPrimaryKey()) {
            return;
        }

        if (analyzedIndexPropertySet.contains(mapping.getPropertyName())) {
            currentDoc.addField(new Field(
                    mapping.getPropertyName(),
                    String.valueOf(value),
                    Field.Store.NO,
                    Field.Index.ANALYZED_NO_NORMS));
        }

        currentDoc.addField(new Field(
                mapping.getPropertyName(),
                String.valueOf(value),
                Field.Store.YES,
                Field.Index.NOT_ANALYZED_NO_NORMS));

        addToCompoundIndex(mapping, value);
    }

    /**
     * Return a hold to the current document.
     * @return
     */
    protected IIndexDocument getCurrentDoc() {
        return currentDoc;
    }

    /**
     * Protected to enable it to be set to null without having to set publicly.
     */
    protected void nullCurrentDoc() {
        currentDoc = null;
    }

    /**
     * Return a hold to the index writer.
     * @return
     */
    protected IndexWriter getIndexWriter() {
        return indexWriter;
    }

    /**
     * @return The index directory
     */
    protected String getIndexDirectory() {
        return indexDirectory;
    }

    /**
     * @return The index name
     */
    protected String getIndexName() {
        return indexName;
    }

    protected void rowDataEnd() throws DatabaseException {
        try {
            // The compound field is added once per row, after all key and value fields, and the
            // builder is reset so the next row starts empty; its text begins with a space, e.g. "
            // Ann Lee".
            if (compoundIndexText != null) {
                currentDoc.addField(new Field(
                        COMPOUND_INDEX,
                        compoundIndexText.toString(),
                        Field.Store.NO,
                        Field.Index.ANALYZED_NO_NORMS));
                compoundIndexText = null;
            }

            // getDocument moves the queued fields into the Lucene document before it is written.
            documentComplete(indexWriter, currentDoc.getDocument());
        } catch (Exception e) {
            throw new DatabaseException("FailedToIndexData", "Failed to create an index for " + indexName, e);
        }

        // Because the document is cleared, each row must begin with rowDataStart before any field
        // hook runs.
        currentDoc = null;
        if (enableProgressLogging) {
            logRowEnd();
        }
    }

    protected void documentComplete(IndexWriter indexWriter, Document document) throws CorruptIndexException, IOException {
        // By default create mode always adds, and append mode replaces by search term when there
        // is one.
        if (isAppendIndex()) {
            writeExistingDocument(indexWriter, document);
        } else {
            writeNewDocument(indexWriter, document);
        }
    }

    protected final void writeNewDocument(IndexWriter indexWriter, Document document) throws CorruptIndexException, IOException {
        indexWriter.addDocument(document);
    }

    protected final void writeExistingDocument(IndexWriter indexWriter, Document document) throws CorruptIndexException, IOException {
        Term term = getDocumentSearchTerm();

        if (term != null) {
            // updateDocument deletes every document containing the term, then adds this one.
            indexWriter.updateDocument(term, document);
        } else {
            writeNewDocument(indexWriter, document);
        }
    }

    protected Term getDocumentSearchTerm() {
        return null;
    }

    protected void describeDocument(Document doc) {
        // Prints each field's name and value to standard output, not to the logger.
        System.out.println(getIndexName() + ".Document:");
        for (Object obj : doc.getFields()) {
            Field field = (Field) obj;
            System.out.println("\tField: " + field.name() + " - Value: " + field.stringValue());
        }
    }

    protected void listEnd() throws DatabaseException {
        try {
			if (indexWriter != null) {
				// Merges the index segments before executionEnd closes the writer; this is skipped
				// when listStart could not open it.
				indexWriter.optimize();
			}
        } catch (Exception e) {
            throw new DatabaseException("FailedToIndexData", "Failed to create an index for " + indexName, e);
        }

        if (enableProgressLogging) {
            logListEnd();
        }
    }

    /**
     * Closes open indexers and, when creating an index, moves the work index into place.
     * @throws DatabaseException
     */
    protected void executionEnd() throws DatabaseException {
        // Resources close in the order searcher, writer, directory, and closing the writer commits
        // the work index before it is moved. Each failure is only logged so the others still
        // close; the writer field is not cleared, so the check below can still tell whether
        // listStart opened it.
        if (indexSearcher != null) {
            try {
                indexSearcher.close();
            } catch (Exception e) {
                logger.log(Logger.LOG_ERROR, "Failed to close index searcher correctly.", e);
            }
            indexSearcher = null;
        }
        if (indexWriter != null) {
            try {
                indexWriter.close();
            } catch (Exception e) {
                logger.log(Logger.LOG_ERROR, "Failed to close index writer correctly.", e);
            }
        }
		if (directoryWork != null) {
			try {
				directoryWork.close();
			}
			catch (Exception e) {
				logger.log(Logger.LOG_ERROR, "Failed to close index directory correctly.", e);
			}
		}

        // The swap order is: drop any old backup, move main to backup, move work to main, then
        // drop backup and the now empty work directory. If the last move fails the backup is moved
        // back. A list that failed before its writer was opened has no work index to swap in.
        if (this.createIndex && StringUtils.notEmpty(indexDirectoryWork) && indexWriter != null) {
			// Holds the failure of the final move, so it is thrown only after the backup has been
			// restored.
			DatabaseException lastException = null;

            // With directory "/idx", name "people" and work "peopleWork": backup
            // "/idx/peopleWork/peopleBackUp", work index "/idx/peopleWork/people", main
            // "/idx/people", work directory "/idx/peopleWork".
            File indexBackupPath = getIndexBackupPath();
            File indexWorkPath = getIndexWorkPath();
            File indexMainPath = getIndexMainPath();
			File workPath = getWorkPath();

			// Delete the backup if it exists.
            try {
				if (indexBackupPath.exists()) {
					deleteDirectory(indexBackupPath);
				}
            } catch (IOException e) {
				logger.log(Logger.LOG_ERROR, "Failed to delete backup directory.", e);
                // A failure here stops the swap before anything has moved, leaving the main index
                // where it was.
                throw new DatabaseException(e);
            }

			// If the index main directory exists, move it to the backup.
            try {
                if (indexMainPath.exists()) {
                    moveDirectory(indexMainPath, indexBackupPath);
                }
            } catch (IOException e) {
				// have another go ... if there is another failure, re-throw the exception.
				try {
					logger.log(Logger.LOG_WARNING, "Failed to move original into the backup directory. (retry) " +
								indexMainPath.getAbsolutePath() + " to " + indexBackupPath.getAbsolutePath());
					
					// Pause before retrying.
					try {
						// One retry follows a three-second pause; an interrupt only ends the pause
						// early.
						Thread.sleep(3000);
					}
					catch (InterruptedException ignore) {
					}

					moveDirectory(indexMainPath, indexBackupPath);
				}
				catch (IOException e1) {
					logger.log(Logger.LOG_ERROR, "Failed to move original into the backup directory.", e);
					// The second failure is thrown; MoveDirectory has already moved back any files
					// it had moved.
					throw new DatabaseException(e1);
				}
            }

			// move the index work directory to the index main dir.
			try {
				// If this move fails part way, MoveDirectory returns the moved files to the work
				// index before throwing.
				moveDirectory(indexWorkPath, indexMainPath);

				// delete backup & work directories, they are no longer required.
				try {
					if (indexBackupPath.exists()) {
						deleteDirectory(indexBackupPath);
					}

					if (workPath.exists()) {
						// The work directory is removed only when empty, so other content kept
						// there survives; list() returns null if the path cannot be read as a
						// directory.
						if ((workPath.list() != null) && (workPath.list().length == 0)) {
							deleteDirectory(workPath);
						}
					}
				}
				catch (IOException e) {
					// Not much we can do about this, but not critical failure, so logging the error only.
					logger.log(Logger.LOG_ERROR, "Failed to delete backup directory index directory 2.", e);
				}
            } catch (IOException e) {
                lastException =
					new DatabaseException("FailedToIndexData", "Failed to create an index for " + indexName, e);

				logger.log(Logger.LOG_ERROR, "Failed to move work index directory to index directory.", e);

				// Attempt to restore the backup.
				try {
					if (indexBackupPath.exists()) {
						// Moves the old index back to the main path, while the new index stays in
						// the work directory.
						moveDirectory(indexBackupPath, indexMainPath);
					}

					if (workPath.exists()) {
						String[] list = workPath.list();
						if ((list != null) && (list.length == 0)) {
							deleteDirectory(workPath);
						}
					}
				}
				catch (IOException ex) {
					logger.log(Logger.LOG_ERROR, "Failed to restore backup directory.", ex);
				}
            }

			if (lastException != null) {
				// Thrown only after the restore attempt, whose own failures are logged rather than
				// thrown.
				throw lastException;
			}
        }
    }

	protected File getIndexBackupPath() {
		return new File(getIndexDirectoryPathBackUp());
	}

	protected File getIndexWorkPath() {
		return new File(getIndexDirectoryPathWork());
	}

	protected File getIndexMainPath() {
		return new File(getIndexDirectoryPath());
	}

	protected File getWorkPath() {
		return new File(getDirectoryPathWork());
	}

	protected void deleteDirectory(File path) throws IOException {
		try {
			// A BuildException from the delete is rethrown as IOException so that the swap's
			// IOException handlers catch it.
			FileUtils.delete(path);
		}
		catch (BuildException e) {
			throw new IOException(e);
		}
	}

	protected void moveDirectory(File srcPath, File destPath) throws IOException {
		// Moves file by file with renameTo rather than renaming the whole directory, so an
		// existing destination is merged into and a failure can be undone.
		MoveDirectory moveDir = new MoveDirectory(srcPath, destPath);
		moveDir.execute();
	}

	/**
	 * Records what one execute moved: file names in this directory and the nested moves for its
	 * subdirectories, so restore can reverse them.
	 */
	private class MoveDirectory {
		/**
		 * True when the destination existed before the move; restore then keeps it instead of
		 * deleting it.
		 */
		boolean destPathExists = false;
		File srcPath;
		File destPath;
		List<String> movedFiles = new ArrayList<String>();
		List<MoveDirectory> movedDirs = new ArrayList<MoveDirectory>();

		protected MoveDirectory(File srcPath, File destPath) {
			this.srcPath = srcPath;
			this.destPath = destPath;
		}

		protected void execute() throws IOException {
			if (srcPath == null) {
				throw new IOException("Source path cannot be null");
			}

			if (srcPath.isDirectory() == false) {
				throw new IOException("Source path '" + srcPath + "' is not a directory");
			}

			if (destPath == null) {
				throw new IOException("Destination path cannot be null");
			}

			if (destPath.exists()) {
				if (destPath.isDirectory() == false) {
					throw new IOException("Destination path '" + destPath + "' is not a directory");
				}

				destPathExists = true;
			}

			try {
				if (destPathExists == false) {
					if (destPath.mkdirs() == false) {
						throw new IOException("Failed to create the destination directory");
					}
				}

				File[] files = srcPath.listFiles();
				for (File file: files) {
					if (file.isDirectory()) {
						MoveDirectory moveDir = new MoveDirectory(file, new File(destPath, file.getName()));
						moveDir.execute();
						// A nested move is recorded only after it succeeds; a failing one has
						// already restored itself before throwing.
						movedDirs.add(moveDir);
					}
					else {
						String filename = file.getName();
						if (file.renameTo(new File(destPath, filename)) == false) {
							throw new IOException("Failed to move file " + file.getAbsolutePath());
						}
						movedFiles.add(filename);
					}
				}

				// Delete srcPath, should be empty.
				srcPath.delete();
			}
			catch (IOException e) {
				// Undoes the completed part of this move before the exception is rethrown.
				restore();

				throw e;
			}
		}

		protected void restore() throws IOException {
			// Recreates the source that execute may have deleted, renames files back, restores
			// nested moves (each recreating its own source), and finally deletes the destination
			// only if this move created it.
			srcPath.mkdirs();

			File destFile, srcFile;

			for (String movedFile : movedFiles) {
				destFile = new File(destPath, movedFile);
				srcFile = new File(srcPath, movedFile);
				// Restore stops at the first file that cannot be renamed back, leaving the rest at
				// the destination; when called from execute, this exception replaces the original
				// one.
				if (destFile.renameTo(srcFile) == false) {
					throw new IOException("Failed to restore file " + srcFile.getAbsolutePath());
				}
			}

			for (MoveDirectory movedDir: movedDirs) {
				movedDir.restore();
			}

			if (destPathExists == false) {
				destPath.delete();
			}	
		}
	}

    protected Analyzer createAnalyzer() {
        // An empty stop-word set means common words such as "the" are indexed too, and the version
        // pins StandardAnalyzer's tokenizing rules; this analyzer handles the analyzed fields,
        // including the compound field.
        return new StandardAnalyzer( Version.LUCENE_29, Collections.emptySet( ) );
    }

    protected void addToCompoundIndex(IPropertyMapping mapping, Object value) {
        addToCompoundIndex(mapping, value, false);
    }

    protected void addToCompoundIndex(IPropertyMapping mapping, Object value, boolean forceAdd) {
        // forceAdd lets callers add a value whose property is not in the compound set; each value
        // is preceded by a space so adjacent values stay separate tokens.
        if (forceAdd || compoundIndexPropertySet.contains(mapping.getPropertyName())) {
            if (compoundIndexText == null) {
                compoundIndexText = new StringBuilder();
            }

            compoundIndexText.append(' ');
            compoundIndexText.append(String.valueOf(value));
        }
    }

    protected boolean isCreateIndex() {
        return createIndex;
    }

    protected boolean isAppendIndex() {
        return !createIndex;
    }

	protected String getIndexDirectoryPath() {
		return indexDirectory + "/" + indexName;
	}

	protected String getIndexDirectoryPathWork() {
		// In append mode the work path is the main path, e.g. "/idx/people", so the writer updates
		// the live index; in create mode it is "/idx/peopleWork/people".
		return indexDirectory + "/" + (createIndex ? indexDirectoryWork + "/" : "") + indexName;
	}

	protected String getDirectoryPathWork() {
		return indexDirectory + "/" + indexDirectoryWork;
	}

	protected String getIndexDirectoryPathBackUp() {
		// The backup sits inside the work directory, e.g. "/idx/peopleWork/peopleBackUp", so it
		// must be deleted before the work directory can count as empty.
		return indexDirectory + "/" + indexDirectoryWork + "/" + indexName + DEFAULT_SUB_DIR_BACK_UP_SUFFIX;
	}

    @Deprecated
	protected Directory getDirectory( String indexDirectory, String indexName ) throws IllegalStateException, IOException {
		// Opens the given directory directly; listStart uses getDirectoryWork instead.
		return FSDirectory.open( new File( indexDirectory + "/" + indexName ) );
	}

	protected Directory getDirectoryWork() throws IllegalStateException, IOException {
		return FSDirectory.open( new File(getIndexDirectoryPathWork()) );
	}

	/**
	 * Returns the work directory's name relative to indexDirectory, not a full path.
	 */
	protected String getIndexDirectoryWork() {
		return indexDirectoryWork;
	}

	protected boolean getCreateIndex() {
		return createIndex;
	}
}
