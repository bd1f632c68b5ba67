package org.dorvebex.benne;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.dorvebex.benne.Hashing.B58;
import org.dorvebex.benne.Hashing.HashException;
import org.dorvebex.benne.Hashing.RMD160;
import org.dorvebex.benne.Hashing.SHA256;

/**
 * Loads the whole database file into blockList and keeps transactionDataList and addressList
 * sorted for binary search.
 */
public class BlockChain
{
    // attributes
    ArrayList<Block> blockList = new ArrayList<Block>();
    File file = null;
    FileInputStream fis = null;
    long availableBytes = 0;
    int maxBlockHeight = 0;
    ArrayList<TransactionData> transactionDataList = new ArrayList<TransactionData>();
    ArrayList<String> addressList = new ArrayList<String>();

    // references
    DorvebexViewer parent;

    /**
     * These are static, so every BlockChain shares the hashers, and Block and Transaction reach
     * them through the class.
     */
    static SHA256 sha256;
    static RMD160 rmd160;
    static B58 b58;

    public BlockChain(DorvebexViewer parent, String databaseFileName)
    {
        // save references
        this.parent = parent;

        try
        {
            sha256 = new SHA256();
            rmd160 = new RMD160();
            b58 = new B58();
        }
        catch(HashException e)
        {
            // The error is only reported, and loading carries on.
            parent.showError("Error in org.dorvebex.benne.BlockChain(constructor): Hash Exception");
        }

        try
        {
            // open binary file for reading
            file = new File(databaseFileName);
            if(file.exists() == true)
            {
                fis = new FileInputStream(file);
                // From here availableBytes counts the bytes not yet read.
                availableBytes = file.length();
            }
            else
                throw new Exception("Error in org.dorvebex.benne.BlockChain(constructor): database file not found");

            // read the 9-byte header
            byte[] header = new byte[9];
            // Only the byte count of the 9-byte header is checked; its content is not.
            int count = fis.read(header);
            if(count == 9)
            {
                availableBytes -= count;
            }
            else
                throw new Exception("Error in org.dorvebex.benne.BlockChain(constructor): wrong file header: " + String.format("%x:%x:%x:%x:%x:%x:%x:%x:%x", header[0], header[1], header[2], header[3], header[4], header[5], header[6], header[7], header[8]) + ".");

            // read blocklist
            byte a;
            // This read is not subtracted from availableBytes, so the count stays one above the
            // real remainder. The block loops stop at 1, which leaves nothing unread.
            a = (byte) fis.read();
            if(a != 8)
                throw new Exception("Error in org.dorvebex.benne.BlockChain(constructor): wrong first byte of first block: " + String.format("%x", a) + ".");
            // Each Block constructor begins just after a networkId key byte 8 and returns having
            // consumed the next block's key byte.
            while(availableBytes > 1)
                blockList.add(new Block(this, blockList.size()));

            // read last byte
            a = (byte) fis.read();
            // read() returns -1 at end of file, so this checks that no data is left over.
            if(a != -1)
                throw new Exception("Error in org.dorvebex.benne.BlockChain(constructor): wrong last byte of file: " + String.format("%x", a) + ".");

            // close file
            fis.close();
        }
        catch(Exception e)
        {
            // Any failure closes the file and is shown to the user, and the constructor returns
            // with whatever blocks were parsed before it.
            try { if(fis != null) fis.close(); } catch(Exception ce) { }
            parent.showError(e.getMessage());
        }
    }

    /**
     * Returns the index of a matching hash or the insertion point that keeps the list sorted. For
     * hashes ["b","d"], "a" gives 0, "c" and "d" give 1, "e" gives 2, and an empty list gives 0.
     */
    protected int searchTransactionInTransactionData(String s)
    {
        int a;
        int b;
        int c;
        int i;

        if(transactionDataList.size() == 0)
            return 0;

        a = 0;
        b = transactionDataList.size() - 1;

        while(b > a+1)
        {
            c = (a + b) / 2;

            i = s.compareTo(transactionDataList.get(c).hash);
            // On equality both bounds move to c. The loop ends once a and b are equal or adjacent.
            if(i <= 0)
                b = c;
            if(i >= 0)
                a = c;
        }

        // a <= b here; a == b e.g. when transactionDataList contains a single item
        int aScore = s.compareTo(transactionDataList.get(a).hash);
        int bScore = s.compareTo(transactionDataList.get(b).hash);
        if(aScore == 0)         // match
            return a;
        if(bScore == 0)         // match
            return b;
        if(aScore < 0)          // s is before start of transactionDataList
            return a;
        if(bScore > 0)          // s is after end of transactionDataList
            return b+1;
        return b;               // s is somewhere in the middle
    }

    /**
     * Same search as above, over addressList.
     */
    protected int searchAddressInAddressList(String s)
    {
        int a;
        int b;
        int c;
        int i;

        if(addressList.size() == 0)
            return 0;

        a = 0;
        b = addressList.size() - 1;

        while(b > a+1)
        {
            c = (a + b) / 2;

            i = s.compareTo(addressList.get(c));
            if(i <= 0)
                b = c;
            if(i >= 0)
                a = c;
        }

        // a <= b here; a == b e.g. when addressList contains a single item
        int aScore = s.compareTo(addressList.get(a));
        int bScore = s.compareTo(addressList.get(b));
        if(aScore == 0)         // match
            return a;
        if(bScore == 0)         // match
            return b;
        if(aScore < 0)          // s is before start of addressList
            return a;
        if(bScore > 0)          // s is after end of addressList
            return b+1;
        return b;               // s is somewhere in the middle
    }
}
