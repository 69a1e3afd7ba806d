/*
 * Encrypts and decrypts strings with Triple DES in ECB mode with PKCS5 padding, carrying
 * ciphertext as Base64 text. The single instance from getInstance derives the key once from the
 * Base64 constant in initKey, and encode and decode each build a fresh Cipher on that shared key,
 * so decode reverses encode.
 */
package com.dalribex.dddz.android.service.service.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CryptUtil3DES {  
    /** 
     * 定义加密算法,可用 DES,DESede,Blowfish 
     */  
    private static final String CRYPT_ALGORITHM = "DESede";  
  
    /** 
     * ECB加密算法/工作模式/填充方式 
     */  
    private static final String CRYPT_ALGORITHM_ECB_MODE = "DESede/ECB/PKCS5Padding";  
  
    /** 
     * 密钥（BASE64编码） 
     */  
    public final static String CRYPT_KEY = "Z29sZi50aGlua3RlYy5jbi9zZXJ2aWNl";  
  
    /** 
     * String编码的字符集 
     */  
    public final static String CHAR_CODEDING = "UTF-8";  
  
    private Key deskey = null;  
  
    private CryptUtil3DES() {   
        initKey();  
    }  
  
    private static CryptUtil3DES instance; 
  
    private void initKey() {  
        // Any failure here is swallowed and leaves deskey null, after which the cipher.init calls
        // throw.
        try {  
            byte[] key = android.util.Base64.decode(CRYPT_KEY.getBytes(CHAR_CODEDING), android.util.Base64.DEFAULT);  
            DESedeKeySpec spec = new DESedeKeySpec(key);  
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance(CRYPT_ALGORITHM);  
            deskey = keyfactory.generateSecret(spec);  
        } catch (Exception e) {  
        }  
    }  
  
    public static CryptUtil3DES getInstance() {  
        if (instance == null) {  
            instance = new CryptUtil3DES();  
        }  
        return instance;  
    }  
  

    public String encode(String data) throws Exception {  
        Cipher cipher = Cipher.getInstance(CRYPT_ALGORITHM_ECB_MODE);  
        cipher.init(Cipher.ENCRYPT_MODE, deskey);  
  
        // Base64.DEFAULT wraps lines and appends a newline; a 5-byte input pads to 8 bytes and
        // gives 12 characters plus the newline, while an 8-byte input gains a full pad block, 16
        // bytes, 24 characters.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(CHAR_CODEDING)), Base64.DEFAULT);  
    }  
  

    public String decode(String data) throws Exception {  
        Cipher cipher = Cipher.getInstance(CRYPT_ALGORITHM_ECB_MODE);  
        cipher.init(Cipher.DECRYPT_MODE, deskey);  
        byte[] bOut = cipher.doFinal(android.util.Base64.decode(data.getBytes(CHAR_CODEDING), android.util.Base64.DEFAULT));  
        return new String(bOut,CHAR_CODEDING);  
    }  
}
