/*
 * Defines integer codes for whether storage and a network connection are available.
 */
package cmcc.ueprob.agent;

public class DeviceStatus {

    public static int T_StorageAndConnectionReady = 0;
    public static int T_NoStorageAndNoConnection = 1;
    public static int T_NoStorage = 2;

}
