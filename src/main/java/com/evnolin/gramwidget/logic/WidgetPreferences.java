/*
 * Stores and reads widget and app settings in one private SharedPreferences file,
 * GramWidgetSharedPreferencePrivate. Global settings use the PreferenceKey name as the key.
 * Per-widget values append a dash and the widget id, so widget 7's update time lives under
 * WidgetLatestUpdate-7. All widget stream configurations share one JSON string under
 * WidgetConfigurations, an object keyed by widget id that is read, changed and written back whole.
 * Every write goes through commit, which writes synchronously before returning.
 */
package com.evnolin.gramwidget.logic;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evnolin.gramwidget.cache.StreamSettings;
import com.evnolin.gramwidget.widgetoptions.BackgroundStyle;
import com.evnolin.gramwidget.widgetoptions.ButtonStyle;
import com.evnolin.gramwidget.widgetoptions.StreamType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetPreferences {

    /**
     * Returns the time stored by touchLatestUpdate, in epoch milliseconds, or -1 when this widget
     * has never been touched.
     */
    public static long getLatestUpdate(int widgetId){
        String finalId;
        finalId = PreferenceKey.WidgetLatestUpdate.toString() + "-" + widgetId;


        return GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE).getLong(finalId, -1);
    }


    /**
     * Lombok's SneakyThrows lets the checked exceptions here escape without a throws clause: the
     * Exception for a null config, and a JSONException from a stored string that is not valid
     * JSON.
     */
    @SneakyThrows
    public static void saveWidgetConfiguration(int widgetId, StreamSettings config){
        if(config == null){
            throw new Exception("WidgetConfiguration param cannot be null");
        }

        // Loading the whole object first keeps the entries of other widgets when this one is
        // written.
        String value = loadStringPreference(PreferenceKey.WidgetConfigurations, null);

        // With nothing stored yet, an object holding only this widget's entry is written, for
        // example {"5": {...}} for widget 5.
        if(TextUtils.isEmpty(value)){
            JSONObject data = new JSONObject();

            data.put(String.valueOf(widgetId), config.toJson());

            savePreference(PreferenceKey.WidgetConfigurations, data.toString());
        }else{
            // An existing entry for this widget is replaced; entries for other widget ids are kept
            // as they were.
            JSONObject data = new JSONObject(value);
            JSONObject currentConfig = data.optJSONObject(String.valueOf(widgetId));
            if(currentConfig != null)
                data.remove(String.valueOf(widgetId));

            data.put(String.valueOf(widgetId), config.toJson());

            savePreference(PreferenceKey.WidgetConfigurations, data.toString());
        }
    }

    /**
     * Stored as the string "true" or "false" rather than as a boolean, so loadHighQualitySetting
     * reads it with getString; reading this key with getBoolean would throw ClassCastException.
     */
    public static void saveHighQualitySetting(int widgetId, boolean value){
        String finalId;
        String finalValue;
        
        finalValue = "false";
        if(value)
            finalValue = "true";

        finalId = PreferenceKey.WidgetHighQualitySetting.toString() + "-" + widgetId;
        SharedPreferences preferences = GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(finalId, finalValue);
        editor.commit();
    }
    
    /**
     * Persists only the style's integer key; loadBackgroundValue maps it back through
     * BackgroundStyle.fromKey. A null style throws NullPointerException at value.key.
     */
    public static void saveBackgroundValue(BackgroundStyle value, int widgetId){

        String finalId;
        finalId = PreferenceKey.WidgetBackgroundValue.toString() + "-" + widgetId;
        SharedPreferences preferences = GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(finalId, value.key);
        editor.commit();
    }
    
    /**
     * Stores ButtonStyle's integer key per widget, read back by loadButtonsValue.
     */
    public static void saveButtonsValue(ButtonStyle value, int widgetId){
        String finalId;
        finalId = PreferenceKey.WidgetButtonsValue.toString() + "-" + widgetId;
        SharedPreferences preferences = GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(finalId, value.key);
        editor.commit();
    }    

    /**
     * Writes a global string under the bare key name, with no widget suffix;
     * saveWidgetConfiguration and deleteWidgetConfiguration write their JSON through here.
     */
    public static void savePreference(PreferenceKey key, String value) {

        SharedPreferences preferences = GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key.toString(), value);
        editor.commit();
    }

    public static void saveBooleanPreference(PreferenceKey key, boolean value) {
        SharedPreferences preferences = GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key.toString(), value);
        editor.commit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void saveStringArrayPreference(PreferenceKey key, String[] value) {
        SharedPreferences preferences = GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Set<String> curValue = new HashSet<>();
        for (String item : value) {
            curValue.add(item);
        }

        editor.putStringSet(key.toString(), curValue);
        editor.commit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String[] loadStringArrayPreference(PreferenceKey key) {
        Set<String> defaultValue = new HashSet<>();
        HashSet<String> valueFound = (HashSet<String>) GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE).getStringSet(key.toString(), defaultValue);

        return valueFound.toArray(new String[valueFound.size()]);
    }

    public static String loadStringPreference(PreferenceKey key, String defaultValue) {
        return GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE).getString(key.toString(), defaultValue);
    }

    /**
     * Records the current wall-clock time in milliseconds for this widget; getLatestUpdate reads
     * it back.
     */
    public static void touchLatestUpdate(int widgetId){
        long value = System.currentTimeMillis();
        String finalId;
        finalId = PreferenceKey.WidgetLatestUpdate.toString() + "-" + widgetId;

        SharedPreferences preferences = GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(finalId, value);
        editor.commit();
    }

    /**
     * Uses the same string-encoded boolean scheme as saveHighQualitySetting, under the
     * WidgetMinimalModeToggle key with the widget id appended.
     */
    public static void saveMinimalModeToggle(int widgetId, boolean value) {
        String finalId;
        String finalValue;

        finalValue = "false";
        if (value)
            finalValue = "true";

        finalId = PreferenceKey.WidgetMinimalModeToggle.toString() + "-" + widgetId;
        SharedPreferences preferences = GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(finalId, finalValue);
        editor.commit();
    }

    /**
     * Reads values written by saveBooleanPreference; a key stored as a string would make
     * getBoolean throw ClassCastException.
     */
    public static boolean loadBooleanPreference(PreferenceKey key, boolean defaultValue) {
        return GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE).getBoolean(key.toString(), defaultValue);
    }

    /**
     * Rebuilds a StreamSettings from this widget's JSON entry, reading only type, users,
     * update_delay and network_delay. It returns null when there is no entry for the id, and any
     * exception while parsing is logged and also yields null.
     */
    public static StreamSettings loadWidgetConfiguration(int widgetId) {

        StreamSettings settings = null;
        String value = loadStringPreference(PreferenceKey.WidgetConfigurations, null);
        try {
            JSONObject data = new JSONObject(value);

            if (data != null) {
                JSONObject curId = data.optJSONObject(String.valueOf(widgetId));
                if (curId != null) {
                    String type = curId.optString("type");
                    JSONArray users = curId.optJSONArray("users");
                    // optLong gives 0 for a missing update_delay, while network_delay falls back
                    // to -1; an entry holding only a type gets network delay -1 and no update
                    // delay set.
                    long updateDelay = curId.optLong("update_delay");
                    long networkDelay = curId.optLong("network_delay", -1);

                    settings = new StreamSettings();
                    settings.setType(StreamType.fromName(type));
                    settings.setNetworkDelay(networkDelay);

                    // Blank user ids are dropped, so ["a","","b"] becomes [a, b]; with no users
                    // array, setUsers is never called.
                    if (users != null) {
                        ArrayList<String> usersIds = new ArrayList<>();
                        for (int i = 0; i < users.length(); i++) {
                            String nextUserId = users.optString(i);
                            if (!TextUtils.isEmpty(nextUserId))
                                usersIds.add(nextUserId);
                        }
                        settings.setUsers(usersIds);
                    }

                    // Zero counts as missing, leaving whatever update delay StreamSettings starts
                    // with.
                    if (updateDelay != 0)
                        settings.setUpdateDelay(updateDelay);

                    return settings;
                }
            }

        }catch (Exception e){
            Log.e(WidgetPreferences.class.getName(), "Failed reading widgetconfig pref", e);
        }

        return settings;
    }

    /**
     * Does nothing when nothing is stored; a stored string that is not valid JSON throws
     * JSONException to the caller. The object is written back even if the id had no entry.
     */
    public static void deleteWidgetConfiguration(int appWidgetId) throws JSONException {
        String value = loadStringPreference(PreferenceKey.WidgetConfigurations, null);

        if (!TextUtils.isEmpty(value)) {
            JSONObject data = new JSONObject(value);
            JSONObject currentConfig = data.optJSONObject(String.valueOf(appWidgetId));
            if(currentConfig != null)
                data.remove(String.valueOf(appWidgetId));

            savePreference(PreferenceKey.WidgetConfigurations, data.toString());
        }
    }

    /**
     * Only the exact string "true" gives true; a missing key falls back to "false".
     */
    public static boolean loadHighQualitySetting(int widgetId){

        String finalId;
        String finalValue = "false";
        finalId = PreferenceKey.WidgetHighQualitySetting.toString() + "-" + widgetId;


        SharedPreferences prefs;
        prefs = GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE);
        finalValue = prefs.getString(finalId, finalValue);

        if(finalValue.equals("true")){
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * A widget with no stored value gets BackgroundStyle.DEFAULT's key before it is mapped through
     * fromKey.
     */
    public static BackgroundStyle loadBackgroundValue(int appWidgetId){
        String finalId;
        finalId = PreferenceKey.WidgetBackgroundValue.toString() + "-" + appWidgetId;


        SharedPreferences prefs;
        prefs = GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE);
        int backgroundType = prefs.getInt(finalId, BackgroundStyle.DEFAULT.key);
        
        return BackgroundStyle.fromKey(backgroundType);        
    }   
    
    /**
     * Same lookup as loadBackgroundValue, defaulting to ButtonStyle.DEFAULT's key.
     */
    public static ButtonStyle loadButtonsValue(int appWidgetId){
        String finalId;
        finalId = PreferenceKey.WidgetButtonsValue.toString() + "-" + appWidgetId;


        SharedPreferences prefs;
        prefs = GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE);
        int buttonsType = prefs.getInt(finalId, ButtonStyle.DEFAULT.key);
        
        return ButtonStyle.fromKey(buttonsType);        
    }     
    
    /**
     * Works like loadHighQualitySetting, for the minimal-mode key: only "true" yields true, and a
     * missing key yields false.
     */
    public static boolean loadMinimalModeToggle(int widgetId){

        String finalId;
        String finalValue = "false";
        finalId = PreferenceKey.WidgetMinimalModeToggle.toString() + "-" + widgetId;


        SharedPreferences prefs;
        prefs = GramWidgetApplication.getContext().getSharedPreferences("GramWidgetSharedPreferencePrivate", Context.MODE_PRIVATE);
        finalValue = prefs.getString(finalId, finalValue);

        if(finalValue.equals("true")){
            return true;
        }else {
            return false;
        }
    }

}
