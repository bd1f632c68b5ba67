/*
 * Stand-in for the coin node's database writer, which is not here: writes a small sample chain in
 * the layout that the viewer reads, with real hashes, signatures and proof of work.
 *
 *   java -cp target/dorvebex-viewer.jar stubs/SampleDatabase.java sample.dat
 *
 * The chain, heights 1 to 5, forks at the tip, where the side block comes first:
 *   1 alice mines
 *   2 bob mines; alice pays bob 20.00 and carol 29.50 from her coinbase (fee 0.50)
 *   3 carol mines; bob pays dave 30.00 and himself 40.00 from his coinbase (50.50) and alice's
 *     20.00 (fee 0.50)
 *   4 alice mines; carol pays alice 10.00 and herself 19.30 from alice's 29.50 (fee 0.20)
 *   5 dave mines a side block
 *   5 bob mines the main block
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;

public class SampleDatabase
{
    static final int NETWORK_ID = 1;
    static final int REWARD = 5000;

    // attributes
    HashMap<String, KeyPair> keys = new HashMap<>();
    HashMap<String, Object[]> unspent = new HashMap<>();  // "transaction hash:output index" -> owner, amount
    ArrayList<byte[]> pending = new ArrayList<>();
    int fees = 0;
    byte[] previous = new byte[32];
    int height = 0;
    ByteArrayOutputStream file = new ByteArrayOutputStream();

    public static void main(String[] args) throws Exception
    {
        SampleDatabase db = new SampleDatabase();
        String cb1 = db.block("alice");
        String t1 = db.pay(new String[] {cb1 + ":0"}, "bob", 2000, "carol", 2950);
        String cb2 = db.block("bob");
        db.pay(new String[] {cb2 + ":0", t1 + ":0"}, "dave", 3000, "bob", 4000);
        db.block("carol");
        db.pay(new String[] {t1 + ":1"}, "alice", 1000, "carol", 1930);
        db.block("alice");
        byte[] block4 = db.previous;
        db.block("dave");
        db.previous = block4;
        db.height = 4;
        db.block("bob");

        try (FileOutputStream out = new FileOutputStream(args[0]))
        {
            out.write(new byte[9]);  // header
            db.file.writeTo(out);
        }
    }

    /**
     * A transaction spending the given outputs, signed by their owners, and paying name, amount
     * pairs. It waits for the next block, and its hash is returned.
     */
    String pay(String[] spends, Object... payments) throws Exception
    {
        ByteArrayOutputStream unsigned = new ByteArrayOutputStream();
        ArrayList<KeyPair> owners = new ArrayList<>();
        for(String spend: spends)
        {
            Object[] coin = unspent.remove(spend);
            if(coin == null)
                throw new Exception("no unspent output " + spend);
            owners.add((KeyPair) coin[0]);
            fees += (Integer) coin[1];
            String[] at = spend.split(":");
            int index = Integer.parseInt(at[1]);
            byte[] input = field(0x0a, field(0x0a, HexFormat.of().parseHex(at[0])));
            unsigned.write(field(0x0a, index == 0 ? input : concat(input, new byte[] {0x10}, varint(index))));
        }
        for(int i=0; i<payments.length; i+=2)
        {
            unsigned.write(output((String) payments[i], (Integer) payments[i+1]));
            fees -= (Integer) payments[i+1];
        }

        byte[] signed = unsigned.toByteArray();
        ByteArrayOutputStream transaction = new ByteArrayOutputStream();
        transaction.write(signed);
        for(KeyPair owner: owners)
        {
            Signature signer = Signature.getInstance("SHA256withECDSAinP1363Format");
            signer.initSign(owner.getPrivate());
            signer.update(signed);
            byte[] rs = signer.sign();
            transaction.write(field(0x1a, concat(field(0x0a, Arrays.copyOf(rs, 32)), field(0x12, Arrays.copyOfRange(rs, 32, 64)), field(0x1a, publicKey(owner)))));
        }
        byte[] bytes = transaction.toByteArray();
        pending.add(bytes);
        return record(bytes, payments);
    }

    /**
     * Mines the waiting transactions into a block on top of previous, behind a coinbase that pays
     * the miner the reward and their fees. Returns the coinbase's hash.
     */
    String block(String miner) throws Exception
    {
        byte[] coinbase = concat(field(0x0a, field(0x0a, field(0x0a, new byte[] {0}))), output(miner, REWARD + fees));
        String coinbaseHash = record(coinbase, new Object[] {miner, REWARD + fees});
        pending.add(0, coinbase);
        height++;

        ArrayList<byte[]> hashes = new ArrayList<>();
        for(byte[] transaction: pending)
            hashes.add(sha256d(transaction));
        while(hashes.size() > 1)
        {
            ArrayList<byte[]> next = new ArrayList<>();
            for(int i=0; i<hashes.size(); i+=2)
                next.add(sha256d(concat(hashes.get(i), hashes.get(Math.min(i+1, hashes.size()-1)))));
            hashes = next;
        }
        byte[] merkleRoot = hashes.get(0);
        byte[] target = new byte[32];
        Arrays.fill(target, 1, 32, (byte) 0xff);

        long nonce = 0;
        byte[] hash;
        do
        {
            hash = sha256d(concat(int4(NETWORK_ID), previous, merkleRoot, target, int4(height), long8(++nonce)));
        } while(Arrays.compareUnsigned(hash, target) > 0);

        file.write(concat(new byte[] {0x08}, varint(NETWORK_ID), field(0x12, field(0x0a, previous)), field(0x1a, field(0x0a, merkleRoot)), field(0x22, field(0x0a, target)), field(0x2a, long8(nonce)), new byte[] {0x30}, varint(height)));
        for(byte[] transaction: pending)
            file.write(field(0x3a, transaction));

        previous = hash;
        pending.clear();
        fees = 0;
        return coinbaseHash;
    }

    /**
     * Puts the transaction's outputs among the unspent ones.
     */
    String record(byte[] transaction, Object[] payments) throws Exception
    {
        String hash = HexFormat.of().formatHex(sha256d(transaction));
        for(int i=0; i<payments.length; i+=2)
            unspent.put(hash + ":" + i/2, new Object[] {key((String) payments[i]), payments[i+1]});
        return hash;
    }

    byte[] output(String owner, int amount) throws Exception
    {
        byte[] sha = MessageDigest.getInstance("SHA-256").digest(publicKey(key(owner)));
        RIPEMD160Digest ripemd = new RIPEMD160Digest();
        byte[] address = new byte[20];
        ripemd.update(sha, 0, sha.length);
        ripemd.doFinal(address, 0);
        return field(0x12, concat(field(0x0a, field(0x0a, address)), new byte[] {0x10}, varint(amount)));
    }

    KeyPair key(String name) throws Exception
    {
        if(!keys.containsKey(name))
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            keys.put(name, generator.generateKeyPair());
        }
        return keys.get(name);
    }

    /**
     * The uncompressed point 04 x y, which ends the X.509 encoding.
     */
    static byte[] publicKey(KeyPair key)
    {
        byte[] encoded = key.getPublic().getEncoded();
        return Arrays.copyOfRange(encoded, encoded.length - 65, encoded.length);
    }

    static byte[] sha256d(byte[] data) throws Exception
    {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        return sha256.digest(sha256.digest(data));
    }

    static byte[] field(int key, byte[] value)
    {
        return concat(new byte[] {(byte) key}, varint(value.length), value);
    }

    static byte[] varint(long value)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while(value >= 0x80)
        {
            out.write((int) (value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
        return out.toByteArray();
    }

    static byte[] int4(int value)
    {
        return Arrays.copyOfRange(long8(value), 4, 8);
    }

    static byte[] long8(long value)
    {
        byte[] b = new byte[8];
        for(int i=7; i>=0; i--, value >>>= 8)
            b[i] = (byte) value;
        return b;
    }

    static byte[] concat(byte[]... parts)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for(byte[] part: parts)
            out.writeBytes(part);
        return out.toByteArray();
    }
}
