/*
 * Wraps one OnlineTransactionResult holding an error code and message, a confirmation code and a
 * transaction id, with a toString that lists all four values.
 */
package services.web.myLibrary.library.webservices.Response.ResponseObjects;

public class OnlineTransaction {
    /**
     * Non-static inner class, so constructing it directly needs an enclosing OnlineTransaction
     * instance.
     */
    public   class OnlineTransactionResult{
       public int errorCode;
       public String errorMessage;
       public int ConfirmationCode;
        public int transactionId;
        @Override
        public String toString() {
            return "OnlineTransactionResult{" +
                    "errorCode=" + errorCode +
                    ", errorMessage='" + errorMessage +
                    ", ConfirmationCode=" + ConfirmationCode +
                    ", transactionId=" + transactionId +
                    '}';
        }
    }
   public OnlineTransactionResult OnlineTransactionResult;

}
