/*
 * Stand-in for Unity's player (the engine is not rebuilt): UnitySendMessage prints each message
 * and keeps it in a record that runs and tests read.
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    /**
     * Nothing reaches a scene here, unlike Unity, which calls methodName on gameObject.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + "(" + message + ")";
        System.out.println("UnitySendMessage " + line);
        messages.add(line);
    }
}
