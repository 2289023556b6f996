/*
 * Checks the crypto wrapper against fixed vectors: the hashes and RC4 in one-shot and
 * concatenating forms, AES round trips with two paddings and an ECB block, and the error code each
 * misuse leaves. The helpers keep one order: setUp with an algorithm id and key, optional control
 * values, transform for each part, and transformFinal only for the concatenating ids.
 */
package jp.co.fenrovex.android.genie;

import static jp.co.fenrovex.android.genie.GenieCrypto.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenieCryptoTest {
    private static final HexFormat HEX = HexFormat.of();
    /**
     * One fixed 16-byte key shared by every AES case, so that an encryption and its decryption
     * match.
     */
    private static final byte[] KEY = HEX.parseHex("000102030405060708090a0b0c0d0e0f");

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * One-shot form: a single transform returns the whole result, and no transformFinal follows.
     */
    private static String oneShot(int id, byte[] key, byte[] input) {
        GenieCrypto c = new GenieCrypto();
        assertEquals(GENIE_CRYPTO_SUCCESS, c.setUp(id, key));
        return HEX.formatHex(c.transform(input));
    }

    /**
     * Concatenating form: transform may return null for a part, which adds nothing; the digest or
     * the tail comes from transformFinal.
     */
    private static String concatenated(int id, byte[] key, byte[]... parts) {
        GenieCrypto c = new GenieCrypto();
        assertEquals(GENIE_CRYPTO_SUCCESS, c.setUp(id, key));
        StringBuilder out = new StringBuilder();
        for (byte[] p : parts) {
            byte[] r = c.transform(p);
            out.append(r == null ? "" : HEX.formatHex(r));
        }
        byte[] last = c.transformFinal();
        return out.append(last == null ? "" : HEX.formatHex(last)).toString();
    }

    @Test
    public void hashesAgainstKnownDigests() {
        String[][] vectors = {
            { "" + GENIE_CRYPTO_MD5, "900150983cd24fb0d6963f7d28e17f72" },
            { "" + GENIE_CRYPTO_SHA256, "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad" },
            { "" + GENIE_CRYPTO_SHA384, "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed"
                    + "8086072ba1e7cc2358baeca134c825a7" },
            { "" + GENIE_CRYPTO_SHA512, "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                    + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f" },
        };
        for (String[] v : vectors) {
            int id = Integer.parseInt(v[0]);
            // Hashes take no key, so null is passed.
            assertEquals(v[1], oneShot(id, null, bytes("abc")));
            // The id one above each one-shot hash selects its concatenating variant; feeding "a"
            // then "bc" must give the same digest as "abc" at once.
            assertEquals(v[1], concatenated(id + 1, null, bytes("a"), bytes("bc")));
        }
    }

    @Test
    public void rc4OneShotAndConcatenating() {
        assertEquals("bbf316e8d940af0ad3", oneShot(GENIE_CRYPTO_RC4, bytes("Key"), bytes("Plaintext")));
        // The output has as many bytes as the input: "pe" plus "dia" is 5 bytes, 10 hex digits.
        assertEquals("1021bf0420", concatenated(GENIE_CRYPTO_RC4_CN, bytes("Wiki"), bytes("pe"), bytes("dia")));
    }

    private static byte[] aes(int id, int type, int padding, byte[] iv, boolean ecb, byte[]... parts) {
        GenieCrypto c = new GenieCrypto();
        assertEquals(GENIE_CRYPTO_SUCCESS, c.setUp(id, KEY));
        // Control values are set after setUp, since before it they fail; type 1 encrypts and type
        // 2 decrypts, as the round trips below show.
        assertEquals(GENIE_CRYPTO_SUCCESS, c.setControlValue(GENIE_CRYPTO_CTL_ALGTYPE, new byte[] { (byte) type }));
        assertEquals(GENIE_CRYPTO_SUCCESS, c.setControlValue(GENIE_CRYPTO_CTL_PADDINGTYPE, new byte[] { (byte) padding }));
        if (iv != null) {
            assertEquals(GENIE_CRYPTO_SUCCESS, c.setControlValue(GENIE_CRYPTO_CTL_INITIALVECTOR, iv));
        }
        if (ecb) {
            assertEquals(GENIE_CRYPTO_SUCCESS, c.setControlValue(GENIE_CRYPTO_CTL_AESMODE, new byte[] { GENIE_CRYPTO_AESMODE_ECB }));
        }
        byte[] out = new byte[0];
        for (byte[] p : parts) {
            out = join(out, c.transform(p));
        }
        // Only the concatenating id gets transformFinal; on the one-shot id it fails with
        // INVALIDMETHOD, which the getLastError check below would catch.
        if (id == GENIE_CRYPTO_AES_CN) {
            out = join(out, c.transformFinal());
        }
        assertEquals(GENIE_CRYPTO_SUCCESS, c.getLastError());
        return out;
    }

    /**
     * A null result adds nothing, so parts that give no output yet are skipped.
     */
    private static byte[] join(byte[] a, byte[] b) {
        if (b == null) {
            return a;
        }
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    public void aesEncryptsAndDecryptsBack() {
        byte[] plain = bytes("genie aes text, 34 bytes long....");
        byte[] iv = HEX.parseHex("0f0e0d0c0b0a09080706050403020100");

        // The text is longer than two 16-byte blocks and shorter than three, so padding fills it
        // to 48 bytes.
        byte[] cbc = aes(GENIE_CRYPTO_AES, 1, GENIE_CRYPTO_PADDING_PKCS5, iv, false, plain);
        assertEquals(48, cbc.length);
        assertArrayEquals(plain, aes(GENIE_CRYPTO_AES, 2, GENIE_CRYPTO_PADDING_PKCS5, iv, false, cbc));
        // Without a set IV the default one is used; the differing output shows it is not iv.
        byte[] otherIv = aes(GENIE_CRYPTO_AES, 1, GENIE_CRYPTO_PADDING_PKCS5, null, false, plain);
        assertEquals(false, Arrays.equals(cbc, otherIv));

        // Split at byte 10 over two transform calls and closed with transformFinal; zero padding
        // still gives 48 bytes, and one-shot decryption must return the whole text.
        byte[] zero = aes(GENIE_CRYPTO_AES_CN, 1, GENIE_CRYPTO_PADDING_ZERO, null, false,
                Arrays.copyOf(plain, 10), Arrays.copyOfRange(plain, 10, plain.length));
        assertEquals(48, zero.length);
        assertArrayEquals(plain, aes(GENIE_CRYPTO_AES, 2, GENIE_CRYPTO_PADDING_ZERO, null, false, zero));

        // FIPS-197 example: the first block of an ECB encryption
        byte[] ecb = aes(GENIE_CRYPTO_AES, 1, GENIE_CRYPTO_PADDING_PKCS5, null, true,
                HEX.parseHex("00112233445566778899aabbccddeeff"));
        // A 16-byte input with PKCS5 gains a whole padding block, so only the first 16 of 32 bytes
        // are compared.
        assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", HEX.formatHex(ecb, 0, 16));
    }

    @Test
    public void errorCodes() {
        GenieCrypto c = new GenieCrypto();
        // Before any setUp, transform gives null and leaves NOTINITIALIZED.
        assertNull(c.transform(bytes("x")));
        assertEquals(GENIE_CRYPTO_ERROR_NOTINITIALIZED, c.getLastError());
        assertEquals(GENIE_CRYPTO_ERROR_NOTINITIALIZED, c.setControlValue(GENIE_CRYPTO_CTL_ALGTYPE, new byte[] { 1 }));
        // Unknown id 99, an empty AES key and a null RC4 key are refused; the same object still
        // accepts a valid setUp afterwards.
        assertEquals(GENIE_CRYPTO_ERROR_INVALIDARGUMENT, c.setUp(99, KEY));
        assertEquals(GENIE_CRYPTO_ERROR_INVALIDARGUMENT, c.setUp(GENIE_CRYPTO_AES, new byte[0]));
        assertEquals(GENIE_CRYPTO_ERROR_INVALIDARGUMENT, c.setUp(GENIE_CRYPTO_RC4, null));

        assertEquals(GENIE_CRYPTO_SUCCESS, c.setUp(GENIE_CRYPTO_AES, KEY));
        // An 8-byte IV is refused, as is padding type 7.
        assertEquals(GENIE_CRYPTO_ERROR_INVALIDARGUMENT, c.setControlValue(GENIE_CRYPTO_CTL_INITIALVECTOR, new byte[8]));
        assertEquals(GENIE_CRYPTO_ERROR_INVALIDARGUMENT, c.setControlValue(GENIE_CRYPTO_CTL_PADDINGTYPE, new byte[] { 7 }));
        assertNull(c.transform(null));
        assertEquals(GENIE_CRYPTO_ERROR_INVALIDARGUMENT, c.getLastError());
        // Its result is not checked; the point is that transformFinal then refuses on the one-shot
        // id.
        c.transform(bytes("0123456789abcdef"));
        assertNull(c.transformFinal());
        assertEquals(GENIE_CRYPTO_ERROR_INVALIDMETHOD, c.getLastError());

        assertEquals(GENIE_CRYPTO_SUCCESS, c.setUp(GENIE_CRYPTO_RC4, KEY));
        assertNull(c.transformFinal());
        assertEquals(GENIE_CRYPTO_ERROR_INVALIDMETHOD, c.getLastError());
        assertEquals(GENIE_CRYPTO_SUCCESS, c.setUp(GENIE_CRYPTO_SHA256, null));
        // Hash ids take no control values and answer INVALIDMETHOD rather than INVALIDARGUMENT.
        assertEquals(GENIE_CRYPTO_ERROR_INVALIDMETHOD, c.setControlValue(GENIE_CRYPTO_CTL_ALGTYPE, new byte[] { 1 }));
    }
}
