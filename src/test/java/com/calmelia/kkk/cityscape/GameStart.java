/*
 * Runs the app once from the command line and plays a script of calls read from the args system
 * property. A first word shaped like a qualified class name picks the channel. Every other word is
 * split on colons and sent either to CityscapeSDKManager, as the game would call it, or to
 * GameRun, as the player would act. After each word, GameRun.quiet runs the looper so that what
 * the call caused is printed before the next word.
 */
package com.calmelia.kkk.cityscape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The app's start, run by the README's start command with -Dargs="[channel class] call ...": the
 * server stand-in, the app, then each call the game makes on CityscapeSDKManager, the main looper
 * run until quiet after each. Calls: initSdk, showMain, pay:amount:product, supplyOrder,
 * finishOrder:order[:secret], share:imagePath:channel, showFAQs, showAd:scene, and exit (the
 * channel's ChannelApi.exit, its answer printed); and the player's steps: open:activityClass,
 * click:viewId, type:viewId:text, sms:viewId:phone (types the code last texted to the phone),
 * js:interface.method:argument, screen (prints the texts the top window shows), and land or port
 * (the phone turned, for the activities opened after).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameStart {
    @Test
    public void run() throws Exception {
        // With no args the split gives one empty word, which the loop skips, so only the launch
        // runs.
        String[] args = System.getProperty("args", "").trim().split("\\s+");
        int first = 0;
        String channel = null;
        // Lowercase dotted package parts, then a capitalised class name, as in a.b.Channel; a call
        // such as pay:600:gem has no dot and never matches.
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
            // At most three parts, so the last argument may hold colons itself; type:name:a:b
            // types a:b.
            String[] call = args[i].split(":", 3);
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
                    // finishOrder:order passes one argument, and a third part passes the secret as
                    // well.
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
                case "exit":
                    System.out.println("exit answered: " + run.channel().exit(run.activity));
                    break;
                case "open":
                    run.open(call[1]);
                    break;
                case "click":
                    run.click(call[1]);
                    break;
                case "land":
                case "port":
                    // The leading + keeps the other qualifiers and changes only the orientation.
                    RuntimeEnvironment.setQualifiers("+" + call[0]);
                    break;
                case "screen":
                    System.out.println("screen: " + run.screen());
                    break;
                case "type":
                    run.type(call[1], call[2]);
                    break;
                case "sms":
                    // The code is taken from the server's record of what it texted to that phone.
                    run.type(call[1], run.server.codeSentTo(call[2]));
                    break;
                case "js":
                    // Splits at the last dot, so js:a.b.call:x calls call on the interface named
                    // a.b with x.
                    run.js(call[1].substring(0, call[1].lastIndexOf('.')), call[1].substring(call[1].lastIndexOf('.') + 1), call[2]);
                    break;
                // An unknown word is printed and skipped, so the rest of the script still runs.
                default:
                    System.out.println("unknown call: " + args[i]);
            }
            run.quiet();
        }
        run.server.stop();
    }
}
