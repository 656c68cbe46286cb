package com.rennetix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyManagerTest {
    private static final String KEY = "0123456789ABCDEFFEDCBA9876543210A1B2C3D4E5F60718";

    @After
    public void clearGateway() {
        System.clearProperty("rennetix.gateway.exponent");
        System.clearProperty("rennetix.gateway.modulus");
    }

    private static byte[] desede(int mode, byte[] data) throws Exception {
        byte[] key = Arrays.copyOfRange(new BigInteger("10" + KEY, 16).toByteArray(), 1, 25);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
    }

    @Test
    public void handShakeKeyEncryptsLikeDesede() throws Exception {
        KeyManager km = new KeyManager(RuntimeEnvironment.getApplication());
        km.prepareForHandShake();
        assertEquals(48, km.getTemKey().length());
        assertFalse(km.isMainKeyAvailable());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(512);
        KeyPair gateway = generator.generateKeyPair();
        RSAPublicKey gwPublic = (RSAPublicKey) gateway.getPublic();
        System.setProperty("rennetix.gateway.exponent", gwPublic.getPublicExponent().toString());
        System.setProperty("rennetix.gateway.modulus", gwPublic.getModulus().toString());
        String des3 = new BigInteger(1, KEY.getBytes())
                .modPow(((RSAPrivateKey) gateway.getPrivate()).getPrivateExponent(), gwPublic.getModulus())
                .modPow(new BigInteger(km.getDecryptedPublicKey()), new BigInteger(km.getDecryptedExponent()))
                .toString();

        assertEquals("D1", km.decryptHandShakeResponse(
                "{\"DES3Key\":\"" + des3 + "\",\"deviceId\":\"D1\"}").getString("deviceId"));
        assertTrue(km.isMainKeyAvailable());
        assertEquals(KEY, km.getDecryptedMainKey());

        byte[] plain = desede(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(km.encryptRequest("amount=10.00")));
        assertEquals("amount=10.00", new String(plain, StandardCharsets.UTF_8).replace("\0", ""));
        byte[] response = desede(Cipher.ENCRYPT_MODE, "{\"DES3Key\":\"NA\",\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals("ok", km.decryptResponse(Base64.getEncoder().encodeToString(response)).getString("result"));
    }

    @Test
    public void updateTcRowIsReadAndDeleted() {
        MDataBase db = new MDataBase(RuntimeEnvironment.getApplication());
        db.insertUpdateTcReq("req", "T1", "1", "SN1");
        HashMap<String, String> row = db.getUpdateTcReq();
        assertEquals(Arrays.asList("req", "T1", "1", "SN1"), Arrays.asList(row.get("requestMessage"),
                row.get("deviceId"), row.get("image"), row.get("url")));
        db.deleteUpdateTcRecord(Integer.parseInt(row.get("id")));
        assertEquals(0, db.getDataCount());
        assertEquals(0, db.getUpdateTcReq().size());
    }
}
