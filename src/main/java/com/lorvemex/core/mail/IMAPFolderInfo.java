package com.lorvemex.core.mail;

import com.lorvemex.core.jaxb.DateAdapter;
import com.lorvemex.core.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Persisted resume state for one IMAP folder, serialised through JAXB field access. Unset UID
 * values read as -1 and an unset enabled flag reads as true.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="IMAPFolderInfo", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="imapFolderInfo", namespace="http://www.lorvemex.com/core")
public class IMAPFolderInfo {

	@XmlAttribute
	private String folderName;

	@XmlAttribute
	private Boolean enabled = true;

	@XmlAttribute
	private Long lastMessageUIDValidity;

	@XmlAttribute
	private Long lastMessageUID;

	@XmlAttribute
	@XmlJavaTypeAdapter(DateAdapter.class)
	private Date lastMessageReceivedDate;
	
	/**
	 * Identifiers of messages whose received date equals lastMessageReceivedDate, used to skip
	 * duplicates when a date search includes that same date.
	 */
	@XmlElementWrapper(name="messageIdentifiers")
	@XmlElement(name="identifier")
	private List<String> messageIdentifiers = null;

	public IMAPFolderInfo() {
	}

	public IMAPFolderInfo(String folderName, boolean enabled) {
		this.folderName = folderName;
		this.enabled = enabled;
	}
	
	public IMAPFolderInfo(String folderName, long lastMessageUID, long lastMessageUIDValidity, Date lastMessageReceivedDate, boolean enabled) {
		this.folderName = folderName;
		this.enabled = enabled;
		this.lastMessageUIDValidity = lastMessageUIDValidity;
		this.lastMessageUID = lastMessageUID;
		this.lastMessageReceivedDate = lastMessageReceivedDate;
	}

	/**
	 * getFolderName
	 *
	 * @return the folderName
	 */
	public String getFolderName() {
		return folderName;
	}

	/**
	 * setFolderName
	 *
	 * @param folderName the folderName to set
	 */
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * getEnabled
	 *
	 * @return the enabled - default value is true
	 */
	public boolean getEnabled() {
		// A null value, for example from XML that omits the attribute, is treated as enabled.
		return enabled == null? true: enabled;
	}

	/**
	 * setEnabled
	 *
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * getLastMessageUIDValidity
	 *
	 * @return the lastMessageUIDValidity
	 */
	public long getLastMessageUIDValidity() {
		// -1 means no stored validity, which makes the receiver fall back to the date search.
		return lastMessageUIDValidity == null ? -1 : lastMessageUIDValidity;
	}

	/**
	 * setLastMessageUIDValidity
	 *
	 * @param lastMessageUIDValidity the lastMessageUIDValidity to set
	 */
	public void setLastMessageUIDValidity(long lastMessageUIDValidity) {
		this.lastMessageUIDValidity = lastMessageUIDValidity;
	}

	/**
	 * getLastMessageUID
	 *
	 * @return the lastMessageUID, -1 when not set
	 */
	public long getLastMessageUID() {
		return lastMessageUID == null ? -1 : lastMessageUID;
	}

	/**
	 * setLastMessageUID
	 *
	 * @param lastMessageUID the lastMessageUID to set
	 */
	public void setLastMessageUID(long lastMessageUID) {
		this.lastMessageUID = lastMessageUID;
	}

	/**
	 * getLastMessageReceivedDate
	 *
	 * @return the lastMessageReceivedDate
	 */
	public Date getLastMessageReceivedDate() {
		return lastMessageReceivedDate;
	}

	/**
	 * getMessageIdentifiers : return list of identifiers of the Messages with date = lastMessageReceivedDate 
	 * 
	 * @return the messageIdentifiers
	 */
	public List<String> getMessageIdentifiers() {
		// Created lazily so callers never get null, including after unmarshalling XML that had no
		// identifiers.
		if (messageIdentifiers == null) 
			messageIdentifiers = new ArrayList<>();
		return messageIdentifiers;
	}

	/**
	 * addMessageIdentifier save the Message identifier if 'received' date is equals to 'lastMessageReceivedDate' or greater
	 * 
	 * @param received
	 * @param identifier
	 */
	public void addMessageIdentifier(Date received, String identifier) {
		// Null arguments are ignored, so the stored state is left unchanged.
		if (received == null || identifier == null)
			return;

		if (this.lastMessageReceivedDate == null) {
			this.lastMessageReceivedDate = received;
			getMessageIdentifiers().add(identifier);
		} else {
			// Only the newest received date is kept. An equal date adds to the identifier list, a
			// newer date replaces the list, and an older date is ignored.
			int comp = DateUtils.compareDates(this.lastMessageReceivedDate, received);
			if (comp == 0) {
				getMessageIdentifiers().add(identifier);
			} else if (comp < 0) {
				this.lastMessageReceivedDate = received;
				getMessageIdentifiers().clear();
				getMessageIdentifiers().add(identifier);
			} 
		}
	}
	
}
