package com.lorvemex.core.mail;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.MatchTextValueFilter;
import com.lorvemex.core.mail.store.EmailAttachment;
import com.lorvemex.core.mail.store.EmailAttachmentDescriptor;
import com.lorvemex.core.mail.store.IEmailAttachment;
import com.lorvemex.core.mail.store.IEmailAttachmentDescriptor;
import com.lorvemex.core.mail.store.IEmailAttachmentKey;
import com.lorvemex.core.mail.store.IEmailAttachmentServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Calendar;
import java.util.List;

/**
 * A utility class for helping with the operations conducted on the email attachments
 */
public class EmailAttachmentHelper
{
	/**
	 * The sub-directory within which the attachments will be generated
	 */
	public static final String EMAIL_ATTACHMENT_SUB_DIR = File.separatorChar + "Email" +
		File.separatorChar + "Attachment";

	/**
	 * An object of the logger
	 */
	private static Logger logger = Logger.getLogger(EmailAttachmentHelper.class.getName());

	/**
	 * Saves the the given email attachment as a file
	 * 
	 * @param attachment	The attachment object, whose related file is to be saved
	 *
	 * @throws IOException
	 */
	public static void saveFile(IEmailAttachment attachment) throws IOException
	{
		//	If the data of the attachment is already stored, no need to do it once again
		if(attachment.isDataStored()) return;

		String fileName = "";

		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		try
		{
			String dirName = buildDirectoryName(attachment.getKey());

			File dir = new File(dirName);
			if(!dir.exists())
			{
				dir.mkdirs();
			}

			// The directory name ends with a separator, so the reference id is appended directly
			// as the file name.
			fileName = dirName + attachment.getReferenceId();

			InputStream dataInputStream = attachment.getDataInputStream();
			if(dataInputStream == null)
			{
				throw new IOException("An input stream can not be obtained from the attachment");
			}

			File attachmentFile = new File(fileName);
			FileOutputStream fileOutputStream = new FileOutputStream(attachmentFile);
			bos = new BufferedOutputStream(fileOutputStream);
			bis = new BufferedInputStream(dataInputStream);

			byte[] buf = new byte[1024];
			int i = 0;
			// read returns -1 only at end of stream; each chunk writes just the i bytes actually
			// read.
			while((i = bis.read(buf)) != -1)
			{
				bos.write(buf, 0, i);
			}
		}
		catch(IOException e)
		{
			logger.log(Logger.LOG_ERROR, "Error saving image file: " + fileName, e);
			throw e;
		}
		finally
		{
			// Flushing before closing pushes the last buffered bytes to the file even when the
			// copy failed partway.
			if(bos != null)
			{
				bos.flush();
				bos.close();
			}
			if(bis != null) bis.close();
		}
	}

	/**
	 * Saves the the given email attachment as a file
	 *
	 * @param attachment	   The attachment object, whose related file is to be saved
	 *
	 * @throws IOException
	 */
	public static void saveTempFile(IEmailAttachment attachment) throws IOException
	{
		String fileName = "";
		ReadableByteChannel readableByteChannel = null;
		FileChannel fileChannel = null;
		try
		{
			String dirName = buildTempDirectoryName(attachment.getKey());

			File dir = new File(dirName);
			if (!dir.exists())
			{
				dir.mkdirs();
			}

			fileName = dirName + attachment.getReferenceId();

			InputStream dataInputStream = attachment.getDataInputStream();
			if (dataInputStream == null)
			{
				throw new IOException("An input stream can not be obtained from the attachment");
			}

			File attachmentFile = new File(fileName);
			readableByteChannel = Channels.newChannel(dataInputStream);
			FileOutputStream fileOutputStream = new FileOutputStream(attachmentFile);
			fileChannel = fileOutputStream.getChannel();

			// A single transfer copies at most Integer.MAX_VALUE bytes, about 2 GB; any remaining
			// input is not written.
			long count = fileChannel.transferFrom(readableByteChannel, 0, Integer.MAX_VALUE);
			assert count >= 0;
		}
		catch (IOException e)
		{
			logger.log(Logger.LOG_ERROR, "Error saving image file: " + fileName, e);
			throw e;
		}
		finally
		{
			if (fileChannel != null)
			{
				fileChannel.close();
			}
			if (readableByteChannel != null)
			{
				readableByteChannel.close();
			}
		}
	}

	/**
	 * Returns an input stream, from which the data of the given attachment can be read
	 * 
	 * @param attachment	The attachment, whose data input stream is to be obtained
	 * 
	 * @return				The resulting input stream
	 * 
	 * @throws IOException
	 */
	public static InputStream getInputStream(IEmailAttachment attachment) throws IOException
	{
		File file = getFile(attachment);
		return new FileInputStream(file);
	}

	/**
	 * Returns attachment and associates in session, file is loaded as Data
	 *
	 * @param  emailAttachmentKey The key of the email attachment to be loaded
	 * @param  lockType			  Lock type with which the object should be loaded
	 *
	 * @return				      Loaded email attachment
	 */
	public static IEmailAttachment loadAndAssociate(IEmailAttachmentKey emailAttachmentKey, LockType lockType)
		throws IOException, UnknownServerException, NoSuchRecordException, DatabaseException
	{
		IEmailAttachmentServer attachmentServer = (IEmailAttachmentServer)EntityServerProxy.getServer(EmailAttachment.ENTITY_QNAME);
		IEmailAttachment emailAttachment = null;

		try
		{
			// The first lookup is by the full key; if that record is absent, the fallback below
			// searches by reference id alone.
			emailAttachment = attachmentServer.load(emailAttachmentKey, lockType);
		}

		catch(NoSuchRecordException e)
		{
			//load using reference id
			if(emailAttachment == null)
			{
				//create list criteria and filter
				IListCriteria criteria = new ListCriteria();
				MatchTextValueFilter filter = new MatchTextValueFilter("referenceId", emailAttachmentKey.getReferenceId());
				criteria.getFilters().add(filter);

				//get list of elements using referenceId to load complete attachment
				java.util.List<IKeyedListElement> list = attachmentServer.listAll(criteria);

				// Several records may share a reference id; only the first listed is loaded, and
				// always with a read lock rather than the caller's lock type.
				if(list.size() > 0)
				{
					// Always picks the first element in the list
					IKeyedListElement listElement = list.get(0);
					IEmailAttachmentKey key = (IEmailAttachmentKey) listElement.getKey();
					emailAttachment = attachmentServer.load(key, LockType.READ_LOCK);
				}
			}

			//if email attachment is still not found, throw exception
			if(emailAttachment == null)
			{
				// Rethrowing the original exception keeps the caller's view the same as a plain
				// missing-record failure when the fallback also finds nothing.
				throw e;
			}
		}

		// When no data is held on the record, the stored file is attached as the data, so callers
		// get either the stored data or a File.
		if(emailAttachment.getData() == null)
		{
			try
			{
				// getFile throws IOException if the dated directory is missing, but it does not
				// check that the file itself exists.
				emailAttachment.setData(getFile(emailAttachment));
			}
			catch(PropertyValidationException e)
			{
				logger.log(Logger.LOG_ERROR, "Can not set the file as the data of the email attachment", e);
				throw new IOException("Can not set the file as the data of the email attachment");
			}
		}

		return emailAttachment;
	}
	
	/**
	 * Returns the file containing the data of the given attachment
	 * 
	 * @param attachment	The attachment, whose data file is to be obtained
	 * 
	 * @return				The resulting file
	 * 
	 * @throws IOException
	 */
	public static File getFile(IEmailAttachment attachment) throws IOException
	{
		String dirName = EmailAttachmentHelper.buildDirectoryName(attachment.getKey());
		
		File dir = new File(dirName);
		if(!dir.exists())
		{
			throw new IOException("The directory referenced with this attachment does not exists. " +
					"Please check if it may have been deleted or moved. Directory: " + dirName);
		}
		
		String fileName = dirName + attachment.getReferenceId();
		return new File(fileName);
	}

	/**
	 * Returns the file containing the data of the given attachment in the temp folder
	 *
	 * @param attachment	The attachment, whose data file is to be obtained
	 *
	 * @return				The resulting file, null if its directory does not exist
	 */
	public static File getTempFile(IEmailAttachment attachment)
	{
		String dirName = EmailAttachmentHelper.buildTempDirectoryName(attachment.getKey());

		File dir = new File(dirName);
		if(!dir.exists())
		{
			return null;
		}

		String fileName = dirName + attachment.getReferenceId();
		return new File(fileName);
	}
	
	/**
	 * Deletes the file containing the data of the attachment related to the given reference
	 * 
	 * @param key			The key reference of the attachment
	 * 
	 * @throws IOException
	 */
	public static void deleteFile(IEmailAttachmentKey key) throws IOException
	{
		try
		{

			String dirName = EmailAttachmentHelper.buildDirectoryName(key);

			File dir = new File(dirName);
			if(!dir.exists())
			{
				return;
			}

			//  On some file systems, file names are not case sensitive, so delete file under the given case plus all files with the same name in different cases
			//  This will also retrieve files which may have their extensions added (such as .zip for compressed versions of files)
			String bareFileName = key.getReferenceId().toLowerCase();
			// Comparison is done in lower case so that files differing only in case, or carrying
			// an extra extension such as ".zip", are removed too.
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				String fileName = files[i].getName().toLowerCase();

				if (fileName.equals(bareFileName) || fileName.startsWith(bareFileName + "."))
				{
					// Deletion stops at the first file that cannot be removed; files already
					// deleted stay deleted.
					if (!files[i].delete())
					{
						throw new IOException("Failed to delete email attachment file: " + dirName + fileName);
					}
				}
			}

			// Empty year, month and day directories are pruned, stopping at the attachment root
			// under the data home.
			deleteUptoAncestor(new File(FileUtils.normalizePath(PropertyRegistry.getApplicationDataHome() + File.separatorChar + EMAIL_ATTACHMENT_SUB_DIR)), dir);
		}
		catch(IOException e)
		{
			logger.log(Logger.LOG_WARNING, "Error deleting email attachment file", e);
			throw e;
		}
	}

	/**
	 * Deletes the file containing the data of the attachment related to the given reference
	 *
	 * @param key			The key reference of the attachment
	 *
	 * @throws IOException
	 */
	public static void deleteTempFile(IEmailAttachmentKey key) throws IOException
	{
		try
		{

			String dirName = EmailAttachmentHelper.buildTempDirectoryName(key);

			File dir = new File(dirName);
			if(!dir.exists())
			{
				return;
			}

			//  On some file systems, file names are not case sensitive, so delete file under the given case plus all files with the same name in different cases
			//  This will also retrieve files which may have their extensions added (such as .zip for compressed versions of files)
			String bareFileName = key.getReferenceId().toLowerCase();
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				String fileName = files[i].getName().toLowerCase();

				if (fileName.equals(bareFileName) || fileName.startsWith(bareFileName + "."))
				{
					if (!files[i].delete())
					{
						throw new IOException("Failed to delete email attachment file: " + dirName + fileName);
					}
				}
			}

			// The stop directory is the non-temp attachment root, while the pruning starts from a
			// directory under the temp folder.
			deleteUptoAncestor(new File(FileUtils.normalizePath(PropertyRegistry.getApplicationDataHome() + File.separatorChar + EMAIL_ATTACHMENT_SUB_DIR)), dir);
		}
		catch(IOException e)
		{
			logger.log(Logger.LOG_WARNING, "Error deleting email attachment file", e);
			throw e;
		}
	}

	/**
	 * Returns the file directory name for the given key
	 * 
	 * @param  key				Key of email attachment
	 * 
	 * @return					The resulting file
	 */
	public static String buildDirectoryName(IEmailAttachmentKey key)
	{
		// A key without a write date yields null, and callers then build paths that begin with
		// "null".
		if(key.getDateTimeWritten() == null) return null;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(key.getDateTimeWritten());
		
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar months are zero-based, so one is added; for example, a write date of 5 March
		// 2020 gives ".../2020/3/5/" with no zero padding.
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String date = String.valueOf(calendar.get(Calendar.DATE));

		// A configured Mail.Default.AttachmentFolder replaces the data-home location, but the
		// year, month and day layout stays the same.
		String attachmentFolder = PropertyRegistry.getCoreConfigs().getProperty("Mail.Default.AttachmentFolder");

		if (attachmentFolder != null)
		{
			return FileUtils.normalizePath(attachmentFolder + File.separatorChar + year + File.separatorChar + month +
				File.separatorChar + date + File.separatorChar);
		}
		// else default to mail folder in DATA_HOME
		return FileUtils.normalizePath(PropertyRegistry.getApplicationDataHome() + File.separatorChar + 
				EMAIL_ATTACHMENT_SUB_DIR + File.separatorChar + year + File.separatorChar + month +
				File.separatorChar + date + File.separatorChar);
	}

	/**
	 * Returns the file directory name for the given key in the temp folder
	 *
	 * @param  key				Key of email attachment
	 *
	 * @return					The resulting file
	 */
	private static String buildTempDirectoryName(IEmailAttachmentKey key)
	{
		if(key.getDateTimeWritten() == null) return null;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(key.getDateTimeWritten());

		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String date = String.valueOf(calendar.get(Calendar.DATE));

		// The temp folder name defaults to "temp" and sits under the application data home.
		String tempFolder = PropertyRegistry.getCoreConfigs().getProperty("Common.TemporaryFolder", "temp"); 					//Get the temporary folder
		return FileUtils.normalizePath(PropertyRegistry.getApplicationDataHome() + File.separatorChar + tempFolder +
				File.separatorChar + EMAIL_ATTACHMENT_SUB_DIR + File.separatorChar + year + File.separatorChar + month +
				File.separatorChar + date + File.separatorChar);
	}
	
	/**
	 * Given a directory it iteratively goes up the tree until a parent directory that is non-empty is found or until
	 * the stopDirectory is reached
	 *
	 * @param stopDirectory	Directory to stop processing at (ancestors will not be deleted)
	 * @param directory		The directory to check (deleting it if it is empty)
	 *
	 * @throws IOException
	 */
	private static void deleteUptoAncestor(File stopDirectory, File directory) throws IOException
	{
		// Canonical paths are compared so that different spellings of the same directory still
		// stop the upward pruning.
		if (stopDirectory.getCanonicalPath().equals(directory.getCanonicalPath()))
		{
			return;
		}
		String[] dirContents = directory.list();
		// Only an empty directory is removed before moving up to its parent; the first non-empty
		// ancestor ends the walk.
		if (dirContents.length <= 0)
		{
			File parentDir = directory.getParentFile();
			// The result of delete is ignored; the walk still continues to the parent.
			directory.delete();
			deleteUptoAncestor(stopDirectory, parentDir);
		}
	}

	/**
	 * Returns the attachment as the Attachment Descriptor
	 *
	 * @param  attachment		  The attachment
	 *
	 * @return					  The resulting attachment descriptor, null if an exception occurs.
	 */
	public static IEmailAttachmentDescriptor getAttachmentDescriptor(IEmailAttachment attachment)
	{
		EmailAttachmentDescriptor attachmentDescriptor = new EmailAttachmentDescriptor();
		try
		{
			attachmentDescriptor.setFilename(attachment.getFileName());
			attachmentDescriptor.setURI(attachment.getReferenceId());
			attachmentDescriptor.setSize(attachment.getContentLength());
			attachmentDescriptor.setDateTimeWritten(attachment.getDateTimeWritten());
			// Data held as a byte array means it is stored in the database; any other value,
			// including null, is reported as file-system storage.
			if(attachment.getData() instanceof byte[])
			{
				attachmentDescriptor.setStorageType("DATABASE");
			}
			else
			{
				attachmentDescriptor.setStorageType("FILE_SYSTEM");
			}

			return attachmentDescriptor;
		}
		catch(PropertyValidationException e)
		{
			//This exception is not expected, not thrown
			logger.log(Logger.LOG_ERROR, e.getMessage(),e);
		}
		// Null is returned only when a setter rejects a value.
		return null;
	}
}
