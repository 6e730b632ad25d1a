package com.selnelia.common;

import com.unity3d.player.UnityPlayer;

/**
 * Sends messages to the game. Unity receives every message on the game object {@link #GAME_OBJECT},
 * method {@link #METHOD}, as one string: the type's name, "|", then the message ("" for null),
 * e.g. "ON_SHARE_RESULT|1" or "ON_LOGOUT|".
 */
public class U3DInterface {
    public static final String GAME_OBJECT = "SDKManager";
    public static final String METHOD = "OnMessage";

    public static void SendMessage(MessageType type, String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, type.name() + "|" + (msg == null ? "" : msg));
    }
}
