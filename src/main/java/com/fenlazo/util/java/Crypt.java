/*
 * Encrypts and decrypts strings with AES under a key derived from the password given at
 * construction, carrying ciphertext as uppercase hex. The key comes from PBKDF2WithHmacSHA1 by
 * default, or from InsecureSHA1PRNGKeyDerivator when decrypt is asked for the insecure path. Every
 * crypto failure is wrapped in the unchecked CannotEncrypt or CannotDecrypt.
 */
package com.fenlazo.util.java;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {
  private String password;

  public Crypt(String password) {
    this.password = password;
  }

  public final String encrypt(String cleartext) throws CannotEncrypt {
    if (cleartext == null) return null;
    String ret;
    try {
      // The password bytes, in the platform default charset, also serve as the salt, so one
      // password always yields the same key.
      SecretKey key = deriveKey(password.getBytes(), false);
      byte[] result = aesEncrypt(key, cleartext.getBytes());
      if (result == null) {
        ret = "";
      } else {
        final String hex = "0123456789ABCDEF";
        StringBuffer sb = new StringBuffer(result.length * 2);
        for (int i = 0; i < result.length; i++) {
          byte b = result[i];
          // b >> 4 sign-extends a negative byte, but & 0xf keeps just the high nibble: for (byte)
          // 0xAB, -85 >> 4 is -6, and -6 & 0xf is 10, giving "AB".
          sb.append(hex.charAt(b >> 4 & 0xf))
            .append(hex.charAt(b & 0xf));  // just 4 lsbs
        }
        ret = sb.toString();
      }
    } catch (NoSuchAlgorithmException e) {
      throw new CannotEncrypt(e);
    }
    return ret;
  }

  public final String decrypt(String ciphertext, boolean insecure) throws CannotDecrypt {
    if (ciphertext == null) return null;
    String ret;
    try {
      SecretKey key = deriveKey(password.getBytes(), insecure);
      // Two hex digits per byte. A trailing odd character is ignored, and a non-hex pair throws
      // NumberFormatException from Integer.valueOf rather than CannotDecrypt.
      final int count = ciphertext.length() / 2;
      byte[] data = new byte[count];
      for (int i = 0; i < count; i++) {
        String hex = ciphertext.substring(i * 2, i * 2 + 2);
        int b = Integer.valueOf(hex, 16).intValue();
        data[i] = (byte) b;
      }

      ret = new String(aesDecrypt(key, data));
    } catch (NoSuchAlgorithmException e) {
      throw new CannotDecrypt(e);
    }
    return ret;
  }

  private SecretKey deriveKey(byte[] salt, boolean insecure) throws NoSuchAlgorithmException {
    // encrypt always passes false, so only the PBKDF2 key matches text it produced.
    byte[] keyBytes = insecure ? InsecureSHA1PRNGKeyDerivator.deriveKey(salt) : deriveKeyPbkdf2(salt);
    return new SecretKeySpec(keyBytes, "AES");
  }

  private byte[] deriveKeyPbkdf2(byte[] salt) throws NoSuchAlgorithmException {
    try {
      // 100 iterations with 128 bits of output, which gives a 16-byte AES key.
      PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 100, 128);
      return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    } catch (InvalidKeySpecException | NullPointerException | IllegalArgumentException e) {
      throw new NoSuchAlgorithmException(e);
    }
  }
  
  private static byte[] aesEncrypt(SecretKey key, byte[] cleartext) throws CannotEncrypt {
    byte[] ret;
    try {
      // The "AES" transformation leaves mode and padding to the provider default; aesDecrypt must
      // resolve the same default for a round trip to work.
      Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      ret = cipher.doFinal(cleartext);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
        | IllegalBlockSizeException | BadPaddingException e) {
      throw new CannotEncrypt(e);
    }
    return ret;
  }

  private static byte[] aesDecrypt(SecretKey key, byte[] crypted) throws CannotDecrypt {
    byte[] ret;
    try {
      Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.DECRYPT_MODE, key);
      // A wrong key or altered data typically surfaces here as BadPaddingException, reported as
      // CannotDecrypt.
      ret = cipher.doFinal(crypted);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
        | IllegalBlockSizeException | BadPaddingException e) {
      throw new CannotDecrypt(e);
    }
    return ret;
  }

  /**
   * Unchecked, so callers are not forced to handle it; the cause carries the underlying crypto
   * failure.
   */
  public static class CannotDecrypt extends RuntimeException {
    public CannotDecrypt() {
    }

    public CannotDecrypt(Throwable cause) {
      super(cause);
    }
  }

  public static class CannotEncrypt extends RuntimeException {
    public CannotEncrypt() {
    }

    public CannotEncrypt(Throwable cause) {
      super(cause);
    }
  }
}
