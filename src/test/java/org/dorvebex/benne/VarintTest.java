/*
 * Checks that varint folds 7-bit groups with the first byte lowest.
 */
package org.dorvebex.benne;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VarintTest
{
    @Test
    void oneByte()
    {
        assertEquals(48, new varint(new byte[] {0x30}).value);
        assertEquals(0, new varint(new byte[] {0}).value);
    }

    @Test
    void severalBytesLowGroupFirst()
    {
        // 0x02 gives 2, then (2 << 7) | 2 = 258; for the second case 18, then 2343, then 300000.
        assertEquals(258, new varint(new byte[] {(byte) 0x82, 0x02}).value);
        assertEquals(300000, new varint(new byte[] {(byte) 0xe0, (byte) 0xa7, 0x12}).value);
    }
}
