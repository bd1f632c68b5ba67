/*
 * Parses one block from the file stream it shares with the owning BlockChain. It reads keyed
 * protobuf-style fields until the next block's key appears or only one byte remains. Every read
 * helper takes bytes from the parent's stream, lowers the parent's shared availableBytes counter
 * and appends the bytes to rawbytes, which become raw at the end. Transaction fields go to
 * Transaction, which registers itself in the chain's lists. After parsing, the block hash is built
 * from the header fields, and the chain's maxBlockHeight is raised when needed.
 */
package org.dorvebex.benne;

import java.util.ArrayList;

public class Block
{
    // attributes
    varint networkId;           // 1
    Hash previousBlockHash;     // 2
    Hash merkleRoot;            // 3
    Hash targetValue;           // 4
    byte[] nonce;               // 5
    varint blockHeight;         // 6
    /**
     * Filled in file order, and each Transaction gets its position in this list as its
     * transactionIndex.
     */
    ArrayList<Transaction> transactionList = new ArrayList<Transaction>();  // 7
    boolean isInMainChain = false;
    Hash blockHash;
    ArrayList<Hash> nextBlockHashList = new ArrayList<Hash>();
    int blockIndex;
    Hash minerAddress;
    int minerReward = -1;
    int minerTotalFee = 0;
    byte[] raw;
    byte[] blockHashInput;

    // references
    BlockChain parent;

    /**
     * Every byte consumed for this block, key bytes included; copied into raw once parsing ends.
     */
    ArrayList<Byte> rawbytes = new ArrayList<>();

    // constructor:
    //
    // block ::= networkId previousBlockHash merkleRoot targetValue nonce blockHeight transaction+
    public Block(BlockChain parent, int blockIndex) throws Exception {
        this.parent = parent;
        this.blockIndex = blockIndex;

        byte key;
        byte elementType;
        int length;
        byte[] value;
        boolean isOK = true;
        int previousBlockHashLength = 0;
        int merkleRootLength = 0;
        int targetValueLength = 0;
        int nonceLength = 0;

        // The first key byte, 8, has already been taken from the stream, either by BlockChain for
        // the first block or by the previous block's loop. It is only recorded here so that raw is
        // complete.
        key = 8;
        rawbytes.add(key);
        networkId = this.readVarint();

        // Stops with one byte left so that BlockChain can read and check the file's final byte
        // itself.
        while((parent.availableBytes > 1) && (isOK == true))
        {
            key = this.readKey();
            // The low three bits of a key are the wire type. Type 0 is a varint; every other type
            // is handled below as length-prefixed.
            elementType = (byte) (key & 0x07);
            if(elementType == 0) { // VARINT
                // Key 8 again marks the start of the next block. The loop ends and the key byte is
                // removed from rawbytes, because the next block records it at its own start.
                if (key == 8) { // networkId key of the next block
                    isOK = false;
                    rawbytes.remove(rawbytes.size()-1);
                }
                else if (key == 0x30)
                    blockHeight = this.readVarint();
            }
            else { // LEN-PREF, 32B or 64B
                // Keys 0x12, 0x1a, 0x22, 0x2a and 0x3a are fields 2, 3, 4, 5 and 7, matching the
                // numbers beside the attributes.
                length = this.readLength();
                value = this.readBytes(length);
                if(key == 0x12) {
                    // The first two bytes of the field are dropped, so a 34-byte field becomes a
                    // 32-byte hash copied from value[2] on; merkleRoot and targetValue are handled
                    // the same way.
                    previousBlockHashLength = length - 2;
                    byte[] temp = new byte[previousBlockHashLength];
                    System.arraycopy(value, 2, temp, 0, length - 2);
                    previousBlockHash = new Hash(temp);
                }
                else if(key == 0x1a) {
                    merkleRootLength = length - 2;
                    byte[] temp = new byte[merkleRootLength];
                    System.arraycopy(value, 2, temp, 0, length - 2);
                    merkleRoot = new Hash(temp);
                }
                else if(key == 0x22) {
                    targetValueLength = length - 2;
                    byte[] temp = new byte[targetValueLength];
                    System.arraycopy(value, 2, temp, 0, length - 2);
                    targetValue = new Hash(temp);
                }
                else if(key == 0x2a) {
                    // The nonce keeps its field bytes whole, unlike the three hashes.
                    nonceLength = length;
                    nonce = value;
                }
                else if(key == 0x3a)
                    transactionList.add(new Transaction(this, value, transactionList.size()));
                else
                    throw new Exception("Error in org.dorvebex.benne.Block(constructor): unknown proto3 key " + String.format("%x", key));
            }
        }

        // the blockHash is the double SHA256 of the concatenation of networkId, previousBlockHash,
        // merkleRoot, targetValue, blockHeight and nonce; the transactionList is not part of it.
        blockHashInput = new byte[4 + previousBlockHashLength + merkleRootLength + targetValueLength + nonceLength + 4];
        // networkId is written as four big-endian bytes, so 0x00000102 becomes 00 00 01 02.
        int fieldValue = networkId.value;
        blockHashInput[0] = (byte) ((fieldValue >> 24) & 0xff);
        blockHashInput[1] = (byte) ((fieldValue >> 16) & 0xff);
        blockHashInput[2] = (byte) ((fieldValue >> 8) & 0xff);
        blockHashInput[3] = (byte) (fieldValue & 0xff);
        // pos is the next free index; with 32-byte hashes and an 8-byte nonce, the array holds 4 +
        // 32 + 32 + 32 + 8 + 4 = 112 bytes.
        int pos = 4;
        // The three hash fields, blockHeight and the nonce must all have been parsed, since each
        // is read here.
        System.arraycopy(previousBlockHash.raw, 0, blockHashInput, pos, previousBlockHashLength);
        pos += previousBlockHashLength;
        System.arraycopy(merkleRoot.raw, 0, blockHashInput, pos, merkleRootLength);
        pos += merkleRootLength;
        System.arraycopy(targetValue.raw, 0, blockHashInput, pos, targetValueLength);
        pos += targetValueLength;
        // blockHeight uses the same big-endian form, placed after targetValue and before the
        // nonce.
        fieldValue = blockHeight.value;
        blockHashInput[pos++] = (byte) ((fieldValue >> 24) & 0xff);
        blockHashInput[pos++] = (byte) ((fieldValue >> 16) & 0xff);
        blockHashInput[pos++] = (byte) ((fieldValue >> 8) & 0xff);
        blockHashInput[pos++] = (byte) (fieldValue & 0xff);
        System.arraycopy(nonce, 0, blockHashInput, pos, nonceLength);
        // SHA-256 runs twice, and the outer pass hashes the 32-byte inner digest.
        blockHash = new Hash(BlockChain.sha256.hash(BlockChain.sha256.hash(blockHashInput)));

        // The miner address is the address of the first output of the first transaction; a block
        // with no transactions or no outputs there makes get throw.
        minerAddress = transactionList.get(0).outputList.get(0).address;

        // maxBlockHeight on the chain is a running maximum over the blocks parsed so far.
        if (blockHeight.value > parent.maxBlockHeight)
            parent.maxBlockHeight = blockHeight.value;

        // copy the content of the ArrayList into raw
        raw = new byte[rawbytes.size()];
        // Unboxes rawbytes into a plain array, which hex() prints.
        for (int i = 0; i < rawbytes.size(); ++i)
            raw[i] = rawbytes.get(i);
    }

    /**
     * Reads one key byte from the shared stream, counts it against availableBytes and records it
     * in rawbytes.
     */
    private byte readKey() throws Exception
    {
        byte a = (byte) this.parent.fis.read();
        --this.parent.availableBytes;

        rawbytes.add(a);

        return a;
    }

    /**
     * Reads bytes until one has its high bit clear, so 0x96 0x01 counts as two bytes and 0x08 as
     * one. The collected bytes go to varint for decoding.
     */
    private varint readVarint() throws Exception
    {
        ArrayList<Byte> aux = new ArrayList<Byte>();
        boolean isOK = false;
        byte a;

        while(isOK == false)
        {
            int r = this.parent.fis.read();
            // read() gives -1 at the end of the file, whose high bit would never end the varint.
            if(r < 0)
                throw new Exception("Error in org.dorvebex.benne.Block.readVarint(): end of file inside a varint.");
            a = (byte) r;
            aux.add(a);
            --this.parent.availableBytes;
            rawbytes.add(a);
            isOK = ((a & 0x80) == 0);
        }

        byte[] c = new byte[aux.size()];
        for(int i=0; i<c.length; i++)
        {
            c[i] = aux.get(i);
        }

        return new varint(c);
    }

    /**
     * A length prefix is a varint, and its decoded value says how many bytes readBytes must fetch
     * next.
     */
    private int readLength() throws Exception
    {
        return this.readVarint().value;
    }

    /**
     * Needs the whole field from a single read call, and a short count throws. availableBytes and
     * rawbytes change only when the count matches.
     */
    private byte[] readBytes(int length) throws Exception
    {
        byte[] b = new byte[length];

        int count = this.parent.fis.read(b);
        if(count == length) {
            this.parent.availableBytes -= count;
            for (int i = 0; i < count; i++)
                rawbytes.add(b[i]);
            return b;
        }
        else {
            throw new Exception("Error in org.dorvebex.benne.Block.readBytes(): asked for " + length + " bytes but read " + count + " bytes.");
        }
    }
    /**
     * Gives two lowercase hex digits per byte: 0x05 gets a padding zero and becomes 05, and a
     * negative byte such as 0xab formats as ab.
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
