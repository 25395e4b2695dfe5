package galnofen.android.virtualgood;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import galnofen.android.impl.CargoSupport;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.util.Logger;
import galnofen.android.virtualitem.VirtualItemBundle;
import galnofen.android.virtualitem.util.ImageValue;

import org.json.JSONObject;

/**
 * Represents a virtual good
 */
public class VirtualGood implements CargoSupport, Serializable {
  
  private static final Logger log = new Logger(VirtualGood.class);
  
  /**
   * Annotations to this virtual good
   */
  private final ArrayList<VirtualGoodAnnotation> annotations;
  
  /**
   * Name on app store of this virtual good
   */
  private AppStoreLocalizedData appStoreLocalizedData;
  
  /**
   * Categories of this virtual good
   */
  private final ArrayList<String> categories;
  
  /**
   * user data associated with this virtual good
   */
  private final JSONObject cargo;
  
  /**
   * Description of this virtual good
   */
  private final String description;
  
  /**
   * Image of this virtual good
   */
  private final ImageValue imageValue;
  
  /**
   * Name of this virtual good
   */
  private final String name;
  
  /**
   * Price of this virtual good
   */
  private final PriceAndCurrency amount;
  
  /**
   * Sequence number that defines displaying order of virtual good
   */
  private final int seqNo;
  
  /**
   * quantity variable for virtual good
   */
  private boolean variableQuantity;
  
  /**
   * Stock Keeping Unit
   */
  private final String sku;
  
  /**
   * if display is true, client should show this virtual good to user
   */
  private boolean visible;
  
  /**
   * Id of this virtual good
   */
  private final String virtualGoodId;
  
  /**
   * Container of this virtual good
   */
  private final VirtualItemBundle virtualItemBundle;
  
  /**
   * Create a new VirtualGood object, JSONObject data
   */
  protected VirtualGood(String virtualGoodId, VirtualItemBundle virtualItemBundle, String name, String description, PriceAndCurrency amount,
      ImageValue imageValue, ArrayList<String> categories, JSONObject cargo, boolean visible, int seqNo, JSONObject annotationData, boolean variableQuantity, String sku) {
    this.virtualGoodId = virtualGoodId;
    this.virtualItemBundle = virtualItemBundle;
    this.name = name;
    this.description = description;
    this.amount = amount;
    this.imageValue = imageValue;
    // The caller's list is stored as is, not copied, so later changes to it show through
    // getCategories.
    this.categories = categories;
    this.cargo = cargo;
    this.seqNo = seqNo;
    this.variableQuantity = variableQuantity;
    this.sku = sku;
    // The localized app store data always starts out null; it is filled in later through the
    // setter, so callers must handle a null value until then.
    setAppStoreLocalizedData(null);
    this.visible = visible;
    
    // A null annotation object yields an empty list, never null.
    annotations = createAnnotations(annotationData);
  }
  
  /**
   * Builds one annotation per key of the given object.
   */
  private ArrayList<VirtualGoodAnnotation> createAnnotations(JSONObject annotationData) {
    
    ArrayList<VirtualGoodAnnotation> list = new ArrayList<VirtualGoodAnnotation>();
    
    if (annotationData != null) {
      // Each key becomes one annotation; key order follows the JSON object's iteration, so the
      // list order is not guaranteed to match the source text.
      final Iterator<String> iterator = annotationData.keys();
      while (iterator.hasNext()) {
        String name = iterator.next();
        // A key whose value is missing gives an empty string as its text rather than failing;
        // non-string values are converted to their string form.
        VirtualGoodAnnotation ae = new VirtualGoodAnnotation(name, annotationData.optString(name, ""));
        list.add(ae);
      }
    }
    
    return list;
  }
  
  /*
   * (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof VirtualGood))
      return false;
    
    VirtualGood other = (VirtualGood) o;
    // Identity rests on the virtual good id alone; two goods with the same id but different prices
    // or names compare equal. A null id here throws NullPointerException.
    if (!this.virtualGoodId.equals(other.virtualGoodId))
      return false;
    return true;
  }
  
  /**
   * @return annotations for the virtual good
   */
  public ArrayList<VirtualGoodAnnotation> getAnnotations() {
    // The internal list itself is returned, so callers can change the annotations of this good.
    return annotations;
  }
  
  /**
   * @return the appStoreLocalizedData
   */
  public AppStoreLocalizedData getAppStoreLocalizedData() {
    return appStoreLocalizedData;
  }
  
  /*
   * (non-Javadoc)
   * @see galnofen.android.impl.CargoSupport#getCargo()
   */
  @Override
  public JSONObject getCargo() {
    return cargo;
  }
  
  /**
   * @return category list
   */
  public ArrayList<String> getCategories() {
    return categories;
  }
  
  public String getDescription() {
    return description;
  }
  
  /**
   * @return imageValue
   */
  public ImageValue getImage() {
    return imageValue;
  }
  
  /**
   * @return name of this virtual good
   */
  public String getName() {
    return name;
  }
  
  /**
   * @return PriceAndCurrency object
   */
  public PriceAndCurrency getPriceAndCurrency() {
    return amount;
  }
  
  public int getSeqNo() {
    return seqNo;
  }
  
  /**
   * @return sku
   */
  public String getSku() {
    return sku;
  }
  
  public String getVirtualGoodId() {
    return virtualGoodId;
  }
  
  public VirtualItemBundle getVirtualItemBundle() {
    return virtualItemBundle;
  }
  
  /*
   * (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Kept in step with equals: only the id takes part, so goods with equal ids hash alike.
    return virtualGoodId.hashCode();
  }
  
  /**
   * @return variableQuantity parameter
   */
  public boolean isVariableQuantity() {
    return variableQuantity;
  }
  
  /**
   * @return status if this item should be visible
   */
  public boolean isVisible() {
    return visible;
  }
  
  /**
   * Creates a command that starts the purchase flow for this virtual good
   * 
   * @param activity
   * 
   * @return a command causing a purchase flow
   */
  public PurchaseVirtualGoodCommand purchase(Activity activity) {
    // Each call builds a new command bound to the shared Galnofen instance; nothing is started
    // until the command runs.
    PurchaseVirtualGoodCommand purchaseVirtualGoodCommand = new PurchaseVirtualGoodCommand(GalnofenInternal.getInstance(), this, activity);
    return purchaseVirtualGoodCommand;
  }
  
  /**
   * @param appStoreLocalizedData the appStoreLocalizedData to set
   */
  public void setAppStoreLocalizedData(AppStoreLocalizedData appStoreLocalizedData) {
    this.appStoreLocalizedData = appStoreLocalizedData;
  }
}
