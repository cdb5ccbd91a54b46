/*
 * Lists sequence number statuses together with their recipient statuses, including statuses with
 * no recipient and recipients with no matching status. It builds a subquery that stands in for the
 * entity's table and joins recipient rows through the subquery's Recipient_Id column under the
 * alias recipient. It then fills in default sort keys and runs the paged list inside a transaction
 * taken from the current session.
 */
package com.lorvemex.core.sequenceNumber.status;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.EntityJoin;
import com.lorvemex.core.database.list.IEntityJoin;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IPropertyJoinProperty;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.SortDirection;

import java.util.List;

/**
 * The database implementation of the SequenceNumberStatus server.
 */
public class SequenceNumberStatusDBServer extends BaseDBServer<ISequenceNumberStatusKey, ISequenceNumberStatus>
    implements ISequenceNumberStatusServer {

  /** API method for listing all sequence numbers. */
  public static final String LIST_ALL_METHOD = "listAll";

  /** {@inheritDoc} */
  @Override
  public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
    IDataAccessSession session = DataAccessContext.getCurrentSession();

    // The transaction is committed in the finally block, so it ends whether the listing returns or
    // throws.
    IDataAccessTransaction transaction = session.beginTransaction();
    // Columns with the recipient: prefix are read through the join aliased recipient that is added
    // below; the others come from the virtual table.
    String[] columns = new String[] {
        "lastUpdated",
        "source",
        "sourceApplication",
        "topic",
        "latestIssued",
        "recipient:source",
        "recipient:sourceApplication",
        "recipient:topic",
        "recipient:recipient",
        "recipient:latestReceived",
        "recipient:missings",
        "recipient:lastCommunication",
        "recipient:lastUpdated"
    };

    // A union of a left and a right outer join, giving the rows of a full outer join.
    StringBuilder virtualTable = new StringBuilder();
    // Example: a status with two matching recipients yields the same two rows from both halves,
    // and UNION collapses them to two. A status with no recipient yields one row with a null
    // Recipient_Id. A recipient with no status yields one row whose status columns are null.
    virtualTable.append("(");
    virtualTable.append("SELECT");
    virtualTable.append(" sns.ID AS ID,");
    virtualTable.append(" sns.Last_Updated AS Last_Updated,");
    virtualTable.append(" sns.Source AS Source,");
    virtualTable.append(" sns.Source_Application AS Source_Application,");
    virtualTable.append(" sns.Topic AS Topic,");
    virtualTable.append(" sns.Latest_Issued AS Latest_Issued,");
    // Only the recipient ID is carried here; the remaining recipient fields are fetched by the
    // join on this column.
    virtualTable.append(" rsns.ID AS Recipient_Id");
    virtualTable.append(" FROM SequenceNumberStatuses sns");
    virtualTable.append(" LEFT OUTER JOIN RcptSequenceNumberStatuses rsns");
    virtualTable.append(" ON rsns.Source = sns.Source");
    virtualTable.append(" AND rsns.Source_Application = sns.Source_Application");
    virtualTable.append(" AND rsns.Topic = sns.Topic");
    // Plain UNION rather than UNION ALL, so the matched rows that both halves produce appear once.
    virtualTable.append(" UNION ");
    virtualTable.append("SELECT");
    virtualTable.append(" sns.ID AS ID,");
    virtualTable.append(" sns.Last_Updated AS Last_Updated,");
    virtualTable.append(" sns.Source AS Source,");
    virtualTable.append(" sns.Source_Application AS Source_Application,");
    virtualTable.append(" sns.Topic AS Topic,");
    virtualTable.append(" sns.Latest_Issued AS Latest_Issued,");
    virtualTable.append(" rsns.ID AS Recipient_Id");
    virtualTable.append(" FROM SequenceNumberStatuses sns");
    virtualTable.append(" RIGHT OUTER JOIN RcptSequenceNumberStatuses rsns");
    virtualTable.append(" ON rsns.Source = sns.Source");
    virtualTable.append(" AND rsns.Source_Application = sns.Source_Application");
    virtualTable.append(" AND rsns.Topic = sns.Topic");
    virtualTable.append(")");
    try {
      IInMemoryPagedListDAO list = session.createListDAO();
      list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
      list.setDataColumns(columns);
      list.setEntityQName(SequenceNumberStatus.ENTITY_QNAME);
      // The subquery replaces the entity's table name, so the listed rows are those of the union
      // rather than of SequenceNumberStatuses alone.
      list.setReplaceTableName(virtualTable.toString());
      // A left outer join keeps rows whose Recipient_Id is null, that is, statuses without any
      // recipient.
      IEntityJoin leftJoin = new EntityJoin("recipient", RecipientSequenceNumberStatus.ENTITY_QNAME, new String[] { "Recipient_Id" }, new String[] { "id" }, JoinType.LEFT_OUTER_JOIN);
      ((IPropertyJoinProperty) leftJoin.getJoinProperties().get(0)).setFixedFromProperty(true);
      list.addJoin(leftJoin);
      list.setCacheable(false);
      // Default sort keys are appended only when the caller has not already sorted on them, so
      // orderings the caller chose come first; the criteria object passed in is modified. Each
      // status column is followed by its recipient counterpart, which orders the rows whose status
      // columns are null because they come from a recipient with no status.
      if (!criteria.containsOrderByProperty("sourceApplication")) {
        criteria.addOrderByProperty(new OrderByProperty("sourceApplication", SortDirection.ASCENDING));
      }
      if (!criteria.containsOrderByProperty("recipient:sourceApplication")) {
        criteria.addOrderByProperty(new OrderByProperty("recipient:sourceApplication", SortDirection.ASCENDING));
      }
      if (!criteria.containsOrderByProperty("topic")) {
        criteria.addOrderByProperty(new OrderByProperty("topic", SortDirection.ASCENDING));
      }
      if (!criteria.containsOrderByProperty("recipient:topic")) {
        criteria.addOrderByProperty(new OrderByProperty("recipient:topic", SortDirection.ASCENDING));
      }
      if (!criteria.containsOrderByProperty("source")) {
        criteria.addOrderByProperty(new OrderByProperty("source", SortDirection.ASCENDING));
      }
      if (!criteria.containsOrderByProperty("recipient:source")) {
        criteria.addOrderByProperty(new OrderByProperty("recipient:source", SortDirection.ASCENDING));
      }
      if (!criteria.containsOrderByProperty("recipient:recipient")) {
        criteria.addOrderByProperty(new OrderByProperty("recipient:recipient", SortDirection.ASCENDING));
      }

      return list.list(criteria);
    } finally {
      transaction.commit();
    }
  }
}
