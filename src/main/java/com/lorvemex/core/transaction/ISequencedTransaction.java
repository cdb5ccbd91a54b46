/*
 * Joins the transaction and sequenced message contracts, adding no members.
 */
package com.lorvemex.core.transaction;

import com.lorvemex.core.message.ISequencedMessage;

public interface ISequencedTransaction extends ITransaction, ISequencedMessage
{

}
