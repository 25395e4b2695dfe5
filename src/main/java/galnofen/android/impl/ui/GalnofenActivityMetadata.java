/*
 * Immutable holder handed to GalnofenActivity; the callback center is held only weakly, so this
 * holder does not keep it from being collected.
 */
package galnofen.android.impl.ui;

import android.view.View;

import java.lang.ref.WeakReference;

import galnofen.android.impl.callback.CallbackCenter;

/**
 * What GalnofenActivity needs to show one takeover: its style, the view to show and the callback
 * center its results go to.
 */
public class GalnofenActivityMetadata {

    private final GalnofenViewStyle galnofenViewStyle;
    /**
     * The view to show; held strongly, unlike the callback center.
     */
    private final View contentView;
    /**
     * get() returns null once the center has been garbage collected, so readers must check it.
     */
    private final WeakReference<CallbackCenter> callbackCenterRef;

    public GalnofenActivityMetadata(GalnofenViewStyle galnofenViewStyle, View contentView,
                                    WeakReference<CallbackCenter> callbackCenterRef) {
        this.galnofenViewStyle = galnofenViewStyle;
        this.contentView = contentView;
        this.callbackCenterRef = callbackCenterRef;
    }

    public WeakReference<CallbackCenter> getCallbackCenterRef() {
        return callbackCenterRef;
    }

    public View getContentView() {
        return contentView;
    }

    public GalnofenViewStyle getGalnofenViewStyle() {
        return galnofenViewStyle;
    }
}
