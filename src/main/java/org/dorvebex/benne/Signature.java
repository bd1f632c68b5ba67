/*
 * Parses a signature entry into three byte arrays: key 10 gives r, key 18 gives s and key 26 gives
 * the public key. Every field is read as length-prefixed and kept whole, with no bytes dropped,
 * and any other key throws. The indices are copied from the parent Transaction, and
 * publicKeyAddress is not set here.
 */
package org.dorvebex.benne;

import java.util.ArrayList;

public class Signature {
    // attributes
    byte[] r; // 1
    byte[] s; // 2
    byte[] publicKey; // 3
    String publicKeyAddress;
    byte[] raw;

    // references
    Transaction parent;

    // business logic parameters
    int blockIndex;
    int transactionIndex;
    int signatureIndex;

    int offset;

    // constructor:
    //
    // signature ::= r s publicKey
    public Signature(Transaction parent, byte[] raw, int signatureIndex) throws Exception {
        // save input attributes and references
        this.parent = parent;
        this.raw = raw;
        this.signatureIndex = signatureIndex;

        // inherit indices from parent
        this.blockIndex = parent.blockIndex;
        this.transactionIndex = parent.transactionIndex;
        this.offset = 0;

        byte key;
        int length;

        while (offset < raw.length) {
            key = raw[offset];
            offset += 1;

            // The length and bytes are read before the key is examined, because all three fields
            // share the same length-prefixed form.
            length = this.readLength();
            byte[] auxArray = new byte[length];
            // With the key at raw[0], a one-byte length of 33 at raw[1] copies raw[2..34] and
            // moves offset to 35.
            System.arraycopy(raw, offset, auxArray, 0, length);
            offset += length;
            if (key == 10) {
                r = auxArray;
            }
            else if(key == 18)
                s = auxArray;

            else if(key == 26)
                publicKey = auxArray;

            else
                throw new Exception("Error in org.dorvebex.benne.Signature(constructor): unknown proto3 key " + String.format("%x", key));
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
     * Prints this signature's bytes as two-digit lowercase hex.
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
