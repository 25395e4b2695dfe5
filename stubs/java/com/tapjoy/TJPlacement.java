// Stand-in for the Tapjoy offerwall/placements SDK (outside code, not available here).
// It has no ads: a content request succeeds with no content available, and showing content
// fails, both answered on the main looper.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * One named placement. Its content is never available or ready.
 */
public class TJPlacement {

    /** Error code the stand-in reports when asked to show content it does not have. */
    private static final int ERROR_NO_CONTENT = 1;

    private final String name;
    private final String guid = UUID.randomUUID().toString();
    private final TJPlacementListener listener;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public String getGUID() {
        return guid;
    }

    public boolean isContentAvailable() {
        return false;
    }

    public boolean isContentReady() {
        return false;
    }

    /**
     * The request itself succeeds but brings no content, which the listener reads through
     * isContentAvailable.
     */
    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRequestSuccess(TJPlacement.this);
                }
            }
        });
    }

    public void showContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(ERROR_NO_CONTENT, "No content to show for placement " + name));
                }
            }
        });
    }
}
