/*
 * Command for discarding a screen-recording preview, tied to DiscardScreenRecordingPreviewCallback
 * through the base constructor; as written, execute and getCallback return null and setCallback
 * returns this instance without keeping its argument.
 */
package galnofen.android.screenrecorder;

import galnofen.android.impl.Command;
import galnofen.android.impl.GalnofenInternal;

public class DiscardScreenRecordingPreviewCommand extends Command<DiscardScreenRecordingPreviewCommand, DiscardScreenRecordingPreviewCallback, Void>{

	protected DiscardScreenRecordingPreviewCommand(GalnofenInternal internal) {
		super(internal, DiscardScreenRecordingPreviewCallback.class);		
	}

	@Override
	public Void execute() {
		return null;
	}

	@Override
	public DiscardScreenRecordingPreviewCallback getCallback() {
		return null;
	}

	public DiscardScreenRecordingPreviewCommand setCallback(
			DiscardScreenRecordingPreviewCallback callback) {
		return this;
	}

}
