/*
 * Holds a voucher message request in five final package-private fields, set once by either
 * constructor; ids given as ints end up stored as strings.
 */
package services.web.myLibrary.library.webservices.Request.RequestObjects;

public class VoucherMesageRequest {

    final int session;
    final String destination;
    final String productId;
    final String reference;
    final String messageType;

    public VoucherMesageRequest(int session, String destination, int productId, int reference, String messageType) {
        this.session = session;
        this.destination = destination;
        // Converts the ids to decimal text, so productId 42 and reference -7 are stored as "42"
        // and "-7".
        this.productId = Integer.toString(productId);
        this.reference = Integer.toString(reference);
        this.messageType = messageType;
    }

    public VoucherMesageRequest(int session, String destination, String productId, String reference, String messageType) {
        this.session = session;
        this.destination = destination;
        this.productId = productId;
        this.reference = reference;
        this.messageType = messageType;
    }
}
