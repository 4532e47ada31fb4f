/*
 * Encrypts and decrypts strings with AES in CBC mode without padding, using a fixed IV and a key
 * made from the bytes of PermissionUtils.getKey(), and carries ciphertext as lowercase hex.
 * Encryption pads the text with spaces to a whole number of 16-byte blocks. Decryption strips
 * trailing spaces and zero bytes, so a value that ends in spaces comes back without them. Each
 * instance reuses one Cipher and re-initialises it on every call.
 */
package com.zalnono.applocker.classes;

import android.annotation.SuppressLint;

import com.zalnono.applocker.misc.PermissionUtils;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PasswordHasher {

    static char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private String ivText = "fe67qkl&42ghu@Mv";
    private IvParameterSpec iv = new IvParameterSpec(ivText.getBytes());
    private SecretKeySpec secretKey = new SecretKeySpec(PermissionUtils.getKey().getBytes(), "AES");
    private Cipher cipher;


    public PasswordHasher() {
        try {
            // Cipher is not thread safe
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two characters, high nibble first; the byte -1 masks to 0xFF and gives
        // "ff".
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static byte[] hexToBytes(String hexString) {
        if( hexString == null ) {
            return null;
        }
        // Null or single-character input yields null. An odd length drops the last character, and
        // a non-hex pair throws NumberFormatException.
        if(hexString.length() < 2) {
            return null;
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)Integer.parseInt(hexString.substring(i*2, i*2+2), 16);
        }
        return bytes;
    }

    @SuppressLint("NewApi")
    private String padToBlock(String str) {
        int len = str.getBytes(Charset.forName("UTF-8")).length;
        // Counts UTF-8 bytes, and since a space is one byte, each added space adds exactly one.
        // "abc" (3 bytes) gets 13 spaces to reach 16, while a value already at 16 bytes gets a
        // whole extra block of 16 spaces.
        int rem = len % 16;
        int pad = 16 - rem;
        for(int i = 0; i < pad; i++) {
            str += " ";
        }
        return str;
    }

    public String decrypt(String cryptedValue) throws Exception {
        if(cryptedValue == null || cryptedValue.length() == 0) {
            throw new Exception("Empty string");
        }

        byte[] decrypted = null;

        try {

            // With NoPadding the input must be a multiple of 16 bytes, so the hex must be a
            // multiple of 32 characters or doFinal throws. Every failure is rethrown with
            // "[decrypt]" in front of its message.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decrypted = cipher.doFinal(hexToBytes(cryptedValue));

            if( decrypted.length > 0 ) {
                int trim = 0;
                // Scans from the end and stops at the first byte that is neither zero nor a space.
                for( int i = decrypted.length - 1; i >= 0; i-- ) {
                    if( decrypted[i] == 0 || decrypted[i] == ' ' ) trim++;
                    else break;
                }

                if( trim > 0 ) {
                    byte[] newArray = new byte[decrypted.length-trim];
                    System.arraycopy(decrypted, 0, newArray, 0, decrypted.length-trim);
                    decrypted = newArray;
                }
            }

        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return new String(decrypted, "UTF-8");
    }

    public String encrypt(String value) throws Exception{
        if(value == null || value.length() == 0 ) {
            throw new Exception("Empty string");
        }

        byte[] encrypted = null;

        try {
            // Initialising on every call resets the cipher to the same IV, so equal inputs always
            // give equal hex output.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            encrypted = cipher.doFinal(padToBlock(value).getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }

        return bytesToHex(encrypted);
    }

}
