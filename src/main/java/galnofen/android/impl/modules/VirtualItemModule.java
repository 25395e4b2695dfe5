/*
 * Keeps an in-memory catalogue of virtual items, built from the "products" object of the
 * "virtualstore" envars, and answers lookups against it. boot takes the callback center and envars
 * from the services, registers two error codes, and adds the module to the system channel.
 * onEnvarsLoad and onEnvarsUpdate both rebuild the catalogue. findProducts filters the catalogue
 * by id and type and reports the result, or a wrapped error, through a FindVirtualItemsCallback.
 * The products map is the one piece of state that reloads and readers share.
 */
package galnofen.android.impl.modules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.module.BaseModule;
import galnofen.android.impl.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.impl.services.Envars;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.virtualitem.FindVirtualItemsCallback;
import galnofen.android.virtualitem.FindVirtualItemsCommand;
import galnofen.android.virtualitem.InvalidVirtualItemTypeException;
import galnofen.android.virtualitem.VirtualItem;
import galnofen.android.virtualitem.VirtualItemException;
import galnofen.android.virtualitem.VirtualItemNotFoundException;
import galnofen.android.virtualitem.VirtualItemType;
import galnofen.android.virtualitem.util.ImageValue;

import org.json.JSONObject;

public class VirtualItemModule extends BaseModule implements EnvarsLifecycleCallback{
	
	/**
	 * Concrete subclass that lets the module construct VirtualItem instances; it adds nothing to
	 * the parent.
	 */
	private class VirtualItemImpl extends VirtualItem {
		VirtualItemImpl(String virtualItemId, VirtualItemType type, String name,
				String description, ImageValue image, JSONObject cargo) {
			super(virtualItemId, type, name, description, image, cargo);
		}
		
	}
	
	private static final Logger LOGGER  = new Logger(VirtualItemModule.class);
			
	private CallbackCenter callbackCenter;
	
	private Envars envars;
	
	/**
	 * Keyed by item id. Only reloadProducts fills it, and it runs only from onEnvarsLoad and
	 * onEnvarsUpdate.
	 */
	private ConcurrentHashMap<String, VirtualItem> products = new ConcurrentHashMap<String, VirtualItem>(); 
	
	/**
	 * If "products" is absent or is not an object, the previous entries are kept unchanged rather
	 * than cleared.
	 */
	private void reloadProducts() {
		JSONObject virtualstore = envars.getJson("virtualstore");
		JSONObject productsJson = virtualstore.optJSONObject("products");
		if (virtualstore.has("products") && productsJson != null){
			Iterator<String> keys = productsJson.keys();
			// The map is cleared only after the products object is confirmed, so a missing section
			// never empties the catalogue.
			products.clear();
			while (keys.hasNext()){
				// Each entry is parsed on its own, and a malformed one is logged and skipped.
				// Example: {"a":{"ty":"x"},"b":{"ty":"c",...}} leaves only "b" in the map.
				try {
					String productId = keys.next();
					JSONObject productJson = productsJson.optJSONObject(productId);
					if (productJson != null){
						String productTypeStr = JsonHelper.traverse(productJson, "ty").asString();
						// Only the codes "c", "nc" and "s" pass; anything else raises
						// InvalidVirtualItemTypeException, which the catch below logs.
						if (!productTypeStr.equals("c") && !productTypeStr.equals("nc") && !productTypeStr.equals("s"))
							throw ExceptionManager.newException(InvalidVirtualItemTypeException.class, "productId : "+productId);
						// "nc" maps to NonConsumable, and both "c" and "s" map to Consumable.
						VirtualItemType type = productTypeStr.equals("nc")?VirtualItemType.NonConsumable:VirtualItemType.Consumable;
						String thumbnailUrl = JsonHelper.traverse(productJson, "img").asString();
						ImageValue thumbnail = new ImageValue(thumbnailUrl);
						// An empty JSONObject is given to asJSONObject as the default for "cargo".
						JSONObject cargo = JsonHelper.traverse(productJson, "cargo").asJSONObject(new JSONObject());
						VirtualItem item = new VirtualItemImpl(productId, type, JsonHelper.traverse(productJson, "name").asString(), JsonHelper.traverse(productJson, "desc").asString(), thumbnail, cargo);
						// The key is the item's id, which here is the envars key productId.
						products.put(item.getVirtualItemId(), item);
					}
				} catch (Exception e){
					LOGGER.d(e);
				}
			}
		}		
	}

	@Override
	public void boot(GalnofenInternal mi) {
		super.boot(mi);
		callbackCenter = mi.getGalnofenServices().getCallbackCenter();
		envars = mi.getGalnofenServices().getEnvars();
		
		ExceptionManager.register(
				"VS_ERROR.PRODUCT_NOT_FOUND", "Product not found", VirtualItemNotFoundException.class);
		ExceptionManager.register(
				"VS_ERROR.PRODUCT_TYPE_INVALID", "Product does not have a valid type", InvalidVirtualItemTypeException.class);
		callbackCenter.addCallbackToSystemChannel(this);
	}

	/**
	 * With ids given, the starting set is the items found for them, in request order, and unknown
	 * ids are skipped; with no ids it is every catalogued item. An empty type list keeps the whole
	 * set. Example: ids ["a","z"] with only "a" catalogued and types [NonConsumable] returns "a"
	 * only if its type is NonConsumable.
	 */
	public void findProducts(FindVirtualItemsCommand command, FindVirtualItemsCallback callback, CallbackContext ctx, boolean isBlocking){
		try{
			ArrayList<VirtualItem> virtualItems = new ArrayList<VirtualItem>();
			ArrayList<VirtualItem> virtualItemsFilter = new ArrayList<VirtualItem>();
			List<String> virtualItemsIds = Arrays.asList(command.getVirtualItemIds());
			List<VirtualItemType> types = Arrays.asList(command.getVirtualItemTypes());
			if (virtualItemsIds.size() > 0) {
				for (String id: virtualItemsIds){
					VirtualItem product = getProduct(id);
					if (product != null){
						virtualItems.add(product);
					}
				}
			} else {
				virtualItems.addAll(products.values());
			} 
			if (types.size() > 0){
				for (VirtualItem p :virtualItems){
					if (types.contains(p.getType())){
						virtualItemsFilter.add(p);
					}
				}
			} else {
				virtualItemsFilter.addAll(virtualItems);
			}
			// On success the callback gets the filtered list and a null error.
			callbackCenter
			.getCallback(FindVirtualItemsCallback.class, callback, isBlocking)
			.onFindVirtualItems(virtualItemsFilter, ctx, null);
		} catch (Exception e){
			// Any Exception is reported as a VirtualItemException carrying the original message,
			// with a null list. One example is null id or type arrays from the command, which make
			// Arrays.asList throw.
			GalnofenException me = ExceptionManager.newException(
					VirtualItemException.class, e.getMessage());
			callbackCenter
			.getCallback(FindVirtualItemsCallback.class, callback, isBlocking)
			.onFindVirtualItems(null, ctx, me);
		}  catch (Throwable t){
			// Throwables other than Exception are only logged, so in that case the callback is
			// never invoked.
			LOGGER.d(t);
		}
	}

	public VirtualItem getProduct(String productId) {
		return products.get(productId);
	}
	
	/**
	 * Returns the live map rather than a copy, so changes made through it alter the catalogue.
	 */
	public ConcurrentHashMap<String, VirtualItem> getProducts() {
		return products;
	}

	@Override
	public void onEnvarsLoad() {
		reloadProducts();
	}

	@Override
	public void onEnvarsUpdate() {
		reloadProducts();
	}
	
	
}
