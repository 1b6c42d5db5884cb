/*
 * Stand-in for the device activation and sign-in service (tv.solrora.account.CysazoActivator),
 * which is not rebuilt: the device is activated and logged out until its sign-in (signIn(), the
 * pay screen's login) signs in the account the settings name. Its API domain, serial number,
 * device token, channel and account come from settings (Java system properties) that point at
 * this machine:
 *   daisy.api.domain   (default http://127.0.0.1:8089/; LocalApiServer.start() sets it)
 *   daisy.sn           (default "daisy-sn")
 *   daisy.device.token (default "daisy-device-token")
 *   daisy.province     (default "bj")
 *   daisy.app.version  (default 1, the manifest's versionCode)
 *   daisy.channel      (default "daisy", the build's channel)
 *   daisy.username     (default "daisy-user", the account that signs in)
 */
package tv.solrora.account;

import android.util.Base64;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class CysazoActivator {

    public static final String API_DOMAIN_PROPERTY = "daisy.api.domain";
    public static final String SN_PROPERTY = "daisy.sn";
    public static final String DEVICE_TOKEN_PROPERTY = "daisy.device.token";
    public static final String PROVINCE_PROPERTY = "daisy.province";
    public static final String APP_VERSION_PROPERTY = "daisy.app.version";
    public static final String CHANNEL_PROPERTY = "daisy.channel";
    public static final String USERNAME_PROPERTY = "daisy.username";

    private static final CysazoActivator instance = new CysazoActivator();

    private String username = "";

    public static CysazoActivator getInstance() {
        return instance;
    }

    /**
     * The host's address, or "0.0.0.0" when it can't be resolved.
     */
    public static String getHostByName(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "0.0.0.0";
        }
    }

    public String getApiDomain() {
        return System.getProperty(API_DOMAIN_PROPERTY, "http://127.0.0.1:8089/");
    }

    public String getSnToken() {
        return System.getProperty(SN_PROPERTY, "daisy-sn");
    }

    public String getDeviceToken() {
        return System.getProperty(DEVICE_TOKEN_PROPERTY, "daisy-device-token");
    }

    public String getProvince() {
        return System.getProperty(PROVINCE_PROPERTY, "bj");
    }

    public int getAppVersionCode() {
        return Integer.parseInt(System.getProperty(APP_VERSION_PROPERTY, "1"));
    }

    public String getChannelId() {
        return System.getProperty(CHANNEL_PROPERTY, "daisy");
    }

    public boolean isLogin() {
        return !username.isEmpty();
    }

    /** The sign-in: the account named by the daisy.username setting is signed in. */
    public void signIn() {
        username = System.getProperty(USERNAME_PROPERTY, "daisy-user");
    }

    public void logout() {
        username = "";
    }

    public String getAuthToken() {
        return "";
    }

    public String getUsername() {
        return username;
    }

    /**
     * Without the service's key the text is only Base64-encoded; the local server does not check
     * signatures.
     */
    public String encryptWithPublic(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
