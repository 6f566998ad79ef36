package com.calmelia.kkk.cityscape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The app's start, run by the README's start command with -Dargs="[channel class] call ...": the
 * server stand-in, the app, then each call the game makes on CityscapeSDKManager, the main looper
 * run until quiet after each. Calls: initSdk, showMain, pay:amount:product, supplyOrder,
 * finishOrder:order[:secret], share:imagePath:channel, showFAQs, showAd:scene, and tap:id (the
 * player taps the view of that id name in the open dialog).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameStart {
    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("args", "").trim().split("\\s+");
        int first = 0;
        String channel = null;
        if (args[0].matches("([a-z_]\\w*\\.)+[A-Z]\\w*")) {
            channel = args[0];
            first = 1;
        }
        GameRun run = new GameRun(channel).launch();
        CityscapeSDKManager game = CityscapeSDKManager.getInstance();
        for (int i = first; i < args.length; i++) {
            if (args[i].isEmpty()) {
                continue;
            }
            System.out.println("> " + args[i]);
            String[] call = args[i].split(":");
            switch (call[0]) {
                case "initSdk":
                    game.initSdk();
                    break;
                case "showMain":
                    game.showMain();
                    break;
                case "pay":
                    game.pay(Integer.parseInt(call[1]), call[2]);
                    break;
                case "supplyOrder":
                    game.supplyOrder();
                    break;
                case "finishOrder":
                    if (call.length > 2) {
                        game.finishOrder(call[1], call[2]);
                    } else {
                        game.finishOrder(call[1]);
                    }
                    break;
                case "share":
                    game.shareImageToPlatform(call[1], Integer.parseInt(call[2]));
                    break;
                case "showFAQs":
                    game.showFAQs();
                    break;
                case "showAd":
                    game.showAd(call[1]);
                    break;
                case "tap":
                    run.tap(call[1]);
                    break;
                default:
                    System.out.println("unknown call: " + args[i]);
            }
            run.quiet();
        }
        run.server.stop();
    }
}
