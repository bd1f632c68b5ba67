/*
 * Checks the hash wrappers against the published digests of "abc" and checks B58 on fixed inputs,
 * including leading zero bytes.
 */
package org.dorvebex.benne.Hashing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class HashingTest
{
    static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

    static String hex(byte[] b)
    {
        return HexFormat.of().formatHex(b);
    }

    @Test
    void sha256OfAbc() throws Exception
    {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hex(new SHA256().hash(ABC)));
    }

    @Test
    void rmd160OfAbc()
    {
        assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", hex(new RMD160().hash(ABC)));
    }

    @Test
    void b58KeepsLeadingZerosAsOnes()
    {
        B58 b58 = new B58();
        // 0x626262 is 6447714; dividing by 58 leaves 28 (V), 39 (g), 2 (3) and 33 (a), and
        // reversing gives a3gV.
        assertEquals("a3gV", b58.encode(HexFormat.of().parseHex("626262")));
        // One leading zero byte gives exactly one leading 1.
        assertEquals("1NS17iag9jJgTHD1VXjvLCEnZuQ3rJDE9L", b58.encode(HexFormat.of().parseHex("00eb15231dfceb60925886b67d065299925915aeb172c06647")));
        // Two zero bytes make n zero, so the division loop adds nothing and only the two 1s
        // remain.
        assertEquals("11", b58.encode(new byte[2]));
    }
}
