/*
 * Each encrypt call draws a fresh 12-byte nonce, gets the AES key from cipher, and hex-encodes the
 * nonce plus the ciphertext with toHex. decrypt reverses this with fromHex, splits off the nonce
 * and lets GCM check the tag. Crypto library errors, bad hex and too-short input never throw out
 * of the public methods; they become null or the DECRYPT_FAILED text.
 */
package oracle.apps.fnd.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the passwords the applications keep (in the database and in dbc files)
 * with a key text, such as "USER/PASSWORD". The result is AES-GCM with a key taken from the
 * SHA-256 of the key text, a random nonce in front, as upper-case hex. Decrypting with another
 * key fails.
 */
public class AolSecurity
{
  public static final String DECRYPT_FAILED = "DECRYPT_FAILED";

  private static final SecureRandom RANDOM = new SecureRandom();
  private static final int NONCE_LENGTH = 12;

  public AolSecurity()
  {
  }

  /**
   * Encrypts pValue with pKey; null when either is null.
   */
  public String encrypt(String pKey, String pValue)
  {
    if (pKey == null || pValue == null)
      return null;
    try
    {
      // A new random nonce per call means the same value and key give a different result each
      // time, so the nonce must travel with the text for decrypt.
      byte[] nonce = new byte[NONCE_LENGTH];
      RANDOM.nextBytes(nonce);
      Cipher c = cipher(Cipher.ENCRYPT_MODE, pKey, nonce);
      byte[] enc = c.doFinal(pValue.getBytes(StandardCharsets.UTF_8));
      // The layout is nonce, then ciphertext with its 16-byte GCM tag; e.g. "abc" is 3 UTF-8
      // bytes, so 12 + 3 + 16 = 31 bytes, or 62 hex characters.
      byte[] all = new byte[nonce.length + enc.length];
      System.arraycopy(nonce, 0, all, 0, nonce.length);
      System.arraycopy(enc, 0, all, nonce.length, enc.length);
      return toHex(all);
    }
    catch (GeneralSecurityException e)
    {
      return null;
    }
  }

  /**
   * Encrypts pValue with pKey; null when the value is longer than pMaxLength.
   */
  public String encrypt(String pKey, int pMaxLength, String pValue)
  {
    // The length is counted in chars, not UTF-8 bytes; a null value gives null.
    if (pValue == null || pValue.length() > pMaxLength)
      return null;
    return encrypt(pKey, pValue);
  }

  /**
   * Decrypts pValue with pKey; null when it can't be decrypted with that key.
   */
  public String decrypt(String pKey, String pValue)
  {
    return decrypt(pKey, pValue, false);
  }

  /**
   * Decrypts pValue with pKey. When it can't be, the result is null, or with pReportFailure
   * the text DECRYPT_FAILED.
   */
  public String decrypt(String pKey, String pValue, boolean pReportFailure)
  {
    String failed = pReportFailure ? DECRYPT_FAILED : null;
    if (pKey == null || pValue == null)
      return failed;
    try
    {
      byte[] all = fromHex(pValue);
      // An odd length, a non-hex character, or no bytes after the nonce is rejected before any
      // decryption.
      if (all == null || all.length <= NONCE_LENGTH)
        return failed;
      byte[] nonce = new byte[NONCE_LENGTH];
      System.arraycopy(all, 0, nonce, 0, NONCE_LENGTH);
      Cipher c = cipher(Cipher.DECRYPT_MODE, pKey, nonce);
      // With a wrong key or altered text the GCM tag check throws, and the catch turns that into
      // the failure result.
      byte[] dec = c.doFinal(all, NONCE_LENGTH, all.length - NONCE_LENGTH);
      return new String(dec, StandardCharsets.UTF_8);
    }
    catch (GeneralSecurityException e)
    {
      return failed;
    }
  }

  /**
   * Decrypts a value kept for an applications user, with the user's "USER/PASSWORD" as key;
   * the key is taken in upper case, as user names and passwords are.
   */
  public String decryptAolUser(String pKey, String pValue)
  {
    return decrypt(pKey == null ? null : pKey.toUpperCase(), pValue);
  }

  private static Cipher cipher(int pMode, String pKey, byte[] pNonce)
    throws GeneralSecurityException
  {
    // Only the first 16 bytes of the SHA-256 are used, so the key is AES-128, and the same key
    // text always gives the same key.
    byte[] digest = MessageDigest.getInstance("SHA-256")
                                 .digest(pKey.getBytes(StandardCharsets.UTF_8));
    byte[] key = new byte[16];
    System.arraycopy(digest, 0, key, 0, 16);
    Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
    c.init(pMode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, pNonce));
    return c;
  }

  private static String toHex(byte[] pBytes)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < pBytes.length; i++)
    {
      sb.append(Character.toUpperCase(Character.forDigit((pBytes[i] >> 4) & 0xF, 16)));
      sb.append(Character.toUpperCase(Character.forDigit(pBytes[i] & 0xF, 16)));
    }
    return sb.toString();
  }

  private static byte[] fromHex(String pHex)
  {
    if (pHex.length() % 2 != 0)
      return null;
    byte[] b = new byte[pHex.length() / 2];
    for (int i = 0; i < b.length; i++)
    {
      // Character.digit also accepts lower case, so decrypt reads lower-case hex too, although
      // toHex writes upper case.
      int hi = Character.digit(pHex.charAt(2 * i), 16);
      int lo = Character.digit(pHex.charAt(2 * i + 1), 16);
      if (hi < 0 || lo < 0)
        return null;
      b[i] = (byte) ((hi << 4) | lo);
    }
    return b;
  }
}
