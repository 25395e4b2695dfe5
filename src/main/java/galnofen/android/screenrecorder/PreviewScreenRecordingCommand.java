/*
 * Command for previewing a screen recording, tied to PreviewScreenRecordingCallback; execute,
 * getCallback and activity() return null, while setCallback and setActivity return this instance
 * for chaining.
 */
package galnofen.android.screenrecorder;

import android.app.Activity;

import galnofen.android.impl.Command;
import galnofen.android.impl.GalnofenInternal;

public class PreviewScreenRecordingCommand extends	Command<PreviewScreenRecordingCommand, PreviewScreenRecordingCallback, Void> 
{

	/**
	 * Only the internal handle and callback class reach the base Command; the activity parameter
	 * is not read here.
	 */
	protected PreviewScreenRecordingCommand(GalnofenInternal internal, Activity activity) {
		super(internal, PreviewScreenRecordingCallback.class);
	}

	@Override
	public Void execute() {
		return null;
	}

	@Override
	public PreviewScreenRecordingCallback getCallback() {
		return null;
	}

	public PreviewScreenRecordingCommand setCallback(
			PreviewScreenRecordingCallback callback) {
		return this;
	}

	public Activity activity() {
		return null;
	}

	public PreviewScreenRecordingCommand setActivity(Activity activity) {
		return this;
	}
}
