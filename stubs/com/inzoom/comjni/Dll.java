/*
 * Stand-in for a commercial, Windows-only Java/COM bridge that no package registry serves.
 * There is no native COM library on this machine, so the bridge never loads: isLoaded()
 * answers false and runRoyaltyFree(long) refuses, which WebUIUtility's start-up call logs.
 */
package com.inzoom.comjni;

public final class Dll {
    private Dll() {
    }

    public static boolean isLoaded() {
        return false;
    }

    public static void runRoyaltyFree(long licenseKey) {
        throw new UnsatisfiedLinkError("The Java/COM bridge is not available on this platform");
    }
}
