package se.telmetra.android.fingerpaint;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host stand-in: lets the real TabHost.TabSpec run instead of Robolectric's fake one. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
