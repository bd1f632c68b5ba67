package org.dorvebex.benne.Hashing;

/**
 * Thrown when a hash function is not available.
 */
public class HashException extends Exception
{
    public HashException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
