/*
 * Two parallel pairs, bytes and text; decrypt is meant to return what encrypt was given when fed
 * that instance's own output.
 */
package galnofen.android.impl.services;

/**
 * Encrypts values before they are stored and decrypts them when read back. Strings travel as text
 * (so they fit text columns); byte arrays stay binary. Decrypting input that was not produced by
 * the same key gives null.
 */
public interface Encryptor {

	byte[] decrypt(byte[] data);

	String decrypt(String data);

	byte[] encrypt(byte[] data);

	String encrypt(String data);
}
