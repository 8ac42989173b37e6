/*
 * Result holder for a QR message: an error code and text, plus a type and a content string, all
 * public and mutable.
 */
package services.web.myLibrary.library.webservices.Response.ResponseObjects;

public class QRMessageResult {
    public int errorCode;
    public String errorString;
    public String type;
    public String content;
    @Override
    public String toString() {
        // The output labels the errorString field as errorMessage.
        return "QRMessageResult{" +
                "errorCode=" + errorCode +
                ", errorMessage= '" + errorString +
                ", type=" + type +
                ", content = " + content +
                '}';
    }
}
