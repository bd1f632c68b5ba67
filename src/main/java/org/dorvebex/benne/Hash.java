/*
 * Wraps a byte array without copying it and renders it as lowercase hex, two digits per byte, so
 * {0x0a, 0xff} becomes 0aff.
 */
package org.dorvebex.benne;

public class Hash
{
    // attributes
    byte[] raw;

    public Hash(byte[] raw)
    {
        this.raw = raw;
    }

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
