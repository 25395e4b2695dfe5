/*
 * Shows a caller-supplied view full screen, centred inside padding computed from the style's
 * dimension string, with a border and rounded corners drawn by a transparent gradient drawable.
 * The starter stores the metadata in a static map under a request id and passes that id in the
 * intent; onCreate removes the entry, so each entry is used once. A static set of cancelled ids
 * lets a request be cancelled before or during creation. Back presses, link handling and dismiss
 * requests report to the GalnofenActivityCallback on the id's channel, unregister, and finish with
 * the exit animation. Style updates merge JSON into the style and rerun update().
 */
package galnofen.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.method.handlers.DismissMethodHandler;
import galnofen.android.impl.method.handlers.SetStyleMethodHandler;
import galnofen.android.impl.ui.GalnofenActivityMetadata;
import galnofen.android.impl.ui.GalnofenViewStyle;
import galnofen.android.impl.util.LinkHandler;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

/*
 * Internal used activity
 */
public class GalnofenActivity extends Activity implements DismissMethodHandler.DismissMethodHandlerCallback, SetStyleMethodHandler.SetStyleMethodHandlerCallback, LinkHandler.ExternalLinkHandler.ExternalLinkHandlerCallback {
    /**
     * Looked up from the CallbackCenter on this activity's channel. Fail is sent when onCreate
     * throws. Dismiss carries byUser true only from the back button.
     */
    public static interface GalnofenActivityCallback extends Callback {
        void onGalnofenActivityFail(GalnofenException ex);
        void onGalnofenActivityDismiss(boolean byUser);
    }

    /**
     * Intent extra holding the request id; the same id keys metadatas, cancellingIds and the
     * callback channel.
     */
    public static final String KEY_GALNOFEN_ACTIVITY_ID = "GALNOFEN_ACTIVITY_ID";
    private static final Logger LOGGER = new Logger(GalnofenActivity.class);
    /**
     * Static so metadata can pass from the starter to the new instance, since only the id travels
     * in the intent; filled by offerMetadata and removed by pollMetadata.
     */
    private static ConcurrentHashMap<String, GalnofenActivityMetadata> metadatas = new ConcurrentHashMap<String, GalnofenActivityMetadata>();
    /**
     * An id stays here until isCanceled finds it or finishWithAnition removes it.
     */
    private static CopyOnWriteArraySet<String> cancellingIds = new CopyOnWriteArraySet<String>();
    /**
     * Returns paddings as {left, top, right, bottom}, in the order setPadding takes. "80%" on a
     * 1080x1920 screen gives ratio 0.2, so 108 left/right and 192 top/bottom. "600x400" gives 240
     * and 760. A size larger than the screen is clamped to it, giving 0 padding. Any parse or
     * format error, or a percentage outside 1..100, is rethrown as GalnofenException.
     */
    public static int[] calculatePadding(String dim, Context context) throws GalnofenException {
        try {
            int[] paddings;
            // A '%' anywhere picks this branch before 'x' is checked; only the text before it is
            // parsed, so "abc%" throws NumberFormatException, which the catch below wraps.
            if (dim.contains("%")) {
                int percentage = Integer.parseInt(dim.split("%")[0]);

                if (0 < percentage && percentage <= 100) {
                    // ratio is the unused share of the screen, split evenly between opposite
                    // sides, hence the /2.0.
                    double ratio = (100 - percentage) / 100.0;
                    int paddingLeftRight = (int) (ratio * getScreenWidth(context) / 2.0);
                    int paddingTopBottom = (int) (ratio * getScreenHeight(context) / 2.0);
                    paddings = new int[]{
                            paddingLeftRight < 0 ? 0 : paddingLeftRight,
                            paddingTopBottom < 0 ? 0 : paddingTopBottom,
                            paddingLeftRight < 0 ? 0 : paddingLeftRight,
                            paddingTopBottom < 0 ? 0 : paddingTopBottom };
                } else {
                    throw new IllegalArgumentException("invalid percentage number:" + percentage);
                }
            }
            else if (dim.contains("x")) {
                // "600x" splits into a single part, so index 1 throws
                // ArrayIndexOutOfBoundsException, which the catch wraps like any other error.
                int width = Math.min(Integer.parseInt(dim.split("x")[0]), getScreenWidth(context));
                int height = Math.min(Integer.parseInt(dim.split("x")[1]), getScreenHeight(context));
                // Negative input such as "-5x10" fails here, because min() keeps the smaller,
                // negative value.
                if (width >= 0 && height >= 0) {
                    int paddingLeftRight = (getScreenWidth(context) - width) / 2;
                    int paddingTopBottom = (getScreenHeight(context) - height) / 2;
                    paddings = new int[]{
                            paddingLeftRight < 0 ? 0 : paddingLeftRight,
                            paddingTopBottom < 0 ? 0 : paddingTopBottom,
                            paddingLeftRight < 0 ? 0 : paddingLeftRight,
                            paddingTopBottom < 0 ? 0 : paddingTopBottom,
                    };
                } else {
                    throw new IllegalArgumentException("invalid dim:" + dim);
                }
            } else {
                throw new IllegalArgumentException("invalid dim format:" + dim);
            }

            return paddings;
        } catch (Exception e) {
            // Also catches the IllegalArgumentExceptions thrown above, so callers only ever see
            // GalnofenException.
            throw ExceptionManager.newException(GalnofenException.class, e);
        }
    }
    /**
     * Can be called before the activity exists; onCreate checks the set after it has registered
     * its callback.
     */
    public static void cancel(String reqId) {
        cancellingIds.add(reqId);
    }
    private static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    private static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Check and remove, so each cancel is acted on by at most one isCanceled call.
     */
    private static boolean isCanceled(String reqId) {
        if (cancellingIds.contains(reqId)) {
            cancellingIds.remove(reqId);
            return true;
        }
        else {
            return false;
        }
    }

    public static void offerMetadata(String reqId, GalnofenActivityMetadata metadata) {
        metadatas.put(reqId, metadata);
    }

    private static GalnofenActivityMetadata pollMetadata(String reqId) {
        // A null id returns null instead of calling remove, since ConcurrentHashMap rejects null
        // keys with NullPointerException.
        return reqId != null ? metadatas.remove(reqId) : null;
    }

    public static void start(GalnofenActivityMetadata metadata, String reqId, Context context) {
        // Stored before startActivity, so the entry is present when the new instance's onCreate
        // polls for it.
        offerMetadata(reqId, metadata);
        Intent intent = new Intent(context, GalnofenActivity.class);
        intent.putExtra(KEY_GALNOFEN_ACTIVITY_ID, reqId);
        context.startActivity(intent);
    }

    private String activityId;
    /**
     * Weak, so every use checks get() for null before calling through.
     */
    private WeakReference<CallbackCenter> callbackCenterRef;
    private FrameLayout frameLayout;
    private GalnofenViewStyle galnofenViewStyle;
    private FrameLayout.LayoutParams layoutParams;
    private View contentView;
    private GradientDrawable viewBackground;

    @Override
    public void onBackPressed() {
        // The back button is the only path that reports a dismissal as made by the user.
        onRequestDismiss(true);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Padding depends on the screen size, so it is recomputed after rotation or other
        // configuration changes.
        update();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityId = getIntent().getExtras().getString(KEY_GALNOFEN_ACTIVITY_ID);
        // The entry is removed here, so a second onCreate with the same intent finds none and
        // takes the failure path.
        GalnofenActivityMetadata metadata = pollMetadata(activityId);
        try {
            if (metadata == null) {
                throw ExceptionManager.newException(GalnofenException.class, "Metadata not found");
            }
            galnofenViewStyle = metadata.getGalnofenViewStyle();
            callbackCenterRef = metadata.getCallbackCenterRef();

            // Applied before any view is built or set as content, so the theme takes effect.
            setTheme(galnofenViewStyle.getTheme());

            // Wrapping lets the border background and padding go on the wrapper instead of the
            // caller's view.
            FrameLayout origContentView  = new FrameLayout(this);
            origContentView.addView(metadata.getContentView());
            contentView = origContentView;

            frameLayout = new FrameLayout(this);
            if (galnofenViewStyle.shouldWrapContent()) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            else {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            layoutParams.gravity = Gravity.CENTER;

            // Both colours are 0 (fully transparent), so only the stroke and corner radius set in
            // update() show.
            viewBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ 0, 0 });
            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setBackground(viewBackground);
            }
            else {
                contentView.setBackgroundDrawable(viewBackground);
            }

            frameLayout.addView(contentView, layoutParams);

            // Runs only after contentView, frameLayout and viewBackground exist, since update()
            // uses all three.
            update();

            getWindow().getDecorView().getRootView().setBackgroundColor(galnofenViewStyle.getBackgroundColor());
            Animation enterAnim = AnimationUtils.loadAnimation(this, galnofenViewStyle.getEnterAnimation());
            contentView.startAnimation(enterAnim);
            setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Registered before the cancel check, so the failure below can still reach the
            // callback.
            if (callbackCenterRef.get() != null) {
                callbackCenterRef.get().addCallback(this, activityId);
            }

            if (isCanceled(activityId)) {
                throw ExceptionManager.newException(GalnofenException.class, "Galnofen activity request was cancelled.");
            }
        } catch (Exception e) {
            // When metadata was missing, callbackCenterRef is still null, so the failure is only
            // logged.
            if (callbackCenterRef != null && callbackCenterRef.get() != null) {
                callbackCenterRef.get().getCallback(GalnofenActivityCallback.class, callbackCenterRef.get().getChannel(activityId)).onGalnofenActivityFail(ExceptionManager.newException(GalnofenException.class, e));
                callbackCenterRef.get().removeCallback(this, activityId);
            }
            LOGGER.d(e);
            // galnofenViewStyle may be null here, in which case finishWithAnition skips the exit
            // animation.
            finishWithAnition();
        }
    }

    @Override
    public void onExternalLinkHandle() {
        // Following an external link counts as a dismissal not made by the user.
        onRequestDismiss();
    }

    @Override
    public void onRequestDismiss() {
        onRequestDismiss(false);
    }

    @Override
    public synchronized void onRequestUpdateStyle(JSONObject styleConfig) {
        galnofenViewStyle.mergeConfig(styleConfig);
        update();
    }

    public void update() {
        // If parsing fails these zeros stay, so the content fills the frame.
        int[] paddings = new int[] {0, 0, 0, 0};
        try {
            paddings = calculatePadding(galnofenViewStyle.getDim(), this);
            LOGGER.d("dim:%s screen width=%s,height=%s,border width=%s, padding=%s",
                    galnofenViewStyle.getDim(), getScreenHeight(this), getScreenWidth(this), galnofenViewStyle.getBorderWidth(), paddings);
        } catch (GalnofenException e) {
            LOGGER.d(e);
        }

        // update the view (border and padding)
        int borderWidth = galnofenViewStyle.getBorderWidth();
        viewBackground.setStroke(borderWidth, galnofenViewStyle.getBorderColor());
        viewBackground.setCornerRadius(galnofenViewStyle.getBorderRadius());

        // Padding the content by the border width keeps its children inside the stroke.
        contentView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        frameLayout.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
    }

    private void finishWithAnition() {
        // Clears a cancel that came in after onCreate's check.
        cancellingIds.remove(activityId);
        finish();
        if (galnofenViewStyle != null) {
            // Called after finish(); 0 means no enter animation for whatever appears next.
            overridePendingTransition(0, galnofenViewStyle.getExitAnimation());
        }
    }

    private synchronized void onRequestDismiss(boolean byUser) {
        // The isFinishing guard makes later dismiss calls no-ops, so the callback fires once.
        if (!isFinishing()) {
            if (callbackCenterRef.get() != null) {
                callbackCenterRef.get().getCallback(GalnofenActivityCallback.class, callbackCenterRef.get().getChannel(activityId)).onGalnofenActivityDismiss(byUser);
                callbackCenterRef.get().removeCallback(this, activityId);
            }
            finishWithAnition();
        }
    }
}
