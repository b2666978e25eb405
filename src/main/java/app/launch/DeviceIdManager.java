package app.launch;

import com.ralvemex.supertheater.utils.DeviceUuidFactory;

/**
 * The anti-fraud device id sent as shumeiId. No device-id SDK is linked here, so initSdk takes the
 * install's own UUID; getDeviceId and getShumeiDeviceId return the same id ("" before initSdk).
 */
public class DeviceIdManager {
    private static final DeviceIdManager INSTANCE = new DeviceIdManager();
    /**
     * "" until initSdk runs; each later initSdk call replaces it with whatever DeviceUuidFactory
     * returns.
     */
    private String deviceId = "";

    public static DeviceIdManager getInstance() {
        return INSTANCE;
    }

    public void initSdk() {
        deviceId = new DeviceUuidFactory().getUuid().toString();
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The same value as getDeviceId, under the shumeiId name the reports use.
     */
    public String getShumeiDeviceId() {
        return deviceId;
    }
}
