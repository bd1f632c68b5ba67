/*
 * Parses one transaction output from its own byte slice using a private offset. Key 10 is the
 * address, length-prefixed, and key 16 is the amount as a varint. Each output starts unspent, and
 * its block and transaction indices come from the parent Transaction. Transaction later sums the
 * amount values and Base58-encodes the address bytes into the chain's address list.
 */
package org.dorvebex.benne;

import java.util.ArrayList;

public class Output {
    // attributes
    Hash address; // 1
    varint amount; // 2
    /**
     * Set to false here; this constructor fills neither spendTransaction nor spendInputIndex.
     */
    boolean isSpent;
    Hash spendTransaction;
    int spendInputIndex;
    byte[] raw;

    // references
    Transaction parent;

    // business logic parameters
    int blockIndex;
    int transactionIndex;
    int outputIndex;

    int offset;

    // constructor:
    //
    // output ::= address amount 
    public Output(Transaction parent, byte[] raw, int outputIndex) throws Exception {
        // save input attributes and references
        this.parent = parent;
        this.raw = raw;
        this.outputIndex = outputIndex;

        // inherit indices from parent
        this.blockIndex = parent.blockIndex;
        this.transactionIndex = parent.transactionIndex;
        this.isSpent = false;
        this.offset = 0;

        byte key;
        int length;

        while (offset < raw.length) {
            key = raw[offset];
            offset += 1;
            if (key == 10) {
                length = this.readLength();
                // A field shorter than two bytes is kept whole, because dropping two bytes would
                // give a negative array size; for example, length 1 keeps its single byte.
                if (length <2){
                    byte[] auxArray = new byte[length];
                    System.arraycopy(raw, offset, auxArray, 0, length);
                    offset += length;
                    address = new Hash(auxArray);}
                else{
                    // Longer fields drop their first two bytes as in Input, so length 22 leaves a
                    // 20-byte address.
                    byte[] auxArray = new byte[length -2];
                    System.arraycopy(raw, offset+2, auxArray, 0, auxArray.length);
                    // Either branch skips the full field length.
                    offset += length;
                    address = new Hash(auxArray);}
            }
            else if(key == 16)
                amount = this.readVarint();

            else
                throw new Exception("Error in org.dorvebex.benne.Output(constructor): unknown proto3 key " + String.format("%x", key));
        }
    }

    /**
     * Collects bytes up to and including the first one with a clear high bit, leaving offset just
     * past it.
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
     * Prints this output's bytes as two-digit lowercase hex.
     */
    public String hex()
    {
        String s = "";

        for(int i=0; i<raw.length; i++)
        {
            if((raw[i]>=0) && (raw[i]<=0x0f))
                s = s + "0";
            s = s + String.format("%x", raw[i]);
        }
        

        return s;
    }
}
