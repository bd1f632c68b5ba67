/*
 * Computes a RIPEMD-160 digest through Bouncy Castle, using a new digest object for each call and
 * returning its 20-byte output.
 */
package org.dorvebex.benne.Hashing;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;

public class RMD160
{
    public byte[] hash(byte[] input)
    {
        RIPEMD160Digest digest = new RIPEMD160Digest();
        byte[] output = new byte[digest.getDigestSize()];

        digest.update(input, 0, input.length);
        digest.doFinal(output, 0);

        return output;
    }
}
