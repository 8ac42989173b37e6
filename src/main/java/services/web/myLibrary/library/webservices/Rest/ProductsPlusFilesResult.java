/*
 * Pairs an array of ProductResult with one ApplicationFileResult, built in code without Gson
 * marks; both are stored by reference.
 */
package services.web.myLibrary.library.webservices.Rest;

public class ProductsPlusFilesResult
{
	private ProductResult[] productResults;
	/**
	 * This field has package access rather than private, so classes in the same package can read
	 * or set it directly as well as through the accessors.
	 */
	ApplicationFileResult applicationFileResult;

	public ProductsPlusFilesResult(ProductResult[] productResults, ApplicationFileResult applicationFileResult)
	{
		this.productResults = productResults;
		this.applicationFileResult = applicationFileResult;
	}

	public ApplicationFileResult getApplicationFileResult() {
		return applicationFileResult;
	}

	public ProductResult[] getProductResults() {
		return productResults;
	}

	public void setApplicationFileResult(ApplicationFileResult applicationFileResult) {
		this.applicationFileResult = applicationFileResult;
	}

	public void setProductResults(ProductResult[] productResults) {
		this.productResults = productResults;
	}
}
