/*
 * Holds the voucher JSON fields behind getters only. productId, vat and total are boxed, so they
 * can be null, while did and date are primitives that default to 0.
 */
package pindata;

import java.util.List;

/**
 * A PRINT script's voucher JSON as DynVendToScreenActivity fills its template from it.
 */
public class PinData {
    private Integer productId;
    private int did;
    private long date;
    /**
     * Declared as Number so that either whole or decimal amounts fit; callers convert as needed.
     */
    private Number vat;
    private Number total;
    private String referenceNumber;
    private String receiptNumber;
    private List<Voucher> vouchers;

    public Integer getProductId() {
        return productId;
    }

    public int getDid() {
        return did;
    }

    /** Epoch milliseconds. */
    public long getDate() {
        return date;
    }

    public Number getVat() {
        return vat;
    }

    public Number getTotal() {
        return total;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }
}
