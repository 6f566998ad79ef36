/*
 * Drives the app inside a Robolectric test the way a phone and its player would. The constructor
 * sets the JVM-wide properties the app reads for its channel and server URL, and resets static
 * state from earlier runs. launch then grants permissions and builds the activity chain. Every
 * action (launch, open, click, js) ends in quiet, which pumps the main looper. Through report,
 * quiet also turns new server requests, toasts, dialogs and started activities into printed lines
 * and into the started and forResult queues. open moves an intent from started into a built
 * activity, and quiet hands that activity's result back to the game's activity once it finishes.
 */
package com.calmelia.kkk.cityscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.channels.baidu.CommonBaiduWelComeActivity;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.f.CallRateLimiter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import server.StubServer;

/**
 * Runs the app under Robolectric as a phone would: the server stand-in on this machine, the
 * Application, then the launcher activity with the manifest's permissions granted. Each step
 * runs the main looper until quiet and prints what the player and the game would see.
 */
public class GameRun {
    /**
     * Built with 0 in the constructor; its getPort() is what server_url and the WeChat property
     * point at.
     */
    public final StubServer server;
    /**
     * Every line report has printed, in order, starting with the launch's own requests; tests
     * assert on it, often on a sublist past those launch lines.
     */
    public final List<String> printed = new ArrayList<>();
    /**
     * Kept so tests can drive the game's activity through pause, stop, destroy and the rest; it is
     * null until launch returns, as is activity.
     */
    public ActivityController<CityscapePlayerActivity> controller;
    public CityscapePlayerActivity activity;
    /**
     * Null means the packaged channel; launch checks this name's package to decide whether a
     * welcome activity comes first.
     */
    private final String channelClass;
    /** The activities the app started and the player has not opened yet. */
    public final List<Intent> started = new ArrayList<>();
    /**
     * Intents the game's activity started for a result whose result has not gone back yet; quiet
     * matches them by equals against openedWith.
     */
    private final List<Intent> forResult = new ArrayList<>();
    /**
     * The activity open built last that has not finished yet; while it is set, top looks at it
     * instead of the game's activity.
     */
    private Activity opened;
    private Intent openedWith;
    /**
     * How many toasts, dialogs and server requests have already been printed, so report prints
     * only what came since; the sources are read from the start each time and only grow.
     */
    private int toasts;
    private int dialogs;
    private int requests;

    /** The app on the packaged channel. */
    public GameRun() throws Exception {
        this(null);
    }

    /** The app on the channel class given (null: the packaged one). */
    public GameRun(String channelClass) throws Exception {
        // The property is cleared rather than left alone, so a channel set by an earlier run in
        // the same JVM does not carry over.
        if (channelClass == null) {
            System.clearProperty("channel_class");
        } else {
            System.setProperty("channel_class", channelClass);
        }
        this.channelClass = channelClass;
        server = new StubServer(0);
        System.setProperty("server_url", "http://localhost:" + server.getPort());
        // WeChat's API, which the WeChat login calls, is the server stand-in's too.
        System.setProperty("api.weixin.qq.com", "http://localhost:" + server.getPort());
        // Statics survive between tests in one JVM, so the Unity messages, the SDK manager's
        // singleton and the rate limiter's call times are reset before the app starts.
        UnityPlayer.messages.clear();
        ReflectionHelpers.setStaticField(CityscapeSDKManager.class, "_instance", null);
        ReflectionHelpers.setStaticField(CallRateLimiter.class, "callTimes", new HashMap<String, Long>());
    }

    /**
     * Must run once after the constructor and before click, type, screen or js, which read
     * activity.
     */
    public GameRun launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so the app's runtime checks pass without
        // a prompt.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Storage too, as on a phone before API 33, where the manifest asks for it with the rest.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The storage root holds the Download folder, as on a phone (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(new File(SdkConstants.DOWNLOAD_DIR).getParentFile().toPath());
        // Stays null for other channels, so the game's activity is built with no intent.
        Intent game = null;
        // The trailing dot limits the match to the welcome activity's package and its subpackages,
        // not a package that merely shares the prefix.
        if (channelClass != null && channelClass.startsWith(CommonBaiduWelComeActivity.class.getPackage().getName() + ".")) {
            // A Baidu build begins at its welcome screen, which opens the game by an action.
            Robolectric.buildActivity(CommonBaiduWelComeActivity.class).setup();
            quiet();
            // quiet's report queued the welcome screen's starts; the last one is the game's
            // intent, and removing it keeps open from seeing it again.
            game = started.remove(started.size() - 1);
            // Resolved through the package manager because the intent names an action, not a
            // component.
            ResolveInfo opened = app.getPackageManager().resolveActivity(game, PackageManager.MATCH_DEFAULT_ONLY);
            if (!CityscapePlayerActivity.class.getName().equals(opened.activityInfo.name)) {
                throw new IllegalStateException("the welcome screen opened " + opened.activityInfo.name);
            }
        }
        // setup takes the activity through create, start, resume and visible, with the welcome
        // screen's intent when there was one.
        controller = Robolectric.buildActivity(CityscapePlayerActivity.class, game).setup();
        activity = controller.get();
        quiet();
        return this;
    }

    /** Stops the server stand-in and leaves the packaged channel to the tests that follow. */
    public void stop() {
        server.stop();
        // These properties are JVM-wide, so leaving them set would steer the next test's app to
        // this channel.
        System.clearProperty("channel_class");
        System.clearProperty("channel_mode");
    }

    /** The channel that CommonSDKManager drives. */
    public ChannelApi channel() {
        // Reads the private channel field, by reflection, of the instance newInstance returns.
        return ReflectionHelpers.getField(CommonSDKManager.newInstance(), "channel");
    }

    /**
     * Opens, as the phone would, the activity of that class that the app started last; when the
     * player leaves it, a result it was started for goes back to the game's activity.
     */
    public Activity open(String className) throws Exception {
        // Searches from the newest, so if the same class was started twice the latest intent is
        // opened; intents with no component, started by action, are skipped.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (started.get(i).getComponent() != null && started.get(i).getComponent().getClassName().equals(className)) {
                // Removed so it is opened only once, and kept as openedWith so quiet can match it
                // against forResult.
                openedWith = started.remove(i);
                Activity open = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), openedWith).setup().get();
                // Set before quiet so that top sees the new activity and quiet can notice when it
                // finishes.
                opened = open;
                quiet();
                return open;
            }
        }
        throw new IllegalStateException("not started: " + className);
    }

    /**
     * Clicks the view of that id in the top window: the open activity's dialog showing last, else
     * the activity; a name that is no id is a text shown there, whose clickable view is clicked.
     */
    public void click(String idName) throws Exception {
        view(idName).performClick();
        quiet();
    }

    /**
     * No quiet follows; the text is set at once, and anything it posts to the looper waits for the
     * next step's quiet.
     */
    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** The texts shown in the top window, in order, joined by " | ". */
    public String screen() {
        List<String> texts = new ArrayList<>();
        // With shownOnly true, the children of a hidden group are skipped even if they are visible
        // themselves.
        collectTexts(top(), texts, true);
        return String.join(" | ", texts);
    }

    /** The page in the top window calls its app: the method of the JavaScript interface, with the argument. */
    public void js(String name, String method, String argument) throws Exception {
        // Uses the first WebView found depth-first under the top window; the named method must
        // take exactly one String.
        Object bridge = shadowOf((WebView) find(top(), v -> v instanceof WebView)).getJavascriptInterface(name);
        bridge.getClass().getMethod(method, String.class).invoke(bridge, argument);
        quiet();
    }

    /**
     * The top window is the last dialog still showing whose context leads back to the current
     * activity; otherwise it is that activity's own decor view.
     */
    private View top() {
        Activity top = opened != null ? opened : activity;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Goes backwards so the dialog shown last wins; dismissed dialogs stay in the shadow's
        // list and are passed over by isShowing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // A dialog's context may be a wrapper around its activity; unwrapping down to the
            // Activity lets it be compared with top by identity.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == top) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return top.getWindow().getDecorView();
    }

    private View view(String idName) {
        // A name with no id resource gives 0 and is then taken as a text to look for.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id != 0 ? top().findViewById(id) : find(top(), v -> v instanceof TextView && v.isShown()
                && idName.equals(((TextView) v).getText().toString()));
        // For a text, climbs from the TextView to its first clickable ancestor, such as a label
        // inside a clickable row; a view found by id is used as it is, clickable or not.
        while (id == 0 && view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // Covers an id absent from the top window, a text not shown there, and a text with no
        // clickable ancestor.
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " in the top window");
        }
        return view;
    }

    /** The first view at or under that view that is wanted, null if none. */
    static View find(View view, Predicate<View> wanted) {
        // Depth-first, the parent before its children and the children in order, so the first
        // match in that order is returned.
        if (wanted.test(view)) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a plain View runs no iterations and
        // yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The lines in sorted order: requests sent at once from several threads come in any order. */
    public static String sorted(List<String> lines) {
        // Sorts a copy, so the caller's list, such as printed, keeps its arrival order.
        List<String> copy = new ArrayList<>(lines);
        Collections.sort(copy);
        return copy.toString();
    }

    /** What CityscapeSDKManager's callback logged for one game result. */
    public List<String> results(String name) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KKK")) {
            // Keeps messages of the form name:rest and returns rest; the colon keeps "pay" from
            // matching a "payComplete:..." line.
            if (item.msg.startsWith(name + ":")) {
                found.add(item.msg.substring(name.length() + 1));
            }
        }
        return found;
    }

    /**
     * Runs the main looper, delayed tasks too, until nothing new has come for half a second; after
     * ten minutes of the app's time only what is due (a timer that repeats for ever, such as a
     * carousel's, would never let it rest).
     */
    public void quiet() throws InterruptedException {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        // Wall-clock time: the loop ends only after 500 real milliseconds with nothing run, which
        // gives other threads, such as server replies, time to post back.
        long quietSince = System.currentTimeMillis();
        // A budget of 600000 ms of the looper's clock; runToEndOfTasks moves that clock forward to
        // each delayed task, so a repeating timer would otherwise keep it going for ever.
        long until = SystemClock.uptimeMillis() + 600000;
        while (System.currentTimeMillis() - quietSince < 500) {
            boolean timeLeft = SystemClock.uptimeMillis() < until;
            // Work is pending if the looper is not idle or, while budget remains, if any delayed
            // task is scheduled (a non-zero next time); after the budget only tasks already due
            // run, through idle, which does not move the clock.
            if (!looper.isIdle() || timeLeft && !looper.getNextScheduledTaskTime().equals(Duration.ZERO)) {
                if (timeLeft) {
                    looper.runToEndOfTasks();
                } else {
                    looper.idle();
                }
                // Any work restarts the half-second wait, since it may have started more work.
                quietSince = System.currentTimeMillis();
            }
            // Reports on every pass, idle ones too, so requests and toasts from other threads are
            // printed as they appear.
            report();
            // Once the opened activity finishes, the game's activity is on top again; a result
            // goes back only if the game started that intent for a result, and only once, since
            // the intent is removed.
            if (opened != null && opened.isFinishing()) {
                Activity left = opened;
                opened = null;
                if (forResult.remove(openedWith)) {
                    shadowOf(activity).receiveResult(openedWith, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
                }
            }
            // With nothing to run, the loop makes about 25 passes of 20 ms before it returns.
            Thread.sleep(20);
        }
    }

    /** Rebate, event and gift code, which the channel hands to the common layer, reach the server and the game. */
    public void checkCommonLayer() throws Exception {
        // The three calls work through the server and the looper, so nothing is asserted until
        // quiet has run.
        ChannelApi channel = channel();
        channel.rebate(activity, new CommonRebateBean());
        channel.setTrackEvent(activity, "level_up", "12");
        channel.setExtraData(activity, "WELCOME");
        quiet();
        // The constructor cleared UnityPlayer.messages, so the whole list must be exactly the one
        // gift message.
        assertEquals(1, results("rebateComplete").size());
        assertTrue(printed.contains("server got: /sdk/event"));
        assertEquals("[GamePreload.OnGiftSuccess([{\"id\":101,\"num\":2},{\"id\":205,\"num\":1}])]",
                UnityPlayer.messages.toString());
    }

    /** Waits for the server's first order and marks it paid, as a test's own call; its id. */
    public String markOrderPaid() throws InterruptedException {
        // Polls every 10 ms, with no limit, until the server holds at least one order.
        while (server.orderIds().isEmpty()) {
            Thread.sleep(10);
        }
        // Takes the first id the server's collection yields; with several orders, which one that
        // is depends on the collection.
        String orderId = server.orderIds().iterator().next();
        server.markPaid(orderId);
        return orderId;
    }

    /** A step of the player or the game that may end the process. */
    public interface Step {
        void run() throws Exception;
    }

    /** Takes the step and runs the main looper; the status that the game then gave System.exit. */
    public int exitStatus(Step step) throws Exception {
        // The manager allows everything except System.exit, which it turns into a
        // SecurityException carrying the status.
        SecurityManager before = System.getSecurityManager();
        // checkPermission is empty so that everything the step does stays permitted, including
        // putting the previous manager back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException(String.valueOf(status));
            }
        });
        try {
            step.run();
            quiet();
        } catch (SecurityException e) {
            // The status comes back as the message text; for example System.exit(3) throws with
            // "3", and 3 is returned.
            return Integer.parseInt(e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Reached only if the step and the looper finished without calling System.exit.
        throw new AssertionError("the process did not end");
    }

    private void report() {
        // server.received() is read as a growing list, and requests is the index of the first line
        // not yet printed.
        List<String> got = server.received();
        for (; requests < got.size(); requests++) {
            print("server got: " + got.get(requests));
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // The toast's text is read by reflection from the shadow's text field.
            print("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        List<Dialog> opened = ShadowDialog.getShownDialogs();
        // Each dialog prints once, when first seen, with shownOnly false, so texts inside hidden
        // groups are included.
        for (; dialogs < opened.size(); dialogs++) {
            List<String> texts = new ArrayList<>();
            collectTexts(opened.get(dialogs).getWindow().getDecorView(), texts, false);
            print("dialog: " + String.join(" | ", texts));
        }
        // Drains the application's queue of started activities, so each start is printed and added
        // to started exactly once.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            print("activity started: " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.toString()));
            started.add(intent);
        }
        // The activity != null check skips this during the welcome screen step, before the game's
        // activity exists.
        for (IntentForResult request; activity != null && (request = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            forResult.add(request.intent);
        }
    }

    /** The visible texts under the view; shownOnly: none under a hidden group either. */
    private static void collectTexts(View view, List<String> texts, boolean shownOnly) {
        // A TextView counts only if it is VISIBLE and non-empty; a TextView is never searched
        // further, and hidden TextViews are skipped even when shownOnly is false.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && (!shownOnly || view.getVisibility() == View.VISIBLE)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts, shownOnly);
            }
        }
    }

    private void print(String line) {
        // Written to the console and kept, so a person running the app and the tests see the same
        // lines.
        System.out.println(line);
        printed.add(line);
    }
}
