/*
 * Mutable holder for how one voucher was delivered, filled through setters before it feeds the
 * sale's analytics event. Each field is set on its own, so none depends on another.
 */
package services.web.myLibrary.library.controller;

/**
 * How a voucher left the device (printed, sent, shown), for the sale's analytics event.
 */
public class PrintDetails {
    /**
     * productId starts at 0 and the string fields start at null until their setters run.
     */
    private int productId;
    private String checkoutOption;
    private String method;
    private String transactionId;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getCheckoutOption() {
        return checkoutOption;
    }

    public void setCheckoutOption(String checkoutOption) {
        this.checkoutOption = checkoutOption;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
