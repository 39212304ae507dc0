package com.gdt;

/** Stand-in for the ad SDK's splash screen: only the splash type that the app sets and reads. */
public class SplashActivity {
    public static int SPLASH_TYPE;
}
