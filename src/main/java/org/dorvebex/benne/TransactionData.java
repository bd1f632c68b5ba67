/*
 * Holds one transaction's hex hash together with the block and transaction indices that locate it;
 * BlockChain keeps these entries sorted by hash.
 */
package org.dorvebex.benne;

public class TransactionData
{
    String hash;
    int blockIndex;
    int transactionIndex;

    public TransactionData(String hash, int blockIndex, int transactionIndex)
    {
        this.hash = hash;
        this.blockIndex = blockIndex;
        this.transactionIndex = transactionIndex;
    }
}
