/*
 * Holds one name and text pair from a virtual good's annotation data, with equality and hashing
 * based on both values.
 */
package galnofen.android.virtualgood;

public class VirtualGoodAnnotation {
  
  private String name;
  private String text;
  
  VirtualGoodAnnotation(String name, String text) {
    this.name = name;
    this.text = text;
  }
  
  /* override equals to aid in comparing objects */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    
    VirtualGoodAnnotation that = (VirtualGoodAnnotation) o;
    
    // Either field may be null, and two nulls count as equal.
    if (name != null ? !name.equals(that.name) : that.name != null)
      return false;
    if (text != null ? !text.equals(that.text) : that.text != null)
      return false;
    
    return true;
  }
  
  /**
   * @return the name
   */
  public String getName() {
    return name;
  }
  
  /**
   * @return the text
   */
  public String getText() {
    return text;
  }
  
  @Override
  public int hashCode() {
    // Combines the two field hashes, with null counted as 0, so objects that are equal hash alike.
    int result = (name != null ? name.hashCode() : 0);
    result = 31 * result + (text != null ? text.hashCode() : 0);
    return result;
  }
  
  @Override
  public String toString() {
    // Returns only the text, so annotations with different names can print the same; null text
    // gives null.
    return text;
  }
}
