package com.rennetix.lib;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

/**
 * RSA holds a key pair of the device and reads the key the gateway sends.
 */
public class RSA {
    /** Private exponent. */
    public BigInteger d;
    /** Public exponent. */
    public BigInteger e;
    /** Modulus. */
    public BigInteger n;

    private RSA() {
    }

    /**
     * This method is used to create a fresh 2048-bit RSA key pair.
     *
     * @return RSA instance with d, e and n set.
     */
    public static RSA getInstance() throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        KeyFactory factory = KeyFactory.getInstance("RSA");
        RSAPublicKeySpec pub = factory.getKeySpec(pair.getPublic(), RSAPublicKeySpec.class);
        RSAPrivateKeySpec priv = factory.getKeySpec(pair.getPrivate(), RSAPrivateKeySpec.class);
        RSA rsa = new RSA();
        rsa.d = priv.getPrivateExponent();
        rsa.e = pub.getPublicExponent();
        rsa.n = pub.getModulus();
        return rsa;
    }

    /**
     * This method is used to read a message the sender signed with its private
     * key and encrypted with my public key. All numbers are decimal strings.
     *
     * @param message        the received number.
     * @param senderExponent public exponent of the sender.
     * @param senderModulus  modulus of the sender.
     * @param myPrivate      my private exponent.
     * @param myModulus      my modulus.
     * @return the message text, null if the input is not valid.
     */
    public String receiveMessageFrom(String message, String senderExponent, String senderModulus,
                                     String myPrivate, String myModulus) {
        try {
            BigInteger x = new BigInteger(message).modPow(new BigInteger(myPrivate), new BigInteger(myModulus));
            byte[] m = x.modPow(new BigInteger(senderExponent), new BigInteger(senderModulus)).toByteArray();
            if (m.length > 1 && m[0] == 0) {
                m = Arrays.copyOfRange(m, 1, m.length);
            }
            return new String(m, StandardCharsets.UTF_8);
        } catch (NumberFormatException | ArithmeticException | NullPointerException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
