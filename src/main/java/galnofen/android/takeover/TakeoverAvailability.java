/*
 * Holds an immutable result of an availability check: a count, whether that count is exact, and
 * optionally the event that was checked.
 */
package galnofen.android.takeover;

/**
 * How many takeovers an app event could show now. A precise count means the takeovers are
 * already fetched; otherwise the count only says that the sources could be asked.
 */
public class TakeoverAvailability {

	private final int availableCount;
	private final boolean precise;
	private final String event;

	public TakeoverAvailability(int availableCount, boolean precise) {
		this(availableCount, precise, null);
	}

	/**
	 * The boolean form maps to a count of 1 or 0, for example true gives 1; the event stays null.
	 */
	public TakeoverAvailability(boolean available, boolean precise) {
		this(available ? 1 : 0, precise, null);
	}

	public TakeoverAvailability(int availableCount, boolean precise, String event) {
		this.availableCount = availableCount;
		this.precise = precise;
		this.event = event;
	}

	public int getAvailableCount() {
		return availableCount;
	}

	/**
	 * The app event checked, or null when not known.
	 */
	public String getEvent() {
		return event;
	}

	public boolean isPrecise() {
		return precise;
	}
}
