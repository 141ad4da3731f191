package com.ixdetix.autologo.cameraphoto.rjs;

public class EUGeneralHelper {
    public static boolean is_show_open_ad = true;

    public static String ad_mob_banner_ad_id = "banner";
    public static String ad_mob_banner_rectangle_ad_id = "banner_rectangle";
    public static String ad_mob_interstitial_ad_id = "interstitial";
}
