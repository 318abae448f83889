package com.wiyun.game.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of byte blobs: md5 for the local records' signatures, digest (SHA-1) for keys and ids.
 */
public class BlobCodec {
	public static byte[] md5(byte[] data) {
		return hash("MD5", data);
	}

	public static byte[] digest(byte[] data) {
		return hash("SHA-1", data);
	}

	public static byte[] digestString(String s) {
		try {
			return digest(s.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			return digest(s.getBytes());
		}
	}

	private static byte[] hash(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
