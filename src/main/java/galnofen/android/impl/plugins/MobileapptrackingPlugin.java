/*
 * Connects the host SDK's events to the Tune attribution SDK. init reads the advertiser ID and app
 * key from envars, starts the Tune singleton, sets the install ID as user ID and the existing-user
 * flag, then calls onOptOutChange so opt-out rules apply from the start. onOptOutChange and
 * onGoogleAdvertiserIdReceived push or clear identifiers according to the current opt-out flags.
 * onReportAppEvent maps app events to PPA codes and measures them on the services handler,
 * onPurchaseEventComplete turns completed in-app purchases into a "purchase" event, and onResume
 * measures a session. The callbacks share the mobileAppTracker field, which is null until init
 * runs, and the stored advertiserId salts the hashed e-mail.
 */
package galnofen.android.impl.plugins;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Patterns;

import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import galnofen.android.CallbackContext;
import galnofen.android.DeviceIdentifier;
import galnofen.android.appevent.ReportAppEventCallback;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.impl.DeviceIdentifiers;
import galnofen.android.impl.OptOutChangeCallback;
import galnofen.android.impl.optout.ChildSafe;
import galnofen.android.impl.plugin.BasePlugin;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.plugin.callbacks.GoogleAdvertiserIdCallback;
import galnofen.android.impl.plugin.callbacks.LateActivityLifecycleCallback;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.Mappings;
import galnofen.android.impl.vars.Modvars;

import org.json.JSONException;
import org.json.JSONObject;

@ChildSafe
@Plugin(preload = true, ensureExist = "com.tune.Tune", minimumOSVersion = 9, version="5.7.2")
public class MobileapptrackingPlugin extends BasePlugin implements
    galnofen.android.impl.plugin.interfaces.Plugin, ReportAppEventCallback, ActivityLifecycleCallback, TrackIapCallback, OptOutChangeCallback, GoogleAdvertiserIdCallback, LateActivityLifecycleCallback {

  /**
   * Envars keys: the advertiser ID and app key are required by init, while trackEmail and trackIap
   * are optional booleans, defaulting to false, that gate e-mail collection and purchase tracking.
   */
  private static final String KEY_ADVERTISERID = "advertiserId";
  private static final String KEY_APPKEY = "appKey";
  private static final String KEY_EMAILTRACKING = "trackEmail";
  private static final String KEY_IAPTRACKING = "trackIap";
  private Logger LOGGER = new Logger(MobileapptrackingPlugin.class);
  // SDK
  private Tune mobileAppTracker;

  // Key
  private String advertiserId;

  /*
   * Utility method that convert SHA1 hashed bytes in array to HEX string
   */
  private String convertToHex(byte[] data) {
    // Emits two lowercase hex digits per byte, high nibble first, so a 20-byte SHA-1 digest
    // becomes 40 characters; for example byte 0xAF gives "af".
    StringBuilder buf = new StringBuilder();
    for (byte b : data) {
      int halfbyte = (b >>> 4) & 0x0F;
      int two_halfs = 0;
      // The loop runs exactly twice: the first pass writes the high nibble, then halfbyte becomes
      // the low nibble and the post-increment test 0 < 1 allows one more pass before 1 < 1 stops
      // it.
      do {
        // Values 0 to 9 map to '0'..'9' and 10 to 15 map to 'a'..'f'; for example 11 gives 'a' +
        // 1, which is 'b'.
        buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
        halfbyte = b & 0x0F;
      } while (two_halfs++ < 1);
    }
    return buf.toString();
  }

  /*
   * Find the first E-Mail address among the device accounts
   * Return its SHA1 hash salted with the given advertiser ID, or an empty string
   */
  private String getHashedEmail (String advertiserId) {
    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    // Listing accounts depends on the GET_ACCOUNTS permission, which onOptOutChange checks before
    // calling this.
    AccountManager am = AccountManager.get(getGalnofenContext().getContext());
    Account[] accounts = am.getAccounts();
    for (Account account : accounts) {
      // Only the first account whose name matches the e-mail pattern is hashed, in the order
      // AccountManager returns the accounts.
      if (emailPattern.matcher(account.name).matches()) {
        try {
          return sha1Hash(account.name + advertiserId);
        } catch (NoSuchAlgorithmException e) {
          // A hashing failure skips this account and the loop goes on to the next matching one; if
          // none succeeds the method falls through to the empty string.
          e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
    }
    return "";
  }

  /*
   * Get PPA action id from corresponding action key
   */
  private String getPpaCodes(String appEventKey) {
    // Builds the lookup from the "ppa" object in envars on every call; onReportAppEvent treats a
    // null result as no mapping for the event key.
    Mappings<String> ppaMapping = new Mappings<String>(getEnvars().optJSONObject("ppa"));
    return ppaMapping.map(appEventKey);
  }

  /*
   * Determine if a module class is available at runtime
   */
  private boolean isModuleAvailable(String moduleName) {
    boolean isAvailable = true;
    try {
      // Loading the class by name through the app's class loader probes whether the identifier
      // module is present; any exception, such as ClassNotFoundException, counts as unavailable.
      getGalnofenContext().getContext().getClassLoader().loadClass(moduleName);
    } catch (Exception e) {
      LOGGER.d("Module " + moduleName + " not avaliable, so the device identifier will not be tracked.");
      isAvailable = false;
    }
    return isAvailable;
  }

  /*
   * Convert String using SHA1 algorithm
   */
  private String sha1Hash(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
    // Both checked exceptions pass to the caller, which then skips that account.
    MessageDigest md = MessageDigest.getInstance("SHA-1");
    md.update(text.getBytes("UTF-8"), 0, text.length());
    byte[] sha1hash = md.digest();
    return convertToHex(sha1hash);
  }

  /**
   * Starts the SDK; the other callbacks read mobileAppTracker, which is only assigned here.
   */
  @Override
  public void init() {
    // Getting Advertiser ID and App Key
    advertiserId = getEnvars().optString(KEY_ADVERTISERID, null);
    String appKey = getEnvars().optString(KEY_APPKEY, null);
    // Both keys are required: a missing one aborts init with a RuntimeException before Tune.init
    // runs, leaving mobileAppTracker null so the null-guarded callbacks do nothing.
    if (advertiserId == null) { throw new RuntimeException("advertiserId not found"); }
    if (appKey == null) { throw new RuntimeException("appKey not found"); }

    // Initiate tracker
    Tune.init(getGalnofenContext().getContext(), advertiserId, appKey);
    // Tune.init configures the SDK singleton, and getInstance returns it for use by the other
    // methods.
    mobileAppTracker = Tune.getInstance();
    // Debug mode if log level is Debug or above
    boolean isDebugMode = getLogLevel().compareTo(Logger.LogLevel.Debug) >= 0;
    // Debug mode follows the host's log level: any level ordered at or after Debug turns it on;
    // otherwise the SDK's default is left alone.
    if (isDebugMode) {
      mobileAppTracker.setDebugMode(true);
    }

    // Set user ID as Install ID
    mobileAppTracker.setUserId(getGalnofenContext().getDeviceIdentifiers().getInstallId().getId());
    // Track if it is new install
    if (getGalnofenServices().getAppTracker().isNewInstall()) {
      // A fresh install reported by the app tracker marks the user as new; any other launch marks
      // them as an existing user.
      mobileAppTracker.setExistingUser(false);
      LOGGER.d("MobileAppTracker: setExistingUser false");
    } else {
      mobileAppTracker.setExistingUser(true);
      LOGGER.d("MobileAppTracker: setExistingUser true");
    }
    // Applies the current opt-out state right away, so identifiers, e-mail and location collection
    // are set before any event is measured.
    onOptOutChange();

  }

  @Override
  public void onGoogleAdvertiserIdReceived(String googleAdvertiserId) {
    // Ignored if it arrives before init has created the tracker or without an ID; the targeted-ads
    // opt-out flag is passed alongside the ID.
    if (mobileAppTracker != null && googleAdvertiserId != null) {
      mobileAppTracker.setGoogleAdvertisingId(googleAdvertiserId, getGalnofenServices().getOptOut().isOptOutTargetedAds());
    }
  }

  @Override
  public void onOptOutChange() {
    // Skips everything before init; init itself calls this method once the tracker exists.
    if (mobileAppTracker != null) {
      // Mitigate some OptOut settings
      String googleAdvId = "";
      // A stored Google advertising ID from the googleAdvertisingId modvars is reapplied with the
      // current targeted-ads opt-out flag; a missing modvar or empty value sends nothing.
      Modvars gaidModvar = getGalnofenServices().getModvarsManager().get("googleAdvertisingId");
      if (gaidModvar != null) {
        googleAdvId = gaidModvar.getValues().optString("googleAdvId", "");
      }
      if (!googleAdvId.equals("")) {
        mobileAppTracker.setGoogleAdvertisingId(googleAdvId, getGalnofenServices().getOptOut().isOptOutTargetedAds());
      }

      if (!getGalnofenServices().getOptOut().isOptOutPersonalIdentification()) {
        // Set E-Mail address if tracking is enabled and allowed
        // to read accounts
        boolean canCollectEmail = getGalnofenContext().getContext().getPackageManager()
            .checkPermission("android.permission.GET_ACCOUNTS", getGalnofenContext().getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // E-mail is sent only when trackEmail is true in envars and GET_ACCOUNTS is granted; the
        // hashed value is the empty string when no account matches.
        if (getEnvars().optBoolean(KEY_EMAILTRACKING, false) && canCollectEmail) {
          mobileAppTracker.setUserEmail(getHashedEmail(advertiserId));
          mobileAppTracker.setEmailCollection(true);
        }

        // Get identifiers
        DeviceIdentifiers identifiers = getGalnofenContext().getDeviceIdentifiers();

        // Load Android ID if ID is not empty
        String MODULE_ANDROID_ID = "galnofen.android.impl.modules.AndroidIdModule";
        // Each identifier is set only when its module class is present and the identifier is
        // non-empty, so an absent module leaves the SDK's earlier value untouched.
        if (isModuleAvailable(MODULE_ANDROID_ID)) {
          DeviceIdentifier identifier = identifiers.getAndroidId();
          if (!identifier.isEmpty()) {
            mobileAppTracker.setAndroidId(identifier.getId());
          }
        }

        // Load telephony device ID if ID is not empty
        String MODULE_TELEPHONY_ID = "galnofen.android.impl.modules.PhoneIdModule";
        if (isModuleAvailable(MODULE_TELEPHONY_ID)) {
          DeviceIdentifier identifier = identifiers.getTelephonyDeviceId();
          if (!identifier.isEmpty()) {
            mobileAppTracker.setDeviceId(identifier.getId());
          }
        }

        // Load wifi MAC address
        String MODULE_WIFI_ID = "galnofen.android.impl.modules.MacAddressModule";
        if (isModuleAvailable(MODULE_WIFI_ID)) {
          DeviceIdentifier identifier = identifiers.getMacAddress();
          if (!identifier.isEmpty()) {
            mobileAppTracker.setMacAddress(identifier.getId());
          }
        }

      } else {
        // Opting out of personal identification clears e-mail and the Android ID, device ID and
        // MAC address by passing null, undoing anything set by an earlier call.
        mobileAppTracker.setEmailCollection(false);
        mobileAppTracker.setUserEmail(null);
        mobileAppTracker.setAndroidId(null);
        mobileAppTracker.setDeviceId(null);
        mobileAppTracker.setMacAddress(null);
      }

      // Location auto-collection is updated in both branches, as the inverse of the
      // location-tracking opt-out.
      mobileAppTracker.setShouldAutoCollectDeviceLocation(!getGalnofenServices().getOptOut().isOptOutLocationTracking());
    }
  }

  @Override
  public void onPurchaseEventCancel(TrackIapInfo trackIapInfo) {
    // Do nothing
  }

  @Override
  public void onPurchaseEventComplete(TrackIapInfo trackIapInfo) {
    // Runs only when trackIap is enabled in envars and init has created the tracker.
    if (getEnvars().optBoolean(KEY_IAPTRACKING, false) && mobileAppTracker != null) {
      String signedData = null, signature = null;
      try {
        String purchaseResponse = trackIapInfo.getPurchaseResponse();
        if (purchaseResponse != null) {
          JSONObject obj = new JSONObject(purchaseResponse);
          // The receipt is kept only when both keys are present; invalid JSON is logged and the
          // purchase is still measured without a receipt.
          if (obj.has("signedData") && obj.has("signature")) {
            signedData = obj.optString("signedData");
            signature = obj.optString("signature");
          }
        }
      } catch (JSONException e) {
        LOGGER.d(e);
      }
      // Report only if both sku and currency are present
      if (!TextUtils.isEmpty(trackIapInfo.getAppStoreSku()) && !TextUtils.isEmpty(trackIapInfo.getCurrency())) {

        // Unit price is the total price divided by the quantity, e.g. price 4 and quantity 2 give
        // 2; a zero or negative quantity gives 0 instead of dividing.
        double unitPrice = (trackIapInfo.getQuantity() > 0) ? trackIapInfo.getPrice() / trackIapInfo.getQuantity() : 0;
        final TuneEventItem eventItem = new TuneEventItem(trackIapInfo.getAppStoreSku()).withQuantity(trackIapInfo.getQuantity())
            .withUnitPrice(unitPrice);

        // The event carries one item for the SKU plus the revenue, with the order ID as advertiser
        // reference.
        TuneEvent event = new TuneEvent("purchase").withEventItems(new ArrayList<TuneEventItem>() {
          {
            add(eventItem);
          }
        }).withRevenue(trackIapInfo.getRevenue()).withAdvertiserRefId(trackIapInfo.getOrderId());

        // Currency.getInstance throws IllegalArgumentException for a code that is not a valid ISO
        // 4217 currency; the event is then measured without a currency code.
        try {
          // Check if currency code is supported
          Currency.getInstance(trackIapInfo.getCurrency());
          event.withCurrencyCode(trackIapInfo.getCurrency());
        } catch (IllegalArgumentException e) {
          LOGGER.d("MobileAppTracker : currency code not supported");
        }

        if (signedData != null && signature != null) {
          event.withReceipt(signedData, signature);
        }
        mobileAppTracker.measureEvent(event);
        LOGGER.d("MobileAppTracker : purchase measured.");
      } else {
        LOGGER.d("MobileAppTracker : Missing data for iap track");
      }
    }
  }

  @Override
  public void onPurchaseEventFail(TrackIapInfo trackIapInfo, HashMap<String, String> map) {
    // Do nothing
  }

  @Override
  public void onPurchaseEventRequest(TrackIapInfo trackIapInfo) {
    // Do nothing
  }

  @Override
  public void onReportAppEvent(String appEvent, final Map<String, String> params, Activity activity, CallbackContext callbackContext) {
    // The event name is translated to a PPA action ID through the "ppa" envars; without a mapping
    // only a warning is logged and nothing is measured.
    final String ppaCode = getPpaCodes(appEvent);
    // If action ID exists
    if (ppaCode != null) {
      // Measurement is posted to the services handler, so it runs later on that handler's thread
      // rather than in the caller.
      getGalnofenServices().getHandler().post(new Runnable() {
        @Override
        public void run() {
            LOGGER.d("Mobileapptracking measureEvent %s", ppaCode);

            // Send event data with parameters
            if (params != null && !params.isEmpty()) {
              // Each parameter becomes one event item named by its key with the value as
              // attribute1, e.g. {level=5} yields item "level" with attribute1 "5"; a null or
              // empty map sends a bare event with just the action ID.
              ArrayList<TuneEventItem> eventItemList = new ArrayList<TuneEventItem>(params.size());
              for (String key : params.keySet()) {
                eventItemList.add(new TuneEventItem(key).withAttribute1(params.get(key)));
              }
              mobileAppTracker.measureEvent(
                  new TuneEvent(ppaCode)
                  .withEventItems(eventItemList)
              );
            }

            // Send event without parameters
            else {
              mobileAppTracker.measureEvent(ppaCode);
            }
        }
      });

    }
    // If action ID DOES NOT exists
    else {
      LOGGER.w("Mobileapptracking actionComplete key: %s mapping not found.", appEvent);
    }

  }

  @Override
  public void onRestoreEventComplete(HashMap<String, String> map) {
    // Do nothing
  }

  @Override
  public void onRestoreEventFail(HashMap<String, String> map) {
    // Do nothing
  }

  @Override
  public void onRestoreEventRequest() {
    // Do nothing
  }

  @Override
  public void onResume(Activity activity) {
    // Only when the plugin is enabled, sets referral sources from the resumed activity and then
    // measures a session.
    if (isEnabled()) {
      mobileAppTracker.setReferralSources(activity);
      mobileAppTracker.measureSession();
    }
  }
}
