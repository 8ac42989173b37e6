/*
 * Turns three JSON strings from Firebase Remote Config into visibility flags for the main,
 * settings and checkout menus. The config instance lives in a static field that only the
 * constructor sets, so an instance must be built before any static getter or flag check runs. Each
 * flag method reads and parses its menu's JSON afresh on every call and then looks up one boolean
 * key, so no parsed value is cached here.
 */
package app.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigHelper {
   private static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
   /**
    * Each new instance replaces the shared config for every caller, including the static getters.
    */
   public RemoteConfigHelper(com.google.firebase.remoteconfig.FirebaseRemoteConfig instance) {
      remoteConfig = instance;
   }

   public static JSONObject getSettingsMenuConfig() {
      JSONObject jsonData = null;
      // Parsed on each call; a value that is not a JSON object is logged, and the method returns
      // null.
      String json = remoteConfig.getString("visibility_settings_menu");
      try {
         jsonData =  new JSONObject(json);
      } catch (JSONException e) {
         Log.e("RemoteConfigHelper", "RemoteConfigHelper getSettingsMenuConfig exception");
      }
      return jsonData;
   }

   public static JSONObject getMainMenuConfig() {
      JSONObject jsonData = null;
      String json = remoteConfig.getString("visibility_main_menu");
      try {
         jsonData =  new JSONObject(json);
      } catch (JSONException e) {
         Log.e("RemoteConfigHelper", "RemoteConfigHelper getSettingsMenuConfig exception");
      }
      return jsonData;
   }

   public static JSONObject getCheckoutMenuConfig() {
      JSONObject jsonData = null;
      String json = remoteConfig.getString("visibility_checkout_menu");
      try {
         jsonData =  new JSONObject(json);
      } catch (JSONException e) {
         Log.e("RemoteConfigHelper", "RemoteConfigHelper getCheckoutMenuConfig exception");
      }
      return jsonData;
   }

   // Missing or unreadable flags default to visible
   private boolean getBooleanFlag(String key, JSONObject json) {
      boolean flag = true;
      try {
         // A null json from a failed parse throws NullPointerException here, and the broad catch
         // turns that into the true default too, as it does for a value that is neither a boolean
         // nor a boolean string.
         flag = json.getBoolean(key);
      } catch (Exception e) {
         Log.e("remoteConfigHelper", "remoteConfigHelper getBoolForKey exception");
      }
      return flag;
   }

   public boolean isReportsVisible() {
      // Each main menu flag re-reads the whole main menu JSON, so checking all five parses it five
      // times.
      JSONObject json = getMainMenuConfig();
      return getBooleanFlag("show_reports", json);
   }

   public boolean isSalesVisible() {
      JSONObject json = getMainMenuConfig();
      return getBooleanFlag("show_sales", json);
   }

   public boolean isStockVisible() {
      JSONObject json = getMainMenuConfig();
      return getBooleanFlag("show_stock", json);
   }

   public boolean isTopupVisible() {
      JSONObject json = getMainMenuConfig();
      return getBooleanFlag("show_topup", json);
   }

   public boolean isSettingsVisible() {
      JSONObject json = getMainMenuConfig();
      return getBooleanFlag("show_settings", json);
   }

   public boolean isPrintersVisible() {
      JSONObject json = getSettingsMenuConfig();
      return getBooleanFlag("show_printers", json);
   }

   public boolean isAccountVisible() {
      JSONObject json = getSettingsMenuConfig();
      return getBooleanFlag("show_account", json);
   }

   public boolean isReprintVisible() {
      JSONObject json = getSettingsMenuConfig();
      return getBooleanFlag("show_reprint", json);
   }

   public boolean isUsersVisible() {
      JSONObject json = getSettingsMenuConfig();
      return getBooleanFlag("show_users", json);
   }

   public boolean isPrintVisible() {
      JSONObject json = getCheckoutMenuConfig();
      return getBooleanFlag("show_print", json);
   }

   public boolean isSendVisible() {
      JSONObject json = getCheckoutMenuConfig();
      return getBooleanFlag("show_send", json);
   }
   public boolean isShareVisible() {
      JSONObject json = getCheckoutMenuConfig();
      return getBooleanFlag("show_share", json);
   }
   public boolean isMultiPrintVisible() {
      JSONObject json = getCheckoutMenuConfig();
      // The key contains a hyphen, so the config's JSON must spell it exactly this way.
      return getBooleanFlag("show_multi-print", json);
   }



}
