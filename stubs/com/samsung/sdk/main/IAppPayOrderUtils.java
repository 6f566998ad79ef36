/*
 * Stand-in for the Samsung (iAppPay) SDK's order and sign helper, which cannot be had here. A sign
 * is the signed data followed by "&sign=" and the SHA-256 of the data and the key. checkPayResult
 * accepts a sign made with the public key it is given, which is the key a test hands the cashier
 * (IAppPay.payWith) for a paid answer.
 */
package com.samsung.sdk.main;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IAppPayOrderUtils {
    private final JSONObject order = new JSONObject();

    public static String getLoginParams(String appId, String packageName, String privateKey) {
        return sign("appid=" + appId + "&package=" + packageName, privateKey);
    }

    public static boolean checkPayResult(String signValue, String publicKey) {
        int at = signValue == null ? -1 : signValue.lastIndexOf("&sign=");
        return at >= 0 && sign(signValue.substring(0, at), publicKey).equals(signValue);
    }

    /**
     * The real iAppPay helper signs with an RSA private key and checks with the platform's public
     * key; this stub appends a SHA-256 of the data plus the key, so a sign only passes
     * checkPayResult when both used the same key string.
     */
    public static String sign(String data, String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((data + key).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return data + "&sign=" + hex;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void set(String name, Object value) {
        try {
            order.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setAppid(String appid) {
        set("appid", appid);
    }

    public void setWaresid(int waresid) {
        set("waresid", waresid);
    }

    public void setCporderid(String cporderid) {
        set("cporderid", cporderid);
    }

    public void setAppuserid(String appuserid) {
        set("appuserid", appuserid);
    }

    public void setPrice(double price) {
        set("price", price);
    }

    public void setWaresname(String waresname) {
        set("waresname", waresname);
    }

    public void setCpprivateinfo(String cpprivateinfo) {
        set("cpprivateinfo", cpprivateinfo);
    }

    public void setNotifyurl(String notifyurl) {
        set("notifyurl", notifyurl);
    }

    public String getTransdata(String privateKey) {
        return sign("transdata=" + order, privateKey);
    }
}
