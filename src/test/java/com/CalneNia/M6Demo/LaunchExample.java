package com.CalneNia.M6Demo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's example, not a test: Robolectric does the host's part, launching MainActivity as
 * Android would, then the calls that the Unity scripts make. Start the analytics server first.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample
{
    @Test
    public void run()
    {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();

        MoFangActivity game = new MoFangActivity();
        game.synchronizationSend(true);
        game.onLogin("player1", "guest", "f", 18, "vip0");
        game.onGetItem("sword", 1, "weapon");
        game.onConsumeCurrency("gold", 50);
        game.setCustomEvent("shop", "bag", "color,size", "red,L", "buy");
        MainActivity.SendPlatformMessageToUnity(1, 2, 0, 0, "hello", null, null);
        MainActivity.SendUnityMessageToPlatform(3, 0, 0, 0, 0, "from unity", null, null, null);
    }
}
