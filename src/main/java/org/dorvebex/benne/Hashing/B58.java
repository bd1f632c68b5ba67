package org.dorvebex.benne.Hashing;

import java.math.BigInteger;

/**
 * Plain Base58 of the given bytes, with no version byte and no checksum. Each leading zero byte
 * becomes a '1'.
 */
public class B58
{
    static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    static final BigInteger BASE = BigInteger.valueOf(58);

    public String encode(byte[] input)
    {
        StringBuilder s = new StringBuilder();

        BigInteger n = new BigInteger(1, input);
        while(n.signum() > 0)
        {
            BigInteger[] qr = n.divideAndRemainder(BASE);
            s.append(ALPHABET.charAt(qr[1].intValue()));
            n = qr[0];
        }

        for(int i=0; (i<input.length) && (input[i]==0); i++)
            s.append('1');

        return s.reverse().toString();
    }
}
