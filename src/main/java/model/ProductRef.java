package model;

/**
 * The product part of a PRINT script's voucher JSON: which product was vended and at what price
 * (minor units).
 */
public class ProductRef {
    private Integer productId;
    private Number price;

    public Integer getProductId() {
        return productId;
    }

    public Number getPrice() {
        return price;
    }
}
