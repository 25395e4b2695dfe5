package galnofen.android.virtualgood;

/**
 * Thrown when a requested virtual good is not found
 */
public class VirtualGoodNotFoundException extends VirtualGoodsException {
  
  /**
   * Create a new exception instance
   * 
   * @param message
   */
  protected VirtualGoodNotFoundException(String message) {
    // The constructor is protected, so only this package or subclasses raise this exception.
    super(message);
  }
  
  /**
   * Create a new exception instance
   * 
   * @param message
   * @param cause
   */
  protected VirtualGoodNotFoundException(String message, Throwable cause) {
    // The cause is kept so the underlying failure can still be inspected.
    super(message, cause);
  }
}
