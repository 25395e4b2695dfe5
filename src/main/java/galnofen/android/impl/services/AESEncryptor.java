/*
 * Implements Encryptor with one key fixed at construction; all four methods return null rather
 * than throwing on bad input, and the String forms wrap the byte forms with UTF-8 and Base64. A
 * new Cipher is obtained on every call, so no cipher state is kept between calls.
 */
package galnofen.android.impl.services;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.Logger;
import util.Base64;

/**
 * AES (CBC, PKCS5 padding) keyed by the SHA-256 digest of the given secret, so the same secret
 * gives the same key on every run. Each encryption uses a fresh random IV, written in front of
 * the cipher text; strings are UTF-8 encoded and the result is Base64 text.
 */
public class AESEncryptor implements Encryptor {

	private static final Logger LOGGER = new Logger(AESEncryptor.class);
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/**
	 * AES block size in bytes; CBC needs an IV of exactly one block.
	 */
	private static final int IV_LENGTH = 16;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final SecureRandom RANDOM = new SecureRandom();

	private final SecretKeySpec key;

	public AESEncryptor(String secret) throws GalnofenException {
		if (secret == null) {
			throw ExceptionManager.newException(GalnofenException.class, "No secret for the encryption key.");
		}
		try {
			// SHA-256 yields 32 bytes, so the key is AES-256 whatever the secret's length.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(UTF8));
			this.key = new SecretKeySpec(digest, "AES");
			// Fails here rather than on first use when the platform lacks the cipher.
			Cipher.getInstance(TRANSFORMATION);
		} catch (Exception e) {
			throw ExceptionManager.newException(GalnofenException.class, e);
		}
	}

	@Override
	public byte[] decrypt(byte[] data) {
		// Input no longer than the IV holds no cipher text; with PKCS5 padding a real message is
		// at least 16 + 16 = 32 bytes.
		if (data == null || data.length <= IV_LENGTH) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
			// Decrypts only the bytes after the IV; a wrong key usually shows up here as a padding
			// error, caught below.
			return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		} catch (Exception e) {
			LOGGER.d("decrypt failed", e);
			return null;
		}
	}

	@Override
	public String decrypt(String data) {
		if (data == null) {
			return null;
		}
		try {
			// Byte-level failures already turned into null inside decrypt(byte[]); only the Base64
			// decoding error is caught here.
			byte[] plain = decrypt(Base64.decode(data));
			return plain == null ? null : new String(plain, UTF8);
		} catch (IllegalArgumentException e) {
			// Not Base64, so not something this encryptor wrote.
			LOGGER.d("decrypt failed", e);
			return null;
		}
	}

	@Override
	public byte[] encrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh IV per call makes equal plaintexts encrypt to different output.
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(data);
			// Layout is IV then cipher text; a 5-byte input gives 16 + 16 = 32 bytes, since
			// padding fills one block.
			byte[] result = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, result, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return result;
		} catch (Exception e) {
			// The key and cipher were checked in the constructor, so this is not expected.
			LOGGER.e("encrypt failed", e);
			return null;
		}
	}

	@Override
	public String encrypt(String data) {
		if (data == null) {
			return null;
		}
		byte[] encrypted = encrypt(data.getBytes(UTF8));
		// A null from the byte form is passed on rather than encoded.
		return encrypted == null ? null : Base64.encodeToString(encrypted, false);
	}
}
