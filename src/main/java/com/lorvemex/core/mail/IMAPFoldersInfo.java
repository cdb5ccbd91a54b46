package com.lorvemex.core.mail;

import com.lorvemex.core.jaxb.SimpleMapAdapter;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Resume state for all IMAP folders of a mailbox, keyed by folder name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="IMAPFoldersInfo", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="imapFoldersInfo", namespace="http://www.lorvemex.com/core")
public class IMAPFoldersInfo {
	
	@XmlJavaTypeAdapter(SimpleMapAdapter.class)
	private Map<String, IMAPFolderInfo> folders = new HashMap<String, IMAPFolderInfo>();
	
	public IMAPFoldersInfo() {
	}

	/**
	 * Returns the information for the folder, optionally creating it when absent.
	 * 
	 * @param folder
	 * @param createIfAbsent
	 * @return the folder information, or null if absent and not created
	 */
	public IMAPFolderInfo getFolderInfo(String folder, boolean createIfAbsent) {
		// Entries created here start enabled with no UID, validity or date, so the first fetch for
		// them uses the date search from now.
		IMAPFolderInfo result = folders.get(folder);
		if (result == null && createIfAbsent) {
			folders.put(folder, result = new IMAPFolderInfo(folder, true));
		}
		return result;
	}

	/**
	 * Removes the information for the given folders.
	 * 
	 * @param folder
	 */
	public void cleanUpFolderInfo(String ... folder) {
		// Null arrays and null names are skipped, and names with no entry are ignored.
		if (folder != null) {
			for (String folderName: folder) {
				if (folderName != null) {
					folders.remove(folderName);
				}
			}
		}
	}
	
	/**
	 * Stores the last message UID and UID validity for the folder.
	 * 
	 * @param folderName
	 * @param lastMessageUID
	 * @param lastMessageUIDValidity
	 * @param enabled
	 */
	public IMAPFolderInfo updateFolderInfo(String folderName, long lastMessageUID, long lastMessageUIDValidity, boolean enabled) {
		// Creates the entry if missing. The enabled argument is applied, and the received date
		// and identifiers are left as they were.
		IMAPFolderInfo entry = getFolderInfo(folderName, true);

		entry.setFolderName(folderName);
		entry.setLastMessageUID(lastMessageUID);
		entry.setLastMessageUIDValidity(lastMessageUIDValidity);
		entry.setEnabled(enabled);

		return entry;
	}
	
}
