/*
 * Collects category, SKU and virtual-good-id lists through chained calls, each returning the
 * builder itself. The add methods and the varargs setters skip values already present, while the
 * list setters copy their argument as given.
 */
package galnofen.android.virtualgood.impl;

import java.util.ArrayList;

public class VirtualGoodIdsAndCategoriesBuilder {
  
  private ArrayList<String> skus;
  private ArrayList<String> categories;
  private ArrayList<String> virtualGoodIds;
  
  public VirtualGoodIdsAndCategoriesBuilder() {
    categories = new ArrayList<String>();
    virtualGoodIds = new ArrayList<String>();
    skus = new ArrayList<String>();
  }
  
  /**
   * A linear contains check drops repeats, so the list keeps the order of first insertion; adding
   * "a", "b", "a" leaves ["a", "b"].
   */
  public VirtualGoodIdsAndCategoriesBuilder addCategory(String category) {
    
    if (!categories.contains(category)) {
      categories.add(category);
    }
    
    return this;
  }
  
  public VirtualGoodIdsAndCategoriesBuilder addSku(String sku) {
    
    if (!skus.contains(sku)) {
      skus.add(sku);
    }
    
    return this;
  }
  
  public VirtualGoodIdsAndCategoriesBuilder addVirtualGoodId(String virtualGoodId) {
    
    if (!virtualGoodIds.contains(virtualGoodId)) {
      virtualGoodIds.add(virtualGoodId);
    }
    
    return this;
  }
  
  /**
   * Returns the live list, so changes made by the caller show up in the builder.
   */
  public ArrayList<String> getCategories() {
    return categories;
  }
  
  public ArrayList<String> getSkus() {
    return skus;
  }
  
  public ArrayList<String> getVirtualGoodIds() {
    return virtualGoodIds;
  }
  
  /**
   * Replaces the contents without removing duplicates: a list holding "a", "a" stays two entries.
   */
  public VirtualGoodIdsAndCategoriesBuilder setCategories(ArrayList<String> categories) {
    this.categories.clear();
    this.categories.addAll(categories);
    
    return this;
  }
  
  /**
   * Replaces the contents while skipping repeats: setCategories("a", "b", "a") leaves ["a", "b"].
   */
  public VirtualGoodIdsAndCategoriesBuilder setCategories(String... categories) {
    this.categories.clear();
    for (String category : categories) {
      if (!this.categories.contains(category)) {
        this.categories.add(category);
      }
    }
    
    return this;
  }
  
  /**
   * Copies as given, duplicates included, unlike the varargs form below.
   */
  public VirtualGoodIdsAndCategoriesBuilder setSkus(ArrayList<String> skus) {
    this.skus.clear();
    this.skus.addAll(skus);
    
    return this;
  }
  
  public VirtualGoodIdsAndCategoriesBuilder setSkus(String... skus) {
    this.skus.clear();
    for (String sku : skus) {
      if (!this.skus.contains(sku)) {
        this.skus.add(sku);
      }
    }
    
    return this;
  }
  
  public VirtualGoodIdsAndCategoriesBuilder setVirtualGoodIds(ArrayList<String> virtualGoodIds) {
    this.virtualGoodIds.clear();
    this.virtualGoodIds.addAll(virtualGoodIds);
    
    return this;
  }
  
  /**
   * Same rule as the other varargs setters: the old ids are cleared, then each new id is kept
   * once.
   */
  public VirtualGoodIdsAndCategoriesBuilder setVirtualGoodIds(String... virtualGoodIds) {
    this.virtualGoodIds.clear();
    for (String virtualGoodId : virtualGoodIds) {
      if (!this.virtualGoodIds.contains(virtualGoodId)) {
        this.virtualGoodIds.add(virtualGoodId);
      }
    }
    
    return this;
  }
}
