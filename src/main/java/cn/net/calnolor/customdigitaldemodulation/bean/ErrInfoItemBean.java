package cn.net.calnolor.customdigitaldemodulation.bean;

/**
 * One row of the error summary: a measurement's name and its formatted value with unit.
 */
public class ErrInfoItemBean {
    private String itemName;
    private String itemValue;

    public ErrInfoItemBean(String itemName, String itemValue) {
        this.itemName = itemName;
        this.itemValue = itemValue;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemValue() {
        return itemValue;
    }
}
