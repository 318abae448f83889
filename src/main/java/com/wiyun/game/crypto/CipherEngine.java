package com.wiyun.game.crypto;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) under the first 16 bytes of the key, so the same input and key always
 * give the same output. The cipher is kept between calls in the direction last used, which
 * setForEncryption chooses ahead. A failed decryption gives null.
 */
public class CipherEngine {
	private Cipher cipher;
	private byte[] cipherKey;
	private boolean forEncryption;

	public void setForEncryption(boolean forEncryption) {
		if (this.forEncryption != forEncryption) {
			this.forEncryption = forEncryption;
			cipher = null;
		}
	}

	public byte[] encrypt(byte[] data, byte[] key) {
		return run(true, data, key);
	}

	public byte[] decrypt(byte[] data, byte[] key) {
		return run(false, data, key);
	}

	private byte[] run(boolean encrypt, byte[] data, byte[] key) {
		try {
			setForEncryption(encrypt);
			if (cipher == null || !Arrays.equals(cipherKey, key)) {
				cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
						new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
				cipherKey = key.clone();
			}
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}
