package galnofen.android.virtualgood;

/**
 * Thrown when the virtual good callback is not set
 */
public class VirtualGoodCallbackNotSetException extends VirtualGoodsException {
  
  /**
   * Create an exception with message
   * 
   * @param message
   */
  protected VirtualGoodCallbackNotSetException(String message) {
    // The constructor is protected, so only this package or subclasses raise this exception.
    super(message);
  }
  
  /**
   * Create an exception with message and raw cause
   * 
   * @param message
   * @param cause
   */
  protected VirtualGoodCallbackNotSetException(String message, Throwable cause) {
    // The cause is kept so the underlying failure can still be inspected.
    super(message, cause);
  }
}
