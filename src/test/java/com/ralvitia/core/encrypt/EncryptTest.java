package com.ralvitia.core.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.ralvitia.core.exception.EncryptException;

import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

public class EncryptTest {

	/** MD5 and SHA as hex, repeated hashing, hex and Base64 both ways. */
	@Test
	public void hashesAndEncodes() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Encrypt.encrypt("abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Encrypt.encrypt("abc", EncryptType.SHA));
		assertEquals(Encrypt.encrypt(Encrypt.encrypt("abc")), Encrypt.encrypt("abc", 2));
		byte[] bytes = { 0, 15, -1, 127, -128 };
		assertEquals("000fff7f80", Encrypt.byte2String(bytes));
		assertArrayEquals(bytes, Encrypt.string2Byte("000fff7f80"));
		assertEquals("5Lit5paH", Encrypt.encodeBase64("中文"));
		assertEquals("中文", Encrypt.decodeBase64("5Lit5paH"));
		try {
			Encrypt.encrypt("abc", 0);
			fail();
		} catch (EncryptException expected) {
		}
	}

	/** An AES key (hex of the serialized key) round-trips text; another key cannot read it. */
	@Test
	public void aesRoundTrip() {
		String key = EncryptAES.getKey();
		String code = EncryptAES.encrypt(key, "机密 text");
		assertNotEquals("机密 text", code);
		assertEquals("机密 text", EncryptAES.decrypt(key, code));
		assertEquals("机密 text", EncryptAES.decrypt(new EncryptKey(key), code));
		try {
			EncryptAES.decrypt(EncryptAES.getKey(), code);
			fail();
		} catch (EncryptException expected) {
		}
	}

	/** RSA encrypts with the public key and decrypts with the private one; the default key has 2048 bits. */
	@Test
	public void rsaRoundTrip() {
		EncryptRSA.KeyPair pair = EncryptRSA.getKeyPair();
		String code = EncryptRSA.encrypt(pair.getPublicKey(), "secret");
		assertEquals("secret", EncryptRSA.decrypt(pair.getPrivateKey(), code));
		assertEquals(2048, ((RSAPublicKey) new EncryptKey(pair.getPublicKey()).getKey()).getModulus().bitLength());
	}
}
