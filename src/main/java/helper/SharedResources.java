/*
 * Holds process-wide static state and constants: the configuration and user objects that
 * activities read, the server base URL that request paths are appended to, two date patterns, and
 * preference file and key names.
 */
package helper;

import datacontract.ConfigurationItem;
import datacontract.UserItem;

public class SharedResources {

    public static ConfigurationItem configuration;

    public static UserItem user;

    public final static String serverUrl = "https://mobile.app-host.example/SVSGuardianMobile/";

    public static final String SUBMIT_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
    public static final String SERVER_DATE_FORMAT = "dd MMM yyyy HH:mm";

    public static final String APP_KEY = "svsAppKey";
    public static final String USER_KEY = "svsUserKey";
    public static final String USER_STATUS_KEY = "svsUserStatusKey";
    public static final String MOBILE_VERSION_KEY = "svsMobileVersionKey";
    public static final String REGISTER_KEY = "svsRegisterKey";
    public static final String VISIT_KEY = "svsVisitKey";
}
