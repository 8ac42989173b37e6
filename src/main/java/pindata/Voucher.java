package pindata;

/**
 * One voucher of a PinData; templateClass names the template element its row is built from.
 */
public class Voucher {
    private String templateClass;
    private String pinCode;
    private String serialNumber;
    private long expiryDate;
    private Number faceValue;

    public String getTemplateClass() {
        return templateClass;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /** Epoch milliseconds. */
    public long getExpiryDate() {
        return expiryDate;
    }

    public Number getFaceValue() {
        return faceValue;
    }
}
