// Stand-in for Unity's player (part of the Unity engine, which the host game provides). The bridge
// only looks the class up by name to learn that it runs under Unity; no member is called.
package com.unity3d.player;

/**
 * Empty, unlike Unity's player class.
 */
public class UnityPlayer {
}
