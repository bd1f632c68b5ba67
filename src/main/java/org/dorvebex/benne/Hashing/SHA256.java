/*
 * Wraps one JDK SHA-256 MessageDigest made per instance, turning a missing algorithm into
 * HashException; hash digests the whole input in one call, which also resets the digest for the
 * next call.
 */
package org.dorvebex.benne.Hashing;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256
{
    // attributes
    MessageDigest digest;

    public SHA256() throws HashException
    {
        try
        {
            digest = MessageDigest.getInstance("SHA-256");
        }
        catch(NoSuchAlgorithmException e)
        {
            throw new HashException("SHA-256 not available", e);
        }
    }

    public byte[] hash(byte[] input)
    {
        return digest.digest(input);
    }
}
