package circle.game.pojo;

/**
 * One row of the Bluetooth device list. type 0 is a section header whose name is the header text,
 * 1 is a device with its name and address, and 2 is a blank spacer row.
 */
public class Device {
    public int type;
    private String name;
    private String address;

    public Device(int type, String name, String address) {
        this.type = type;
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
