/*
 * Plain holder for what is known about one attached phone, with every field null until set.
 * AdbExample uses the serial number to address the phone and name its log, and logs the product
 * name; name and model are carried but not read there.
 */
package entity;

public class Device {
    private String deviceSerialNumber;
    private String deviceProductName;
    private String deviceName;
    private String deviceModel;

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public String getDeviceProductName() {
        return deviceProductName;
    }

    public void setDeviceProductName(String deviceProductName) {
        this.deviceProductName = deviceProductName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
