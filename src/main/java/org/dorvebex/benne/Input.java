/*
 * Parses one transaction input from the byte slice that Transaction hands over, walking keys with
 * a private offset. Key 10 holds the referenced transaction hash, length-prefixed, with its first
 * two bytes dropped. Key 16 holds the referenced output index as a varint, which defaults to a
 * single zero byte when absent. The block and transaction indices are copied from the parent
 * Transaction, which sets them before parsing its fields.
 */
package org.dorvebex.benne;

import java.util.ArrayList;

public class Input {
    // attributes
    Hash referencedTransaction; // 1
    varint referencedOutputIndex; // 2  Can be omitted if 0, so prepare for this!
    varint amount;
    Hash address;
    byte[] raw;

    // references
    Transaction parent;

    // business logic parameters
    int blockIndex;
    int transactionIndex;
    int inputIndex;

    /**
     * Index of the next unread byte in raw, shared by the constructor and readVarint.
     */
    int offset;

    // constructor:
    //
    // input ::= referencedTransaction referencedOutputIndex
    public Input(Transaction parent, byte[] raw, int inputIndex) throws Exception {
        // save input attributes and references
        this.parent = parent;
        this.raw = raw;
        this.inputIndex = inputIndex;

        // inherit indices from parent
        this.blockIndex = parent.blockIndex;
        this.transactionIndex = parent.transactionIndex;
        this.offset = 0;

        byte key;
        int length;

        // default: referencedOutputIndex = 0
        referencedOutputIndex = new varint(new byte[] {0});

        while (offset < raw.length) {
            key = raw[offset];
            offset += 1;

            // Field 1, wire type 2: after the length, the bytes from offset+2 up to offset+length
            // are kept, so a 34-byte field keeps 32.
            if (key == 10) {
                length = this.readLength();
                byte[] auxArray = new byte[length -2];
                System.arraycopy(raw, offset+2, auxArray, 0, auxArray.length);
                // offset moves past the whole field, including the two skipped bytes.
                offset += length;
                referencedTransaction = new Hash(auxArray);
            }

            else if(key == 16)
                referencedOutputIndex = this.readVarint();

            else
                throw new Exception("Error in org.dorvebex.benne.Input(constructor): unknown proto3 key " + String.format("%x", key));
        }
    }

    /**
     * Reads raw from offset until a byte with a clear high bit; running past the end of raw throws
     * ArrayIndexOutOfBoundsException.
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
     * Uses the same two-digit hex rendering as Hash.hex, applied to this input's own bytes.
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
