package com.ixdetix.autologo.cameraphoto.rjs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Every stamp setting, kept in SharedPreferences under the key the caller passes. The defaults are
 * values the readers accept: a "SIZE M".."SIZE XXXL" size, a corner name, a pattern of
 * R.array.date_time_format, a font under assets/fonts, an alpha of 0-255 and a time text size
 * above 20.
 */
public class StoredPreferencesValue {
    private static final String PREFS_NAME = "watermark_settings";
    private static final String DEFAULT_FONT = "Roboto-Bold.ttf";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key, String default_value, Context context) {
        return prefs(context).getString(key, default_value);
    }

    private static void setString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static int getInt(String key, int default_value, Context context) {
        return prefs(context).getInt(key, default_value);
    }

    private static void setInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static boolean getBoolean(String key, boolean default_value, Context context) {
        return prefs(context).getBoolean(key, default_value);
    }

    private static void setBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    //----- Shot on / shot by, size and corners -----
    public static String getShotOnText(String key, Context context) { return getString(key, "Shot On", context); }
    public static void setShotOnText(String key, String value, Context context) { setString(key, value, context); }

    public static String getShotByText(String key, Context context) { return getString(key, "Shot By", context); }
    public static void setShotByText(String key, String value, Context context) { setString(key, value, context); }

    public static String getWatermarkSize(String key, Context context) { return getString(key, "SIZE XXL", context); }
    public static void setWatermarkSize(String key, String value, Context context) { setString(key, value, context); }

    public static String getWatermarkAlignment(String key, Context context) { return getString(key, "BottomLeft", context); }
    public static void setWatermarkAlignment(String key, String value, Context context) { setString(key, value, context); }

    public static String getTimeAlignment(String key, Context context) { return getString(key, "BottomRight", context); }
    public static void setTimeAlignment(String key, String value, Context context) { setString(key, value, context); }

    public static String getDateTimeFormat(String key, Context context) { return getString(key, "dd/MM/yyyy hh:mm a", context); }
    public static void setDateTimeFormat(String key, String value, Context context) { setString(key, value, context); }

    //----- Switches -----
    public static boolean getWaterMarkServiceOnOff(String key, Context context) { return getBoolean(key, false, context); }
    public static void setWaterMarkServiceOnOff(String key, boolean value, Context context) { setBoolean(key, value, context); }

    public static boolean getWaterMarkLogoOnOff(String key, Context context) { return getBoolean(key, true, context); }
    public static void setWaterMarkLogoOnOff(String key, boolean value, Context context) { setBoolean(key, value, context); }

    public static boolean getWaterMarkTextOnOff(String key, Context context) { return getBoolean(key, true, context); }
    public static void setWaterMarkTextOnOff(String key, boolean value, Context context) { setBoolean(key, value, context); }

    public static boolean getWaterMarkTimeOnOff(String key, Context context) { return getBoolean(key, true, context); }
    public static void setWaterMarkTimeOnOff(String key, boolean value, Context context) { setBoolean(key, value, context); }

    public static boolean getCustomLogoOnOff(String key, Context context) { return getBoolean(key, false, context); }
    public static void setCustomLogoOnOff(String key, boolean value, Context context) { setBoolean(key, value, context); }

    //----- Watermark text -----
    public static int getWatermarkTextColor(String key, Context context) { return getInt(key, Color.WHITE, context); }
    public static void setWatermarkTextColor(String key, int value, Context context) { setInt(key, value, context); }

    public static int getWatermarkTextSize(String key, Context context) { return getInt(key, 45, context); }
    public static void setWatermarkTextSize(String key, int value, Context context) { setInt(key, value, context); }

    public static int getWatermarkTextTransparency(String key, Context context) { return getInt(key, 255, context); }
    public static void setWatermarkTextTransparency(String key, int value, Context context) { setInt(key, value, context); }

    public static String getWatermarkTextTypeface(String key, Context context) { return getString(key, DEFAULT_FONT, context); }
    public static void setWatermarkTextTypeface(String key, String value, Context context) { setString(key, value, context); }

    //----- Time text -----
    public static int getTimeTextColor(String key, Context context) { return getInt(key, Color.WHITE, context); }
    public static void setTimeTextColor(String key, int value, Context context) { setInt(key, value, context); }

    public static int getTimeTextSize(String key, Context context) { return getInt(key, 45, context); }
    public static void setTimeTextSize(String key, int value, Context context) { setInt(key, value, context); }

    public static String getTimeTextSizeString(String key, Context context) { return getString(key, "SIZE XXL", context); }
    public static void setTimeTextSizeString(String key, String value, Context context) { setString(key, value, context); }

    public static int getTimeTextTransparency(String key, Context context) { return getInt(key, 255, context); }
    public static void setTimeTextTransparency(String key, int value, Context context) { setInt(key, value, context); }

    public static String getTimeTextTypeface(String key, Context context) { return getString(key, DEFAULT_FONT, context); }
    public static void setTimeTextTypeface(String key, String value, Context context) { setString(key, value, context); }

    //----- Logo -----
    public static int getWatermarkLogoColor(String key, Context context) { return getInt(key, Color.WHITE, context); }
    public static void setWatermarkLogoColor(String key, int value, Context context) { setInt(key, value, context); }

    public static int getLogoTransparency(String key, Context context) { return getInt(key, 255, context); }
    public static void setLogoTransparency(String key, int value, Context context) { setInt(key, value, context); }

    public static String getCustomLogoPath(String key, Context context) { return getString(key, "", context); }
    public static void setCustomLogoPath(String key, String value, Context context) { setString(key, value, context); }

    /**
     * The default logo itself, as the Base64 PNG that ImageUtils.BitMapToString makes; empty until
     * one is chosen or first drawn.
     */
    public static String getDefaultLogoName(String key, Context context) { return getString(key, "", context); }
    public static void setDefaultLogoName(String key, String value, Context context) { setString(key, value, context); }
}
