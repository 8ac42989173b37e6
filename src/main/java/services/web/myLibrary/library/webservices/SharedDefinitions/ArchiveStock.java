/*
 * Extends StockItem with what is needed to reprint an archived receipt: two logo images, a reprint
 * count, a cashier, a receipt number, a date-time string, a product name and layout flags. Jackson
 * skips unknown JSON keys because of ignoreUnknown. The private m_ fields carry no annotations, so
 * Jackson maps them through the public getters and setters, and the JSON names follow the accessor
 * names.
 */
package services.web.myLibrary.library.webservices.SharedDefinitions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import services.web.myLibrary.library.webservices.Rest.StockItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArchiveStock extends StockItem {

    /**
     * Appears in JSON as companyLogo, and m_MiddleLogo as productLogo, because the accessors use
     * those names. Jackson writes and reads byte arrays as Base64 text.
     */
    private byte[] m_TopLogo;
    private byte[] m_MiddleLogo;

    private int m_Reprints;    // How many times this receipt has been printed
    private String m_Cashier;
    private int m_ReceiptNumber;
    private String m_DateTime;
    private String m_ProductName;
    private int m_LayoutFlags;

    public String getCashier() {
        return m_Cashier;
    }

    public byte[] getCompanyLogo() {
        return m_TopLogo;
    }

    public String getDateTime() {
        return m_DateTime;
    }

    public int getLayoutFlags() {
        return m_LayoutFlags;
    }

    public byte[] getProductLogo() {
        return m_MiddleLogo;
    }

    public String getProductName() {
        return m_ProductName;
    }

    public int getReceiptNumber() {
        return m_ReceiptNumber;
    }

    public int getReprints() {
        return m_Reprints;
    }

    public void setCashier(String cashier) {
        m_Cashier = cashier;
    }

    public void setCompanyLogo(byte[] topLogo) {
        m_TopLogo = topLogo;
    }

    public void setDateTime(String dateTime) {
        m_DateTime = dateTime;
    }

    public void setLayoutFlags(int flags)
    {
        m_LayoutFlags = flags;
    }

    public void setProductLogo(byte[] middleLogo) {
        m_MiddleLogo = middleLogo;
    }

    public void setProductName(String productName) {
        m_ProductName = productName;
    }

    public void setReceiptNumber(int number) {
        m_ReceiptNumber = number;
    }

    public void setReprints(int reprints) {
        m_Reprints = reprints;
    }


}
