/*
 * Holds the app's shared string constants: server endpoint URLs built from one private base
 * address, a separate blog page, a Firebase address, and the names of preference files and keys.
 * It keeps no state and has only static finals. MyPREFERENCES has the same value as
 * Modify.MyPREFERENCES, so both sides name the same preference file.
 */
package com.telbefen;

public class Constants {

    private static final String BASE_URL = "http://updates.example/dl";

    public static final String CHECK_VERSION = BASE_URL + "/checkVersion.php";

    public static final String CHANGELOG = "logs";

    public static final String CHANGE_LOG = BASE_URL + "/changelog.php";

    public static final String PIN_URL = BASE_URL + "/getPin.php";

    public static final String CMBLOG = "http://updates.example/blog/index.php";

    public static final String MyPREFERENCES = "user_options";


    public static final String FIREBASE_APP = "https://YOUR_FIREBASE_APP.firebaseio.com/";

    public static final String REGISTER_URL = BASE_URL + "/insert.php";
    public static final String SENT_URL = BASE_URL + "/firebase/pushToDevice.php";
    public static final String SWITCH_URL = BASE_URL + "/firebase/switchDevice.php";

    public static final String REGISTERED = "registered";

    public static final String UNIQUE_ID = "uniqueid";
    public static final String SHARED_PREF = "notificationapp";


}
