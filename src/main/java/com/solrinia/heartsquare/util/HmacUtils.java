package com.solrinia.heartsquare.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hmac Sha1 Utils
 */
public class HmacUtils {

    /**
     * hex digits
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * hmac key
     */
    private static final String hmacKey = SecurityUtils.getHMacKey();
    
    /**
     * Delegates to SecurityUtils.encrypt; no HMAC is computed here.
     */
    public static String encrypt( String content ){
        return SecurityUtils.encrypt( content );
    }

    /**
     * Sign data with hmac sha1.
     * 
     * @param data
     * @return
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     */
    public static String signHmac( String data ) throws InvalidKeyException, NoSuchAlgorithmException  {
        
        byte[] rawData = hmacSha1( data.getBytes(), hmacKey );
        
        // Lower-case hex with two characters per byte: a 20-byte HMAC-SHA1 gives 40 characters.
        return toHexString( rawData );
    }

    /**
     * Sign data with hmac sha1.
     * 
     * @param data byte[]
     * @param key  security key.
     * @return
     * @throws NoSuchAlgorithmException 
     * @throws InvalidKeyException 
     */
    public static byte[] hmacSha1( final byte[] data, final String key ) throws InvalidKeyException, NoSuchAlgorithmException {

        // getBytes here and in signHmac uses the default charset, so the verifying side must
        // encode text the same way.
        SecretKey secretKey = new SecretKeySpec( key.getBytes(), "HmacSHA1" );
        Mac mac = Mac.getInstance( secretKey.getAlgorithm() );
        mac.init( secretKey );

        return mac.doFinal( data );
    }

    private static String toHexString( final byte[] data ) {

        char[] sb = new char[ data.length * 2 ];
        int k = 0;
        for ( byte val : data ) {
            // The & 0x0F drops sign extension from the int promotion. Example: byte 0xA7 (-89)
            // becomes 0xFFFFFFA7, and >>> 4 & 0x0F gives 0xA, so "a7".
            sb[ k++ ] = HEX_DIGITS[ ( val >>> 4 & 0x0F ) ];
            sb[ k++ ] = HEX_DIGITS[ val & 0x0F ];
        }

        return new String(sb);
    }
}
