package org.dorvebex.benne;

/**
 * A protobuf base-128 varint: the low 7 bits come first, and a set high bit means another byte
 * follows. For example, 82 02 gives 258.
 */
public class varint
{
    // attributes
    int value;

    public varint(byte[] raw)
    {
        for(int i=raw.length-1; i>=0; i--)
            value = (value << 7) | (raw[i] & 0x7f);
    }
}
