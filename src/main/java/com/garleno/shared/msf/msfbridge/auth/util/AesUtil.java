package com.garleno.shared.msf.msfbridge.auth.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Decrypts the stored password: AES/CBC/PKCS5Padding with a 128-bit key derived by
 * PBKDF2WithHmacSHA1 (1000 iterations) from the passphrase and the salt.
 */
public class AesUtil {

	private static final Logger LOGGER = Logger.getLogger(AesUtil.class);

	private static final int ITERATIONS = 1000;
	private static final int KEY_SIZE = 128;

	private AesUtil() {
	}

	/**
	 * Salt and iv are hex text, the ciphertext Base64; returns the UTF-8 text, or null when it
	 * does not decrypt.
	 */
	public static String decrypt(String salt, String iv, String passphrase, String ciphertext) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			// Arguments must not be null: a NullPointerException is not among the caught types and
			// escapes. KEY_SIZE is in bits, so 128 gives a 16-byte AES key.
			PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), hex(salt), ITERATIONS, KEY_SIZE);
			SecretKeySpec key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The iv must decode to 16 bytes, which is 32 hex characters. Any other length fails
			// init, and decrypt returns null.
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(hex(iv)));
			return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			LOGGER.error("Could not decrypt the stored password: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Two characters make one byte: "0aff" gives {10, -1}, since 0xff casts to byte -1. An odd
	 * trailing character is ignored. A non-hex pair throws NumberFormatException, which is an
	 * IllegalArgumentException, so decrypt returns null.
	 */
	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

}
