package androidx.multidex;

import android.app.Application;

/** Stand-in for androidx.multidex's MultiDexApplication: one dex file here, so a plain Application. */
public class MultiDexApplication extends Application {
}
