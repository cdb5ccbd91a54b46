/*
 * Holds the string codes and readable messages used to build DatabaseException instances, which
 * pass both to XMLException. Most codes have a message with the same name and an M_ prefix, but
 * some do not, and two messages have no code. DatabaseException's no-argument constructor uses
 * DATABASE, and every DatabaseLockException constructor uses LOCKED. The class holds only
 * constants, with no state or methods.
 */
package com.lorvemex.core.database;

/**
 * The list of standard error codes used for database exceptions.
 */
public class DatabaseErrorCodes {

    // ---------------------------------------------------------------------------------------------
    // Database Error/Exception codes.

    public static final String INVALID_KEY                         = "InvalidKey";
    /**
     * EMPTY_KEY and INVALID_KEY are separate codes, so a blank key and a malformed key can be told
     * apart by checking the code string.
     */
    public static final String EMPTY_KEY                           = "EmptyKey";
    public static final String EMPTY_PARAMETER                     = "EmptyParameter";
    /**
     * ALREADY_EXISTS goes with a message about a keyed item, while OBJECT_ALREADY_EXISTS further
     * down goes with a message about a named object.
     */
    public static final String ALREADY_EXISTS                      = "AlreadyExists";
    public static final String FAILED_TO_DELETE                    = "FailedToDelete";
    public static final String FAILED_TO_SAVE                      = "FailedToSave";
    public static final String FAILED_TO_LOAD                      = "FailedToLoad";
    public static final String FAILED_TO_CONNECT                   = "FailedToConnect";
    public static final String FAILED_TO_CREATE                    = "FailedToCreate";
    public static final String FAILED_TO_UPDATE                    = "FailedToUpdate";
    public static final String FAILED_TO_INSERT                    = "FailedToInsert";
    /**
     * The constant name says FAIL but the value says Failed, so code that matches on the string
     * must use FailedToLookupGUID. There is no M_ message for this code.
     */
    public static final String FAIL_TO_LOOKUP_GUID                 = "FailedToLookupGUID";
    public static final String INVALID_DATA                        = "InvalidData";
    public static final String INVALID_XML                         = "InvalidXml";
    public static final String UNSUPPORTED_OPERATION               = "UnsupportedOperation";
    /**
     * TABLE_DOES_NOT_EXIST, INDEX_CANNOT_BE_DROPPED and SEQUENCE_DOES_NOT_EXIST each have a
     * message with the same name. M_COLUMN_CANNOT_BE_DROPPED below has no code of its own.
     */
    public static final String TABLE_DOES_NOT_EXIST                = "TableDoesNotExist";
    public static final String INDEX_CANNOT_BE_DROPPED             = "IndexCannotBeDropped";
    public static final String SEQUENCE_DOES_NOT_EXIST             = "SequenceDoesNotExist";
    public static final String OBJECT_ALREADY_EXISTS               = "ObjectAlreadyExists";
    public static final String OBJECT_DOES_NOT_EXIST               = "ObjectDoesNotExist";
    /**
     * Begin, commit and rollback failures each get their own code. They are distinct from
     * COMMIT_CALLED_OUTSIDE_TRANSACTION, ROLLBACK_CALLED_OUTSIDE_TRANSACTION and
     * COMMIT_CALLED_ON_ROLLED_BACK_TRANSACTION, whose messages describe a call made outside a
     * transaction or on one already rolled back.
     */
    public static final String FAILED_TO_BEGIN_TRANSACTION         = "FailedToBeginTransaction";
    public static final String FAILED_TO_COMMIT_TRANSACTION        = "FailedToCommitTransaction";
    public static final String FAILED_TO_ROLLBACK_TRANSACTION      = "FailedToRollbackTransaction";
    public static final String UNKNOWN_LIST_METHOD                 = "UnknownListMethod";
    public static final String FAILED_TO_CREATE_STATEMENT          = "FailedToCreateStatement";
    public static final String INVALID_DATA_ACCESS_SESSION         = "InvalidDataAccessSession";
    public static final String COMMIT_CALLED_OUTSIDE_TRANSACTION   = "CommitCalledOutsideTransaction";
    public static final String ROLLBACK_CALLED_OUTSIDE_TRANSACTION = "RollbackCalledOutsideTransaction";
    public static final String CONFIGURATION_ERROR                 = "ConfigurationError";
    /**
     * The matching message gives no detail and points to the error log. DatabaseException itself
     * stores the vendor code of an SQLException cause and any problem SQL next to the code.
     */
    public static final String SQL_EXCEPTION                       = "SQLException";
    public static final String INVALID_SQL                         = "InvalidSQL";
    public static final String FAILED_TO_LOAD_META_DATA            = "FailedToLoadMetaData";
    public static final String FAILED_TO_LOAD_FILTER_DATA          = "FailedToLoadFilterData";
    public static final String NO_ENTITY_MAPPING                   = "NoEntityMapping";
    public static final String INVALID_ENTITY_MAPPING              = "InvalidEntityMapping";
    public static final String NO_DATABASE_SERVER                  = "NoDatabaseServer";
    /**
     * DATABASE_NOT_AVAILABLE has no M_ message constant, so callers pass their own text.
     */
    public static final String DATABASE_NOT_AVAILABLE              = "DatabaseNotAvailable";
    public static final String FAILED_TO_LIST                      = "FailedToList";
    public static final String FAILED_TO_GET_CONNECTION            = "FailedToGetConnection";
    /**
     * The value is MustBeTimestampedEntity, which is longer than the constant name. Its message
     * ties it to insert-new mode on timestamped entities.
     */
    public static final String MUST_BE_TIMESTAMPED                 = "MustBeTimestampedEntity";
    /**
     * NO_CURRENT_SESSION has no message constant, while NO_CURRENT_CONNECTION on the next line
     * does.
     */
    public static final String NO_CURRENT_SESSION                  = "NoCurrentSession";
    public static final String NO_CURRENT_CONNECTION               = "NoCurrentConnection";
    public static final String MUST_HAVE_PURGE_DATE_MAPPING        = "MustHavePurgeDateMapping";
    /**
     * This is the only value here that contains a space rather than being one camel-case word, and
     * it has no M_ message.
     */
    public static final String UNSUPPORTED_DATABASE                = "Unsupported Database";
    /**
     * SESSION_ALREADY_OPEN has no M_ message constant.
     */
    public static final String SESSION_ALREADY_OPEN                = "SessionAlreadyOpen";
    public static final String COMMIT_CALLED_ON_ROLLED_BACK_TRANSACTION = "CommitCalledOnRolledBackTransaction";
    public static final String INVALID_SERVER_NAME                 = "InvalidServerName";
    public static final String INVALID_SERVER_TYPE                 = "InvalidServerType";
    /**
     * The value is the upper-case word LOCKED, not camel case. DatabaseLockException passes this
     * code from every one of its constructors.
     */
    public static final String LOCKED                              = "LOCKED";
    public static final String TRANSFORM_FAILED                    = "TransformFailed";
    public static final String FAILED_TO_INDEX_DATA                = "FailedToIndexData";
    public static final String UNSUPPORTED_VERSION                 = "UnsupportedVersion";
    public static final String CONNECTION_NOT_INITIALISED          = "ConnectionNotInitialised";
    public static final String ITEM_DOES_NOT_EXIST                 = "ItemDoesNotExist";
    public static final String UNKNOWN_SERVER                      = "UnknownServer";
    public static final String UNKNOWN_ENTITY                      = "UnknownEntity";
    public static final String UNKNOWN_LIST_FILTER                 = "UnknownListFilter";
    /**
     * The no-argument DatabaseException constructor uses this code with a null message, so
     * M_DATABASE is not applied automatically there.
     */
    public static final String DATABASE                            = "Database";
    public static final String LOCKED_BY_USER                      = "LockedByUser";
    public static final String DATA_EXPORT                         = "DataExport";
    public static final String DATA_IMPORT                         = "DataImport";
    /**
     * DATA_EXPORT_SIZE_LIMIT_EXCEEDED has no message constant.
     */
    public static final String DATA_EXPORT_SIZE_LIMIT_EXCEEDED     = "DataExportSizeLimitExceeded";
    public static final String FAILED_TO_CREATE_DIRECTORY          = "FailedToCreateDirectory";
    public static final String INVALID_FILENAME                    = "InvalidFilename";

    // ---------------------------------------------------------------------------------------------
    // Database Error/Exception messages.

    public static final String M_INVALID_KEY                       = "The specified key is invalid.";
    public static final String M_EMPTY_KEY                         = "The specified key is empty.";
    public static final String M_EMPTY_PARAMETER                   = "The specified parameter is empty.";
    public static final String M_ALREADY_EXISTS                    = "An item with that key already exists.";
    public static final String M_FAILED_TO_DELETE                  = "Failed to delete item.";
    public static final String M_FAILED_TO_SAVE                    = "Failed to save item.";
    public static final String M_FAILED_TO_LOAD                    = "Failed to load item.";
    public static final String M_FAILED_TO_CONNECT                 = "Failed to connect to data store.";
    public static final String M_FAILED_TO_CREATE                  = "Failed to create item.";
    public static final String M_FAILED_TO_UPDATE                  = "Failed to update item.";
    public static final String M_FAILED_TO_INSERT                  = "Failed to insert item.";
    public static final String M_INVALID_DATA                      = "Invalid data.";
    public static final String M_INVALID_XML                       = "Invalid XML.";
    public static final String M_UNSUPPORTED_OPERATION             = "This server does not support the requested operation.";
    public static final String M_TABLE_DOES_NOT_EXIST              = "The table requested does not exist.";
    public static final String M_INDEX_CANNOT_BE_DROPPED           = "The index cannot be dropped.";
    public static final String M_SEQUENCE_DOES_NOT_EXIST           = "The sequence requested does not exist.";
    public static final String M_OBJECT_ALREADY_EXISTS             = "An object with that name already exists.";
    public static final String M_OBJECT_DOES_NOT_EXIST             = "An object with that name does not exist.";
    /**
     * Unlike most messages here, this one has no closing full stop; the same is true of
     * M_INVALID_SQL, M_FAILED_TO_LOAD_FILTER_DATA and M_CONNECTION_NOT_INITIALISED. Code that
     * appends text should not assume a full stop is there.
     */
    public static final String M_FAILED_TO_BEGIN_TRANSACTION       = "Failed to begin transaction";
    public static final String M_FAILED_TO_COMMIT_TRANSACTION      = "Failed to commit transaction.";
    public static final String M_FAILED_TO_ROLLBACK_TRANSACTION    = "Failed to rollback transaction.";
    public static final String M_UNKNOWN_LIST_METHOD               = "The specified list method is unknown.";
    public static final String M_FAILED_TO_CREATE_STATEMENT        = "Failed to create statement.";
    public static final String M_INVALID_DATA_ACCESS_SESSION       = "Invalid data access session.";
    public static final String M_COMMIT_CALLED_OUTSIDE_TRANSACTION = "Commit called outside a transaction.";
    public static final String M_ROLLBACK_CALLED_OUTSIDE_TRANSACTION = "Rollback called outside a transaction.";
    public static final String M_CONFIGURATION_ERROR               = "Configuration error with database mappings.";
    public static final String M_SQL_EXCEPTION                     = "SQL Exception - please see error log for details.";
    public static final String M_INVALID_SQL                       = "Invalid SQL";
    public static final String M_FAILED_TO_LOAD_META_DATA          = "Failed to load meta data.";
    public static final String M_FAILED_TO_LOAD_FILTER_DATA        = "Failed to load filter metadata";
    public static final String M_NO_ENTITY_MAPPING                 = "No entity mapping exists for the entity.";
    public static final String M_INVALID_ENTITY_MAPPING            = "The mapping for the entity is invalid.";
    public static final String M_NO_DATABASE_SERVER                = "No server exists for the entity.";
    public static final String M_FAILED_TO_LIST                    = "Failed to invoke list method.";
    public static final String M_FAILED_TO_GET_CONNECTION          = "Failed to get connection.";
    /**
     * This is a String.format pattern whose %s takes the timeout. For example, formatting it with
     * 3000 gives "Failed to get connection; timeout after 3000ms." No code constant shares its
     * full name.
     */
    public static final String M_FAILED_TO_GET_CONNECTION_TIMEOUT  = "Failed to get connection; timeout after %sms.";
    public static final String M_MUST_BE_TIMESTAMPED               = "Insert new mode only supported for timestamped entities.";
    public static final String M_MUST_HAVE_PURGE_DATE_MAPPING      = "No purge date property mapping exists for the entity.";
    public static final String M_NO_CURRENT_CONNECTION             = "No current connection.";
    public static final String M_INVALID_SERVER_NAME               = "Invalid server name.";
    public static final String M_INVALID_SERVER_TYPE               = "Invalid server type.";
    /**
     * DatabaseLockException's no-argument constructor passes a null message, so this text is not
     * used there by default.
     */
    public static final String M_LOCKED                            = "Database locked.";
    public static final String M_TRANSFORM_FAILED                  = "Transform failed.";
    public static final String M_FAILED_TO_INDEX_DATA              = "Failed to index data.";
    public static final String M_COMMIT_CALLED_ON_ROLLED_BACK_TRANSACTION = "Commit was called on a rolled back transaction.";
    /**
     * The pattern uses MessageFormat-style {0} placeholders rather than the %s of the timeout
     * message, so String.format would leave them untouched.
     */
    public static final String M_UNSUPPORTED_VERSION               = "This server requires a minimum entity mapping version of {0}, trying to use version {0}.";
    /**
     * There is no COLUMN_CANNOT_BE_DROPPED code in this class to go with this message.
     */
    public static final String M_COLUMN_CANNOT_BE_DROPPED          = "The Column cannot be dropped.";
    public static final String M_CONNECTION_NOT_INITIALISED        = "Connection is not initialised";
    public static final String M_ITEM_DOES_NOT_EXIST               = "Item does not exist.";
    public static final String M_UNKNOWN_SERVER                    = "Unknown server.";
    public static final String M_UNKNOWN_ENTITY                    = "Unknown entity.";
    public static final String M_DATABASE                          = "Database.";
    public static final String M_UNKNOWN_LIST_FILTER               = "Unknown list filter.";
    public static final String M_LOCKED_BY_USER                    = "Locked by user.";
    public static final String M_DATA_EXPORT                       = "Data export.";
    public static final String M_DATA_IMPORT                       = "Data import.";
    public static final String M_FAILED_TO_CREATE_DIRECTORY        = "Failed to create directory.";
    public static final String M_INVALID_FILENAME                  = "Missing or invalid filename.";

}
