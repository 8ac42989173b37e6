/*
 * Holds device and merchant settings: device name, Vat number and percentage, address, merchant
 * name, imei and currency. It also holds integer settings for sales feedback, update time, port,
 * iid, advert tab version, and ordering and printer configuration. It has no serialization
 * annotations and only the implicit constructor, so every int starts at zero and every String at
 * null until its setter runs.
 */
package services.web.myLibrary.library.webservices.SharedDefinitions;

public class SystemParams {

    private String m_DeviceName; // Name of device
    private String m_VatNumber;
    private String m_Address;
    private int m_SalesFeedback;
    private int m_UpdateTime;
    private int m_PortNum;
    private int m_Iid;
    private int m_AdvertTabVer;
    /**
     * Kept as a String, not a number, so any arithmetic on it needs a parse by the caller, who
     * must also handle text that is not numeric.
     */
    private String m_VatPer;
    private String m_MerchantName;
    private String m_Imei;
    private String m_Currency;
    private int m_OrderingConfig;
    /**
     * Read and written through getPrintConfig and setPrintConfig, which drop the word Printer from
     * the field name.
     */
    private int m_PrinterConfig;

    public String getAddress() {
        return m_Address;
    }

    public int getAdvertTabVer() {
        return m_AdvertTabVer;
     }

    public String getCurrency() {
        return m_Currency;
    }

    public String getDeviceName() {
        return m_DeviceName;
    }

    /**
     * Spelled getIId with a capital second I, while the setter is setIid; both work on m_Iid.
     */
    public int getIId() {
        return m_Iid;
    }

    public String getImei(){
        return m_Imei;
    }

    public String getMerchantName() {
        return m_MerchantName;
    }

    public int getOrderingConfig() {
        return  m_OrderingConfig;
    }

    public int getPortNum(){
        return m_PortNum ;
    }

    public int getPrintConfig() {
        return  m_PrinterConfig;
    }

    public int getSalesFeedback() {
        return m_SalesFeedback;
    }

    public int getUpdateTime(){
                return m_UpdateTime;
    }

    public String getVatNumber() {
        return m_VatNumber;
    }

    public String getVatPer() {
        return m_VatPer;
    }

    public void setAddress( String address) {
        m_Address = address;
    }

    public void setAdvertTabVer( int ver) {
        m_AdvertTabVer = ver;
    }

    public void setCurrency( String currency) {
        m_Currency = currency;
    }

    public void setDeviceName( String deviceName) {
        m_DeviceName = deviceName;
    }

    public void setIid( int iid) {
        m_Iid = iid;
    }

    public void setImei(String imei) {
        m_Imei = imei;
    }

    public void setMerchantName( String merchantName) {
        m_MerchantName = merchantName;
    }

    public void setOrderingConfig(int orderingConfig) {
        m_OrderingConfig = orderingConfig;
    }

    public void setPortNum( int portNum) {
        m_PortNum = portNum;
    }

    public void setPrintConfig(int printConfig) {
        m_PrinterConfig = printConfig;
    }

    public void setSalesFeedback( int salesFeedback) {
        m_SalesFeedback = salesFeedback;
    }

    public void setUpdateTime( int updateTime) {
        m_UpdateTime = updateTime;
    }

    public void setVatNumber( String vatNumber) {
        m_VatNumber = vatNumber;
    }

    public void setVatPer( String vatPer) {
        m_VatPer = vatPer;
    }
}
