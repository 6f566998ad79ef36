/*
 * Stand-in for the Torch ad SDK's entry point (360's ads), which cannot be had here. initSdk keeps
 * the app key; the render loaders it hands out load an ad for their space only once it has run,
 * show it on the game's screen and report through the game's listeners.
 */
package com.ak.torch.shell;

import android.app.Activity;
import android.view.ViewGroup;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.loader.view.banner.TorchRenderBannerAdLoader;
import com.ak.torch.core.loader.view.interstitial.TorchRenderInterstitialAdLoader;
import com.ak.torch.core.loader.view.reward.TorchRenderRewardAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

public class TorchAd {
    private static String appKey;

    public static void initSdk(Activity activity, String key, boolean debug, boolean log) {
        appKey = key;
    }

    /** Whether initSdk has run. */
    public static boolean isInitialized() {
        return appKey != null;
    }

    public static TorchRenderBannerAdLoader getRenderBannerAdLoader(Activity activity, TorchAdSpace space, ViewGroup container, TorchAdViewLoaderListener listener) {
        return new TorchRenderBannerAdLoader(activity, space, container, listener);
    }

    public static TorchRenderInterstitialAdLoader getRenderInterstitialAdLoader(Activity activity, TorchAdSpace space, TorchAdViewLoaderListener listener) {
        return new TorchRenderInterstitialAdLoader(activity, space, listener);
    }

    public static TorchRenderRewardAdLoader getRenderRewardAdLoader(Activity activity, TorchAdSpace space, TorchAdRewordLoaderListener listener) {
        return new TorchRenderRewardAdLoader(activity, space, listener);
    }
}
