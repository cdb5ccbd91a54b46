/*
 * Processes one transaction item of type I, reporting failure as TransactionException.
 */
package com.lorvemex.core.transaction;

public interface ITransactionItemProcessor<I extends ITransactionItem>
{
    public void processTransactionItem(I inItem) throws TransactionException;
	
}
