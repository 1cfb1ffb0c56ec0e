package app.db;

/**
 * One row of the digital-demodulation error summary: a measurement's name and its value as shown
 * (number and unit).
 */
public class InfoItem {
    public final String name;
    public final String value;

    public InfoItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
