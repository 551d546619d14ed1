/*
 * Wraps the Bouncy Castle ARIA engine in one shared instance. enable_ARIA must run first and sets
 * the key used by every later encode_ARIA call. Each 16-byte block is then encrypted on its own,
 * with no chaining between blocks.
 */
package com.dravalor.request.android;

import org.bouncycastle.crypto.params.KeyParameter;

import java.security.InvalidKeyException;
import java.util.Arrays;

/**
 * ARIA block cipher (RFC 5794) for the printer's encrypted commands. enable_ARIA takes a key of
 * the given size in bits (128, 192 or 256) from the start of the key bytes; encode_ARIA encrypts
 * block by block, the last block filled up with zero bytes.
 */
public class ARIAEngine {

	private static final ARIAEngine instance = new ARIAEngine();
	private org.bouncycastle.crypto.engines.ARIAEngine cipher;

	public static ARIAEngine getInstance() {
		return instance;
	}

	public void enable_ARIA(byte[] key, int bits) throws InvalidKeyException {
		// Key bytes beyond bits/8 are ignored: a 32-byte key with bits 128 uses only its first 16.
		if ((bits != 128 && bits != 192 && bits != 256) || key.length < bits / 8)
			throw new InvalidKeyException("ARIA key of " + bits + " bits needed");
		// A new engine on each call, so calling enable_ARIA again replaces the key for every user
		// of the shared instance.
		cipher = new org.bouncycastle.crypto.engines.ARIAEngine();
		cipher.init(true, new KeyParameter(key, 0, bits / 8));
	}

	public byte[] encode_ARIA(byte[] data) throws InvalidKeyException {
		if (cipher == null)
			throw new InvalidKeyException("ARIA not enabled");
		// Rounds up to whole blocks: 20 bytes become 32 with the last 12 zero, and empty data
		// stays empty.
		byte[] out = Arrays.copyOf(data, (data.length + 15) / 16 * 16);
		for (int i = 0; i < out.length; i += 16)
			cipher.processBlock(out, i, out, i);
		return out;
	}
}
