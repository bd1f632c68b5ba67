/*
 * Parses one transaction from a block's field bytes into inputs (key 10), outputs (key 18) and
 * signatures (key 26), each given its own slice and its position in its list. It records where the
 * first signature starts, so the bytes before it form unsignedTransaction. It hashes the full raw
 * bytes twice with SHA-256 and inserts the hash into the chain's sorted transactionDataList. It
 * then flags the coinbase shape, totals the output amounts and adds each new Base58 output address
 * to the sorted addressList. The chain is reached through parent.parent, so the Block must already
 * hold its BlockChain.
 */
package org.dorvebex.benne;

import java.util.ArrayList;

public class Transaction {
    // attributes
    ArrayList<Input> inputList = new ArrayList<Input>(); // 1
    ArrayList<Output> outputList = new ArrayList<Output>();
    ArrayList<Signature> signatureList = new ArrayList<Signature>();
    Hash transactionHash;
    boolean isCoinbaseTransaction;
    boolean isInMainChain;
    Hash blockHash;
    varint blockHeight;
    int totalInputAmount;
    int totalOutputAmount;
    int minerFee;
    byte[] raw;
    /**
     * The prefix of raw that comes before the first signature key.
     */
    byte[] unsignedTransaction;

    // references
    Block parent;

    // business logic parameters
    int blockIndex;
    int transactionIndex;
    int offset = 0;
    /**
     * Offset of the first key-26 byte; it stays 0 when there are no signatures, which leaves
     * unsignedTransaction empty.
     */
    int unsignedTransactionLength = 0;

    // constructor:
    //
    // transaction ::= input* output* signature*
    //
    public Transaction(Block parent, byte[] raw, int transactionIndex) throws Exception {
        // save input attributes and references
        this.parent = parent;
        this.raw = raw;
        this.transactionIndex = transactionIndex;

        // inherit block data from parent
        this.blockIndex = parent.blockIndex;
        this.isInMainChain = parent.isInMainChain;
        this.blockHash = parent.blockHash;
        this.blockHeight = parent.blockHeight;

        byte key;
        int length;
        // All three totals start at zero, and of them only totalOutputAmount is added to below.
        totalInputAmount = 0;
        totalOutputAmount = 0;
        minerFee = 0;

        while (offset < raw.length) {
            key = raw[offset];

            // Records where the first signature key sits, so every byte before it belongs to
            // inputs and outputs; input and output fields filling raw[0..39] put it at 40.
            if((key == 26) && (unsignedTransactionLength == 0))
                unsignedTransactionLength = offset;

            offset += 1;
            // Every field here is length-prefixed, so auxArray gets exactly its bytes and offset
            // lands on the next key.
            length = this.readLength();
            byte[] auxArray = new byte[length];
            System.arraycopy(raw, offset, auxArray, 0, auxArray.length);
            offset += length;

            if (key == 10) {
                inputList.add(new Input(this, auxArray, inputList.size()));
            }
            else if(key == 18)
                outputList.add(new Output(this, auxArray, outputList.size()));

            else if(key == 26)
                signatureList.add(new Signature(this, auxArray, signatureList.size()));

            else
                throw new Exception("Error in org.dorvebex.benne.Transaction(constructor): unknown proto3 key " + String.format("%x", key));
        }

        // the transactionHash is the double SHA256 of the raw transaction data
        unsignedTransaction = new byte[unsignedTransactionLength];
        System.arraycopy(raw, 0, unsignedTransaction, 0, unsignedTransactionLength);
        transactionHash = new Hash(BlockChain.sha256.hash(BlockChain.sha256.hash(this.raw)));

        // add transactionHash to transactionDataList
        TransactionData transactionData = new TransactionData(transactionHash.hex(), blockIndex, transactionIndex);
        // The search returns either a match's index or the insertion point that keeps the list
        // sorted. For hashes [aa, cc], bb gives 1. An equal hash is inserted beside the existing
        // one instead of being skipped.
        int index = parent.parent.searchTransactionInTransactionData(transactionData.hash);
        parent.parent.transactionDataList.add(index, transactionData);

        // The coinbase shape is exactly one input and one output, no signatures, and an input
        // whose referenced transaction is the single byte 0.
        if((inputList.size()==1) && (outputList.size()==1) && (signatureList.size()==0) && (inputList.get(0).referencedTransaction.raw.length == 1) && (inputList.get(0).referencedTransaction.raw[0] == 0))
            isCoinbaseTransaction = true;
        else
            isCoinbaseTransaction = false;

        // add addresses in outputList to addressList
        for(Output output: outputList)
        {
            // Each output's amount is read without a check, so every output needs a key-16 field.
            totalOutputAmount += output.amount.value;
            String addressString = "";
            try
            {
                // If encoding throws, addressString keeps its initial value and is inserted as it
                // is.
                addressString = BlockChain.b58.encode(output.address.raw);
            }
            catch(Exception e){}

            // Uses the same sorted search as for transaction hashes, but over address strings.
            index = parent.parent.searchAddressInAddressList(addressString);
            // Inserts only when the search lands past the end or on a different string, which
            // keeps addressList sorted and free of duplicates. For [A, C], B gives 1 and is
            // inserted, while C gives 1 and is skipped.
            if((index == parent.parent.addressList.size()) || (!addressString.equals(parent.parent.addressList.get(index))))
                parent.parent.addressList.add(index, addressString);
        }
    }

    /**
     * Reads from offset until the first byte with a clear high bit, and leaves offset just past
     * it.
     */
    private varint readVarint() throws Exception
    {
        ArrayList<Byte> aux = new ArrayList<Byte>();
        boolean isOK = false;
        byte a;

        while(isOK == false)
        {
            a = raw[offset];
            aux.add(a);
            offset += 1;

            isOK = ((a & 0x80) == 0);
        }

        byte[] c = new byte[aux.size()];
        for(int i=0; i<c.length; i++)
        {
            c[i] = aux.get(i);
        }

        return new varint(c);
    }

    private int readLength() throws Exception
    {
        return this.readVarint().value;
    }

    /**
     * Prints the whole transaction's bytes; the overload below can render any array, such as
     * unsignedTransaction.
     */
    public String hex()
    {
        return hex(this.raw);
    }

    public String hex(byte[] byteArray)
    {
        String s = "";

        for(int i=0; i<byteArray.length; i++)
        {
            if((byteArray[i]>=0) && (byteArray[i]<=0x0f))
                s = s + "0";
            s = s + String.format("%x", byteArray[i]);
        }

        return s;
    }
}
