package com.wiyun.game.crypto;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) under the first 16 bytes of the key, so the same input and key always
 * give the same output. Each call makes its cipher in the direction it names, so setForEncryption
 * has nothing to choose ahead. A failed decryption gives null.
 */
public class CipherEngine {
	public void setForEncryption(boolean forEncryption) {
	}

	public byte[] encrypt(byte[] data, byte[] key) {
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	public byte[] decrypt(byte[] data, byte[] key) {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] run(int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}
