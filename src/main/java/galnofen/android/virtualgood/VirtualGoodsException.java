package galnofen.android.virtualgood;

import galnofen.android.GalnofenException;

/**
 * Base exception class of Virtual Goods Module
 */
public class VirtualGoodsException extends GalnofenException {
  
  /**
   * Creates a new exception instance
   * 
   * @param message
   */
  protected VirtualGoodsException(String message) {
    // Root of the virtual good exceptions; catching it covers all of its subclasses.
    super(message);
  }
  
  /**
   * Creates a new exception instance
   * 
   * @param message
   * @param cause
   */
  protected VirtualGoodsException(String message, Throwable cause) {
    // The cause is kept so the underlying failure can still be inspected.
    super(message, cause);
  }
  
}
