package com.ixdetix.autologo.cameraphoto.rjs;

public class AppHelper {
    public static final String SETTINGS_DB_NAME = "AutoLogoSettings.db";
    // The folder under external storage that holds the copied custom logos.
    public static final String app_folder_name = "AutoLogoText";
    // Prefix of the font files under assets.
    public static final String fonts_folder = "fonts/";
}
