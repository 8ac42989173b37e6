/*
 * Pairs a VendorResult with an ApplicationFileResult so both can be handed back together. It also
 * holds one error message for the pair as a whole.
 */
package services.web.myLibrary.library.webservices.Rest;

public class VendorsPlusAppFilesListResult
{
    private VendorResult         vendorResult;
    private ApplicationFileResult applicationFileResult;

    /**
     * Starts as "Unknown Error" and the constructor leaves it untouched. It keeps that text until
     * setErrorMsg is called, even when both results are present.
     */
    private String errorMsg="Unknown Error";

    public VendorsPlusAppFilesListResult(VendorResult _vendorResult, ApplicationFileResult _applicationFileResult)
    {
        vendorResult=_vendorResult;
        applicationFileResult=_applicationFileResult;
    }

    public ApplicationFileResult getApplicationFileResult() {
        return applicationFileResult;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public VendorResult getVendorResult() {
        return vendorResult;
    }

    public void setApplicationFileResult(ApplicationFileResult applicationFileResult) {
        this.applicationFileResult = applicationFileResult;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setVendorResult(VendorResult vendorResult) {
        this.vendorResult = vendorResult;
    }
}
