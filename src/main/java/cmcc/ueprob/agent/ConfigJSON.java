/*
 * A JSONObject that stores agent settings under fixed key names; each setter puts one typed value
 * under its key, replacing any earlier value, so the whole object can be passed on or serialized
 * as ordinary JSON.
 */
package cmcc.ueprob.agent;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJSON extends JSONObject {
    public static final String service_api = "service_api";            // the address of server
    public static final String session_timer = "session_timer";        // the timer to define a session
    public static final String proxy_addr = "proxy_addr";
    public static final String proxy_port = "proxy_port";
    public static final String batch_policy = "batch_policy";          // the policy of saving data
    public static final String upload_policy = "upload_policy";        // the policy of uploading data to server
    public static final String flag_get_location = "flag_get_location";

    /**
     * Passing null removes the service_api key instead of storing a null value.
     */
    public void set_service_api(String value) throws JSONException {
        this.put(service_api, value);
    }

    public void set_session_timer(long value) throws JSONException {
        this.put(session_timer, value);
    }

    /**
     * A null address likewise removes the proxy_addr key.
     */
    public void set_proxy_addr(String value) throws JSONException{
        this.put(proxy_addr, value);
    }

    /**
     * No range check is made, so any int, including 0 or a negative value, is stored.
     */
    public void set_proxy_port(int value) throws JSONException {
        this.put(proxy_port, value);
    }

    public void set_batch_policy(int value) throws JSONException {
        this.put(batch_policy, value);
    }

    public void set_upload_policy(int value) throws JSONException {
        this.put(upload_policy, value);
    }

    public void set_flag_get_location(boolean value) throws JSONException {
        this.put(flag_get_location, value);
    }
}
