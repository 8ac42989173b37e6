package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaleItem {

    @SerializedName("cashier")
    @Expose
    private String cashier;
    /**
     * The key "reciept" is sent exactly as spelled here. Changing it changes what the server
     * receives.
     */
    @SerializedName("reciept")
    @Expose
    private Integer reciept;
    /**
     * This is an Integer, not a date type, and goes out as a plain JSON number.
     */
    @SerializedName("saledate")
    @Expose
    private Integer saledate;
    @SerializedName("sid")
    @Expose
    private Integer sid;

    /**
     * No args constructor for use in serialization
     * 
     */
    public SaleItem() {
    }

    /**
     * 
     * @param sid
     * @param saledate
     * @param reciept
     * @param cashier
     */
    public SaleItem(Integer sid, Integer saledate, Integer reciept, String cashier) {
        // The argument order is sid, saledate, reciept, cashier, which differs from the field
        // order. Swapping two of the Integer arguments still compiles.
        this.sid = sid;
        this.saledate = saledate;
        this.reciept = reciept;
        this.cashier = cashier;
    }

    /**
     * 
     * @return
     *     The cashier
     */
    public String getCashier() {
        return cashier;
    }

    /**
     * 
     * @param cashier
     *     The cashier
     */
    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    /**
     * 
     * @return
     *     The reciept
     */
    public Integer getReciept() {
        return reciept;
    }

    /**
     * 
     * @param reciept
     *     The reciept
     */
    public void setReciept(Integer reciept) {
        this.reciept = reciept;
    }

    /**
     * 
     * @return
     *     The saledate
     */
    public Integer getSaledate() {
        return saledate;
    }

    /**
     * 
     * @param saledate
     *     The saledate
     */
    public void setSaledate(Integer saledate) {
        this.saledate = saledate;
    }

    /**
     * 
     * @return
     *     The sid
     */
    public Integer getSid() {
        return sid;
    }

    /**
     * 
     * @param sid
     *     The sid
     */
    public void setSid(Integer sid) {
        this.sid = sid;
    }

}
