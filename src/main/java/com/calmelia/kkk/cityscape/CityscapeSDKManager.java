/*
 * Bridges game-script calls to the common SDK and SDK results back to Unity. getInstance refreshes
 * the shared activity. initSdk registers one callback object: pay, gift and ad results are handled
 * on the main thread and sent to the GamePreload object through UnitySendMessage, and the other
 * results are only logged. The remaining methods post SDK requests, some with request beans built
 * inside the posted Runnable. A player activity must have run onCreate first, since each method
 * and Runnable reads _activity.
 */
package com.calmelia.kkk.cityscape;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.unity3d.player.UnityPlayer;

import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton. Every public call is posted to the main looper of the player activity current at the
 * last getInstance, so the SDK runs on that thread whichever thread calls in.
 */
public class CityscapeSDKManager {
    /**
     * Created lazily on the first getInstance and never reset.
     */
    private static CityscapeSDKManager _instance = null;
    /**
     * Each Runnable reads this field when it runs, not when it is posted, so it uses whichever
     * activity the latest getInstance stored.
     */
    private static Activity _activity = null;

    public static CityscapeSDKManager getInstance()
    {
        // _activity is taken again on each call, so a relaunched player activity replaces the
        // destroyed one.
        if(_instance==null)
        {
            _instance = new CityscapeSDKManager();
        }
        // If no player activity has run onCreate, this stores null and the next getMainLooper call
        // throws NullPointerException.
        _activity = CityscapePlayerActivity.getCurrentActivity();
        return _instance;
    }
    public void initSdk()
    {
        // The init bean is passed with no fields set.
        CommonInitBean bean = new CommonInitBean();
        CommonSDKManager.newInstance().initSdk(_activity, bean, new CommonSDKApiCallBack() {
            @Override
            public void initFinish(final String result) {
                Log.d("KKK", "initFinish:" + result);
            }

            @Override
            public void payComplete(final String result) {
                // Parsing and UnitySendMessage are posted to the main looper, so they run on that
                // thread whatever thread the SDK calls back on.
                new Handler(_activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("KKK", "payComplete:" + result);
                        try {
                            JSONObject payObj = new JSONObject(result);
                            String secretCode = payObj.getString("secret_code");
                            // getString throws JSONException for a missing key, so secret_code
                            // must be present; an empty value selects the plain pay message.
                            // Example: order_id "A1", cp_product_id "p9", secret_code "" sends
                            // OnPaySuccess with "A1|p9", while secret_code "s" sends
                            // OnFillOrderSuccess with "A1|p9|s".
                            if(secretCode == null || secretCode.isEmpty())
                            {
                                UnityPlayer.UnitySendMessage("GamePreload", "OnPaySuccess", String.format("%s|%s",payObj.getString("order_id"),payObj.getString("cp_product_id")));
                            }
                            else
                            {
                                UnityPlayer.UnitySendMessage("GamePreload", "OnFillOrderSuccess", String.format("%s|%s|%s",payObj.getString("order_id"),payObj.getString("cp_product_id"),secretCode));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key is only printed, and Unity gets no
                            // message for that payment.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void rebateComplete(String result) {
                Log.d("KKK","rebateComplete:" + result);
            }

            @Override
            public void changeAccount(String result) {
                Log.d("KKK","changeAccount:" + result);
            }

            @Override
            public void shareSuccess(String result) {
                Log.d("KKK","shareSuccess:" + result);
            }

            @Override
            public void exchangeGift(final String result) {
                Log.d("KKK","exchangeGift:" + result);
                new Handler(_activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each gift_cfg entry becomes an object with id and num. Example:
                            // [{"gift_id":"12","gift_num":3}] becomes [{"id":12,"num":3}], with
                            // the string id parsed to an int.
                            JSONArray giftCfg = new JSONObject(result).getJSONArray("gift_cfg");
                            final JSONArray gifts = new JSONArray();
                            for(int i=0; i<giftCfg.length(); i++)
                            {
                                JSONObject temp = new JSONObject();
                                // A non-numeric gift_id raises NumberFormatException, which is not
                                // a JSONException and so is not caught below.
                                temp.put("id",Integer.parseInt(((JSONObject)giftCfg.get(i)).getString("gift_id")));
                                temp.put("num", ((JSONObject) giftCfg.get(i)).getInt("gift_num"));
                                gifts.put(temp);
                            }
                            Log.d("KKK","礼物兑换完毕"+gifts.toString());
                            UnityPlayer.UnitySendMessage("GamePreload", "OnGiftSuccess", gifts.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void adAwardSuccess(String result) {
                Log.d("KKK","adAwardSuccess:" + result);
                new Handler(_activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("KKK", "广告播放完毕");
                        // Unity receives an empty string; the SDK's result text is only logged
                        // above.
                        UnityPlayer.UnitySendMessage("GamePreload", "OnAdAwardSuccess", "");
                    }
                });
            }

            @Override
            public void payHistory(String result) {
                Log.d("KKK","payHistory:" + result);
            }
        });
    }

    public void showMain()
    {
            // Only the SDK call is posted; the handler itself is built on the calling thread from
            // the current _activity.
            new Handler(_activity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    CommonSDKManager.newInstance().showMain(_activity);
                }
            });
    }

    public void pay(final int amount, final String cpProductID)
    {
        new Handler(_activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("KKK", "pay(),amount:" + amount + "id:" + cpProductID);
                CommonPayInfoBean bean = new CommonPayInfoBean();
                // The amount goes to the SDK as decimal text, so 600 becomes "600". The notify URL
                // and callback info are always sent empty.
                bean.setAmount(String.valueOf(amount));
                bean.setCpProductID(cpProductID);
                bean.setNotifyUrl("");
                bean.setCallbackInfo("");
                CommonSDKManager.newInstance().pay(_activity, bean);
            }
        });
    }
    public void supplyOrder()
    {
        new Handler(_activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("KKK", "supplyOrder()");
                CommonSDKManager.newInstance().supplyOrder(_activity);
            }
        });
    }
    /**
     * Same request as the two-argument overload, with an empty secret code.
     */
    public void finishOrder(final String orderId)
    {
        new Handler(_activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("KKK", "finishOrder(),orderId="+orderId);
                CommonSDKManager.newInstance().deliveryNotice(_activity, orderId, "");
            }
        });

    }
    /**
     * Takes the same order id and secret code that payComplete sends to Unity as
     * OnFillOrderSuccess.
     */
    public void finishOrder(final String orderId, final String secretCode)
    {
        new Handler(_activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("KKK", "finishOrder(),orderId="+orderId);
                CommonSDKManager.newInstance().deliveryNotice(_activity, orderId, secretCode);
            }
        });
    }

    public void shareImageToPlatform(final String path, final int shareChannel)
    {
        new Handler(_activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("KKK", "shareImageToPlatform,path="+path+",shareChannel="+shareChannel);
                CommonShareInfoBean bean = new CommonShareInfoBean();
                bean.setShareChannel(shareChannel);
                // The share type is fixed at 2 for every channel.
                bean.setShareType(2);
                // channel 3 takes a local image path, the others a decoded bitmap
                if(shareChannel==3) {
                    bean.setLocalImgUrl(path);
                }
                else {
                    // try-with-resources closes the stream. If the file cannot be opened, the
                    // bitmap stays unset. If the data cannot be decoded, decodeStream returns
                    // null.
                    try (FileInputStream stream = new FileInputStream(path)) {
                        bean.setBitmap(BitmapFactory.decodeStream(stream));
                    } catch (IOException e) {
                        Log.d("HelloMeow","not found file.path:"+path);
                    }
                }
                // Reached on both branches, including after a failed file read, so the share
                // request is still sent.
                CommonSDKManager.newInstance().share(_activity, bean);
            }
        });
    }

    public void showFAQs()
    {
        new Handler(_activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("KKK", "showFAQs()");
                CommonSDKManager.newInstance().showFAQS(_activity);
            }
        });
    }

    public void showAd(final String cpSceneId)
    {
        new Handler(_activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("KKK", "showAd(),cpSceneId="+cpSceneId);
                // The four numeric arguments are always zero; only the scene id varies.
                CommonSDKManager.newInstance().showAd(_activity, cpSceneId, 0,0,0,0);
            }
        });
    }
}
