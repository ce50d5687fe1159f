/*
 * Holds app-wide values as public static fields: a bitmap, boxed Boolean flags, string lists and
 * maps, three JSON file names and a connection timeout. Every field except the timeout is
 * non-final, so any class may read or reassign it.
 */
package com.teltania.Utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConstants {

    public static Bitmap logos;
    public static Boolean okclicked = false;
    public static Boolean cac_okclicked = false;

    /**
     * These collections start empty, and each HashMap keeps one value per key.
     */
    public static ArrayList<String> statelist = new ArrayList<>();
    public static ArrayList<String> yearlist = new ArrayList<>();
    public static Map<String, List<String>> statemap = new HashMap<>();
    public static Map<String, List<String>> citymap = new HashMap<>();
    public static Map<String, String> stationmap = new HashMap<>();
    public static Map<String, List<String>> paramap = new HashMap<>();


    public static Boolean firsttime = true;
    public static String appdata = "appdata.json";
    public static String logindata = "logindata.json";
    public static String cac_logindata = "cac_logindata.json";
    public static final long ConnectionTimout = 60000;
}
