/*
 * Catalogue of numeric SMTP reply codes plus two custom four-digit login codes, each with a
 * readable description, and a lookup that finds a code inside free-form error text.
 * MailExceptionUtils calls parse on JavaMail exception messages and stores the matched code and
 * description on a MailServerException. Those code values then drive evaluateExceptionPersistence,
 * isAuthenticationFailure and isInvalidEmailAddress.
 */
package com.lorvemex.core.mail;

public enum SMTPCode {
	SMTP_101_CANNOT_OPEN_CONNECTION(101,"Cannot open connection"),
	SMTP_111_CONNECTION_REFUSED(111,"Connection refused"),
	SMTP_211_SYSTEM_STATUS_OR_HELP_REPLY(211,"System Status message or System Help Reply"),
	SMTP_214_HELP_REPLY_MESSAGE(214,"Help Reply message"),
	SMTP_220_SERVER_SERVICE_RUNNING(220,"Server service is running"),
	SMTP_221_DNS_CLOSING_CHANNEL(221,"The domain service is closing the transmission channel"),
	SMTP_250_OK(250,"Requested mail action OK completed"),
	SMTP_251_USER_NOT_LOCAL_WILL_FORWARD(251,"User not local will forward"),
	SMTP_252_CANNOT_VRFY(252,"Cannot VRFY"),
	SMTP_354_START_MAIL_INPUT(354,"Start mail input"),
	SMTP_420_TIMEOUT(420,"Timeout"),
	SMTP_421_SERVICE_NOT_AVAILABLE_RETRY(421,"Service not available, try again later"),
	SMTP_422_RRECIPIENT_OVER_QUOTA(422,"Recipient\u2019s mailbox is over quota or size of the message is too large"),
	SMTP_431_SERVER_DISK_FULL(431,"The recipient\u2019s mail server is experiencing a Disk Full condition"),
	SMTP_432_EXCHAGE_QUEUE_STOPPED(432,"The recipient\u2019s Exchange Server incoming mail queue has been stopped"),
	SMTP_441_SERVER_NOT_RESPONDING(441,"The recipient\u2019s server is not responding"),
	SMTP_442_CONNECTION_DROPPING(442,"The connection was dropped during transmission."),
	SMTP_446_MAXIMUM_HOP_COUNT_EXEEDED(446,"The maximum hop count was exceeded for the message"),
	SMTP_447_OUTGOING_MESSAGE_TIMEOUT(447,"Your outgoing message timed out"),
	SMTP_449_ROUTING_ERROR(449,"Routing error"),
	SMTP_450_REQUESTED_ACTION_NOT_TAKEN_NO_MAILBOX(450,"Requested action not taken: The mailbox was unavailable at the remote end"),
	/**
	 * The only code evaluateExceptionPersistence treats as temporary; every other server code is
	 * classed as permanent.
	 */
	SMTP_451_REQUESTED_ACTION_ABORTED(451,"Requested action aborted: Local error in processing"),
	SMTP_452_REQUESTED_ACTION_NOT_TAKEN_INSUFFICIENT_STORAGE(452,"Requested action not taken: Insufficient storage."),
	SMTP_465_CODE_PAGE_UNAVAILABLE(465,"Code Page unavailable on the recipient server"),
	SMTP_471_LOCAL_ERROR_WITH_SENDING_SERVER(471,"Local error with the sending server"),
	SMTP_500_SYNTAX_ERROR_OR_COMMAND_NOT_RECOGNIZED(500,"Syntax error command not recognized"),
	SMTP_501_SYNTAX_ERROR_IN_PARAMETERS(501,"Syntax error in parameters or arguments"),
	SMTP_502_COMMAND_NOT_IMPLEMENTED(502,"Command not implemented"),
	SMTP_503_BAD_SEQUENCE_OF_COMMANDS(503,"Bad sequence of commands"),
	SMTP_504_COMMAND_PARAMETER_NOT_IMPLEMENTED(504,"Command parameter not implemented"),
	SMTP_510_BAD_EMAIL_ADDRESS(510,"Bad Email Address"),
	SMTP_511_BAD_EMAIL_ADDRESS(511,"Bad Email Address"),
	SMTP_512_HOST_NOT_FOUND_FOR_RECIPIENT(512,"The host server for the recipient\u2019s domain name cannot be found (DNS error)"),
	SMTP_513_ADDRESS_TYPE_INCORRECT(513,"Address type is incorrect/ Relaying denied or Authentication required"),
	SMTP_523_MESSAGES_TOO_LARGE_FOR_MAILBOX(523,"The Recipient\u2019s mailbox cannot receive messages this big"),
	/**
	 * MailExceptionUtils also sets this code directly on authentication failures, and
	 * isAuthenticationFailure recognises it there.
	 */
	SMTP_530_AUTHENTICATION_REQUIRED(530,"Authentication is required"),
	SMTP_541_MESSAGE_REJECTED(541,"The recipient rejected your message"),
	/**
	 * The code isInvalidEmailAddress tests for.
	 */
	SMTP_550_REQUESTED_ACTION_NOT_TAKEN_NO_MAILBOX(550,"Requested actions not taken as the mailbox is unavailable(local server)"),
	SMTP_551_USER_NOT_LOCAL_RELAY_DENIED(551,"User not local or invalid address/Relay denied"),
	SMTP_552_REQUESTED_ACTIONS_ABORTED(552,"Requested mail actions aborted: Exceeded storage allocation."),
	SMTP_553_REQUESTED_ACTION_NOT_TAKEN(553,"Requested action not taken: Mailbox name invalid"),
	SMTP_554_TRANSACTION_FAILED(554,"Transaction failed"),
	SMTP_571_IT_HAS_BEEN_TOLD_NOT_TO_WORK_WITH_YOU(571,"I have been told not to work with you !!!"),

	/**
	 * These values lie beyond the three-digit SMTP range and match the two constants of POP3Code.
	 */
	CUSTOM_4530_INSUFFICIENT_LOGIN_DETAILS(4530,"Insufficient Login Details"),
	CUSTOM_4531_AUTHENTICATION_FAILED(4531,"Authentication failed"),
	
	;
	
	private final int code;
	private final String description;

	public int code() {
		return code;
	}

	public String description() {
		return description;
	}

	private SMTPCode(int code, String description) {
		
		this.code=code;
		this.description=description;
			
	}
	

	/**
	 * Scans the constants in declaration order and returns the first whose code occurs as a
	 * substring anywhere in the message, or null for a null message or no match. For example, "550
	 * mailbox unavailable" yields SMTP_550. Digits are matched without word boundaries, so a digit
	 * run anywhere in the text counts as well, and declaration order decides which constant wins.
	 */
	public static SMTPCode parse(String message) {
		if(null==message) {
			return null;
		}
		for(SMTPCode code : values()) {
			if(message.contains(String.valueOf(code.code()))) {
				return code;
			}
		}
		return null;
	}

}
