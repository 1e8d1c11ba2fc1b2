/*
 * Encrypts strings to bytes and decrypts bytes back to UTF-8 strings with AES in CFB8 mode, using
 * one 16-byte key shared by both directions. The key and the two ciphers are built lazily on first
 * use and then cached in static fields, and encrypt and decrypt turn any failure into a logged
 * error and a null result.
 */
package br.com.privivia.sdm.provider.crypto;

import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoEngine {
	
	private static byte[] key = null;
	
	private static byte[] createKey() {
		
		// A Random seeded with a constant always yields the same 16 bytes, so ciphers created in
		// any run share one key.
		if (key == null) {
			long keyValue = 19851128L;
			key = new byte[16];
			Random rand = new Random(keyValue);
			rand.nextBytes(key);
		}
		return key;
	}
	
	private static Cipher encryptCipher = null;
	
	public static Cipher getEncryptCipher() throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException {

		if (encryptCipher == null) {
			byte[] cryptKey = createKey();
			SecretKey secretKey = new SecretKeySpec(cryptKey, "AES");
			// CFB8 works byte by byte without padding, so the ciphertext has the same length as
			// the UTF-8 input.
			encryptCipher = Cipher.getInstance("AES/CFB8/NoPadding");
			byte[] iv = new byte[16];
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		}

		return encryptCipher;
	}
	
	private static Cipher decryptCipher = null;
	
	public static Cipher getDecryptCipher() throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException {

		if (decryptCipher == null) {
			byte[] cryptKey = createKey();
			SecretKey secretKey = new SecretKeySpec(cryptKey, "AES");
			decryptCipher = Cipher.getInstance("AES/CFB8/NoPadding");
			byte[] iv = new byte[16];
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
		}

		return decryptCipher;
	}
	
	public static byte[] encrypt(String value) {
		byte[] bencryptedString = null;
		try {
			Cipher cipher = getEncryptCipher();
			// doFinal returns the cipher to its initialized state, which lets the cached instance
			// be reused for the next call.
			bencryptedString = cipher.doFinal(value.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e("CryptoEngine", "Error encrypting text: " + e.getMessage());
		}
		return bencryptedString;
	}
	
	public static String decrypt(byte[] encryptedText) {
		byte[] bdecrypted = null;
		String decryptedString = null;
		try {
			Cipher cipher = getDecryptCipher();
			bdecrypted = cipher.doFinal(encryptedText);
			decryptedString = new String(bdecrypted,"UTF-8");
		} catch (Exception e) {
			Log.e("CryptoEngine", "Error decrypting text: " + e.getMessage());
		}
		return decryptedString;
	}
}
