/*
 * Builds an AlertDialog whose whole content is a vertical LinearLayout inside a ScrollView, so
 * views added later stack top to bottom and scroll when they outgrow the dialog. The constructor
 * builds everything at once, so addView and getContainer work before show. hide, isShowing, show
 * and the dismiss listener forward to that one dialog.
 */
package galnofen.android.impl.ui.feed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class FeedDialog {
	private Dialog dialog;
	private Context context;
	private String title;
	private LinearLayout container;
	private Window window;

	public FeedDialog(Context context, String title) {
		this.context = context;
		this.title = title;
		createDialog();
	}

	private void createDialog() {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(android.R.color.transparent);
		container.setScrollContainer(true);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		ScrollView scrollView = new ScrollView(context);
		scrollView.setSmoothScrollingEnabled(true);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		scrollView.addView(container);

		AlertDialog.Builder clientBuilder = new AlertDialog.Builder(context);
		clientBuilder.setView(scrollView);
		// A null title leaves the builder without a title, so no title text is set.
		if (title != null) {
			clientBuilder.setTitle(title);
		}

		dialog = clientBuilder.create();

		// Edits the attributes object taken from the created dialog's window in place, setting the
		// dim amount and animation style on it directly.
		window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 100.0f;
		params.windowAnimations = android.R.style.Animation_Translucent;
	}

	public void addView(View view) {
		container.addView(view);
	}

	public LinearLayout getContainer() {
		return container;
	}

	public void hide() {
		dialog.hide();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public void show() {
		dialog.show();
	}
}
