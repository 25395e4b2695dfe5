/*
 * Tags a callback proxy as Global or Inline, each carrying a display name and an integer code.
 */
package galnofen.bridgehelper;

public enum CallbackType {
	Global("Global", 0),
	Inline("Inline", 1);
	
	private final String mName;
	private final int mOrdinal;
	
	CallbackType(String name, int ordinal) {
		mName = name;
		mOrdinal = ordinal;
	}
	
	/**
	 * Returns the code passed to the constructor, not Enum.ordinal(); here the two agree (0, 1).
	 */
	public int toOrdinal() {
		return mOrdinal;
	}
	
	public String toString() {
		return mName;
	}
}
