/*
 * Stand-in for the HMS Agent's sign helper, which cannot be had here. A sign is the SHA-256 of the
 * signed data and the key; checkSign accepts a pay result signed with the public key it is given,
 * which is the key a test hands the stand-in cashier (HMSAgent.Pay.payWith) for a paid answer.
 */
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.pay.PayResultInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PaySignUtil {
    /**
     * HMS's helper verifies an RSA signature with this public key; this stub compares a SHA-256
     * digest instead.
     */
    public static boolean checkSign(PayResultInfo info, String publicKey) {
        return sign(info.getRequestId() + "&" + info.getAmount(), publicKey).equals(info.getSign());
    }

    public static String sign(String data, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((data + key).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
