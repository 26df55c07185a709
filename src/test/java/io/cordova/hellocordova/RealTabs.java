package io.cordova.hellocordova;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric replaces TabActivity, TabHost and TabSpec with recorders that start no tab; these empty
 * shadows, set in robolectric.properties, let the real classes run, so the main tabs start their activities.
 */
public class RealTabs {
    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
