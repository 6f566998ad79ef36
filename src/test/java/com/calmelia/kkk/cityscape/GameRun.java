package com.calmelia.kkk.cityscape;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.core.CommonSDKManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * Runs the app under Robolectric as a phone would: the server stand-in on this machine, the
 * Application, then the launcher activity with the manifest's permissions granted. Each step
 * runs the main looper until quiet and prints what the player and the game would see.
 */
public class GameRun {
    public final StubServer server;
    public final List<String> printed = new ArrayList<>();
    public ActivityController<CityscapePlayerActivity> controller;
    public CityscapePlayerActivity activity;
    private int toasts;
    private int dialogs;
    private int requests;

    /** The app on the packaged channel. */
    public GameRun() throws Exception {
        this(null);
    }

    /** The app on the channel class given (null: the packaged one). */
    public GameRun(String channelClass) throws Exception {
        if (channelClass == null) {
            System.clearProperty("channel_class");
        } else {
            System.setProperty("channel_class", channelClass);
        }
        server = new StubServer(0);
        System.setProperty("server_url", "http://localhost:" + server.getPort());
        UnityPlayer.messages.clear();
        ReflectionHelpers.setStaticField(CityscapeSDKManager.class, "_instance", null);
    }

    public GameRun launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        controller = Robolectric.buildActivity(CityscapePlayerActivity.class).setup();
        activity = controller.get();
        quiet();
        return this;
    }

    /** Runs the main looper, delayed tasks too, until nothing new has come for half a second. */
    public void quiet() throws InterruptedException {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 500) {
            if (!looper.isIdle() || !looper.getNextScheduledTaskTime().equals(Duration.ZERO)) {
                looper.runToEndOfTasks();
                quietSince = System.currentTimeMillis();
            }
            report();
            Thread.sleep(20);
        }
    }

    /** The channel that CommonSDKManager drives. */
    public ChannelApi channel() {
        return ReflectionHelpers.getField(CommonSDKManager.newInstance(), "channel");
    }

    /** What CityscapeSDKManager's callback logged for one game result. */
    public List<String> results(String name) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KKK")) {
            if (item.msg.startsWith(name + ":")) {
                found.add(item.msg.substring(name.length() + 1));
            }
        }
        return found;
    }

    /** Waits for the server's first order and marks it paid, as a test's own call; its id. */
    public String markOrderPaid() throws InterruptedException {
        while (server.orderIds().isEmpty()) {
            Thread.sleep(10);
        }
        String orderId = server.orderIds().iterator().next();
        server.markPaid(orderId);
        return orderId;
    }

    /** Taps the view of the given id name in the latest open dialog that has it, as the player would. */
    public void tap(String idName) throws InterruptedException {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<Dialog> opened = ShadowDialog.getShownDialogs();
        for (int i = opened.size() - 1; i >= 0; i--) {
            View view = opened.get(i).findViewById(id);
            if (opened.get(i).isShowing() && view != null) {
                view.performClick();
                quiet();
                return;
            }
        }
        throw new IllegalStateException("no open dialog has " + idName);
    }

    private void report() {
        List<String> got = server.received();
        for (; requests < got.size(); requests++) {
            print("server got: " + got.get(requests));
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            print("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        List<Dialog> opened = ShadowDialog.getShownDialogs();
        for (; dialogs < opened.size(); dialogs++) {
            List<String> texts = new ArrayList<>();
            collectTexts(opened.get(dialogs).getWindow().getDecorView(), texts);
            print("dialog: " + String.join(" | ", texts));
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            print("activity started: " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.toString()));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void print(String line) {
        System.out.println(line);
        printed.add(line);
    }
}
