package galnofen.android.screenrecorder;

import galnofen.android.impl.Command;
import galnofen.android.impl.GalnofenInternal;

/**
 * Use this command to stop any recording in progress.
 * This command will be ignored if no recording is in progress.
 */
public class StopScreenRecordingCommand extends
		Command<StopScreenRecordingCommand, StopScreenRecordingCallback, Void> {

	/**
	 * Only the callback class is passed up; the command holds no state of its own.
	 */
	protected StopScreenRecordingCommand(GalnofenInternal internal) {
		super(internal, StopScreenRecordingCallback.class);
	}

	/**
	 * Does nothing, so an in-progress recording is not stopped by this call.
	 */
	@Override
	public Void execute() {
		return null;
	}

	@Override
	public StopScreenRecordingCallback getCallback() {
		return null;
	}

	/**
	 * The callback is not stored; getCallback still returns null.
	 */
	public StopScreenRecordingCommand setCallback(
			StopScreenRecordingCallback callback) {
		return this;
	}

}
