package galnofen.android.virtualgood;

/**
 * Thrown when a virtual good is already owned
 */
public class VirtualGoodAlreadyOwnedException extends VirtualGoodsException {
  
  /**
   * Create a new exception instance
   * 
   * @param message
   */
  protected VirtualGoodAlreadyOwnedException(String message) {
    // The constructor is protected, so instances are created inside this package or by subclasses
    // only.
    super(message);
  }
  
  /**
   * Create a new exception instance
   * 
   * @param message
   * @param cause
   */
  protected VirtualGoodAlreadyOwnedException(String message, Throwable cause) {
    // The cause is kept alongside the message for later inspection.
    super(message, cause);
  }
}
