/*
 * Copies the low byte of each char into a byte buffer, runs a new AES/CBC/NoPadding cipher over it
 * with the context key and a zero IV, and widens the result back to chars 0..255. The key is an
 * instance field, so each AES object needs its own Set...Context call, and the most recent call
 * decides the key.
 */
package de.gartemex.android.cashreg.library;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, zero IV, no padding) on char arrays holding one byte per char (0..255), as the
 * card readers and the journal backup/import use them. A context must be set before Encrypt or
 * Decrypt: SetEncryptContext() for journal records, SetCardEncryptContext() for card blocks. Each
 * context key is the first 16 bytes of SHA-256 over the package name and the context name; the
 * original key material is not part of the sources, so data written by other builds can't be read.
 */
public class AES {

    /**
     * Null until a context is set; Crypt then fails in cipher init, prints the stack trace and
     * returns Out without cipher output.
     */
    private SecretKeySpec Key;

    public void SetEncryptContext() {
        Key = CreateKey("journal");
    }

    public void SetCardEncryptContext() {
        Key = CreateKey("card");
    }

    /**
     * Encrypts Blocks * 16 chars of In into Out (a new array if Out is shorter) and returns it.
     */
    public char[] Encrypt(char[] In, char[] Out, int Blocks) {
        return Crypt(Cipher.ENCRYPT_MODE, In, Out, Blocks);
    }

    /**
     * Reverses Encrypt with the same context and block count.
     */
    public char[] Decrypt(char[] In, char[] Out, int Blocks) {
        return Crypt(Cipher.DECRYPT_MODE, In, Out, Blocks);
    }

    private char[] Crypt(int Mode, char[] In, char[] Out, int Blocks) {
        // Exactly Blocks*16 bytes: a shorter In is padded with zeros, and extra chars are ignored;
        // 20 chars with Blocks 1 use only the first 16.
        byte[] Data = new byte[Blocks * 16];
        for (int n = 0; n < Data.length && n < In.length; n++)
            Data[n] = (byte) In[n];
        // Out is reused when it is long enough, so it may hold the result followed by its older
        // chars.
        if (Out == null || Out.length < Data.length)
            Out = new char[Data.length];
        try {
            Cipher AESCipher = Cipher.getInstance("AES/CBC/NoPadding");
            AESCipher.init(Mode, Key, new IvParameterSpec(new byte[16]));
            // Every call starts a new chain from the zero IV, so equal input with the same key
            // always gives equal output.
            Data = AESCipher.doFinal(Data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            // On failure Out holds its earlier content, or zeros if it was just created here.
            return Out;
        }
        for (int n = 0; n < Data.length; n++)
            Out[n] = (char) (Data[n] & 0xFF);
        return Out;
    }

    private static SecretKeySpec CreateKey(String Context) {
        try {
            // The same context name always produces the same key, so data encrypted under one
            // context can be decrypted only with that context set.
            byte[] Hash = MessageDigest.getInstance("SHA-256").digest(("de.gartemex.android.cashreg/" + Context).getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(Arrays.copyOf(Hash, 16), "AES");
        } catch (GeneralSecurityException e) {
            // Every Java platform must provide SHA-256, so this is reached only on a platform
            // without it.
            throw new IllegalStateException(e);
        }
    }
}
