package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.upgrades.BaseDBUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.xml.namespace.QName;

/**
 * This is the base upgrade for upgrading from a meta model without a name space to a meta model with a name space
 * 
 */
public abstract class BaseDBNamespaceUpgrade extends BaseDBUpgrade {

  /**
   * Constructs an upgrade for adding a namespace to an existing meta model.
   * 
   * @throws DatabaseException Thrown if either pre or post upgrade entity mapping cannot found.
   */
  public BaseDBNamespaceUpgrade() throws DatabaseException {

    // The mapping resources are resolved through the class loader of the concrete subclass, so the
    // paths are looked up relative to that loader's classpath rather than this base class.
    ClassLoader cl = this.getClass().getClassLoader();
    String preUpdateURL = getPreUpdateEntityMappingURL();
    URL preURL = cl.getResource(preUpdateURL);
    // A missing resource is reported here by name, before any parsing, so the message says which
    // of the two mappings could not be found.
    if (preURL == null) {

      throw new DatabaseException("ConfigurationError", "Failed to find pre upgrade entity mapping: " + preUpdateURL);
    }

    String postUpdateURL = getPostUpdateEntityMappingURL();
    URL postURL = cl.getResource(postUpdateURL);
    if (postURL == null) {

      throw new DatabaseException("ConfigurationError", "Failed to find post upgrade entity mapping: " + postUpdateURL);
    }

    IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();
    try {

      // Both mappings are parsed before either is set, so a failure on the post mapping leaves
      // neither one installed.
      IEntityMapping preMapping = (IEntityMapping) deserializer.createFromXML(preURL.openStream());
      IEntityMapping postMapping = (IEntityMapping) deserializer.createFromXML(postURL.openStream());

      setPreUpgradeEntityMapping(preMapping);
      setPostUpgradeEntityMapping(postMapping);
    } catch (Exception ex) {

      // Any parse or cast failure, including a document that is not an entity mapping, is wrapped
      // as a configuration error with the cause attached.
      throw new DatabaseException("ConfigurationError", "Failed to load entity mappings for performing upgrade", ex);
    }
  }

  /**
   * Stamps every row of the mapped table with this entity's QName string; the statement has no
   * WHERE clause, so all rows get the same value.
   */
  public void executePostUpgrade(IDBConnection connection, IEntityMapping entityMapping) throws DatabaseException {

    IQueryTranslator translator = connection.getQueryTranslator();

    String entityNameColumn = translator.escapeReservedWords("Entity_Name");
    // The QName's string form includes the namespace in braces, for example "{ns}local", which is
    // what gives existing rows their namespace.
    String entityNameConstant = translator.quoteText(getEntityQName().toString());
    String tableName = translator.escapeReservedWords(entityMapping.getTableName());

    PreparedStatement stmt = null;
    try {

      stmt = connection.prepareStatement("UPDATE " + tableName + " SET " + entityNameColumn + " = " + entityNameConstant, false);
      stmt.executeUpdate();
    } catch (SQLException e) {

      Logger logger = Logger.getLogger(this.getClass().getName());
      logger.log(Logger.LOG_ERROR, "Error running update SQL for " + entityMapping.getTableName(), e);
      throw new DatabaseException("UpgradeError", "Error running update SQL for " + entityMapping.getTableName(), e);
    } finally {

      if (stmt != null) {

        try {

          stmt.close();
        } catch (SQLException e) {

        }
      }
    }
  }

  /**
   * Returns the URL of the pre upgrade entity mapping.
   * 
   * @return The URL of the pre upgrade entity mapping, not null.
   */
  protected abstract String getPreUpdateEntityMappingURL();

  /**
   * Returns the URL of the post upgrade entity mapping.
   * 
   * @return The URL of the post upgrade entity mapping, not null.
   */
  protected abstract String getPostUpdateEntityMappingURL();

  /**
   * Returns the entity QName of the entity to which the mapping corresponds.
   * 
   * @return The entity QName of the entity which can be backed by the mapping, not null.
   */
  protected abstract QName getEntityQName();
}
