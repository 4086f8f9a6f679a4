package cn.pritenix.app.bean;

/**
 * A scanned device: its name, MAC address and signal strength (RSSI). There is no no-argument
 * constructor, so all three come from the caller.
 */
public class KeyValueBean {

    private String name;

    private String address;

    private int rssi;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public KeyValueBean(String name, String address,int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }
}
