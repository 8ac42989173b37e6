/*
 * Pairs a list of ProductResult with a list of DownloadFileResult in one object built in code: it
 * has no Gson key marks and no empty constructor. The constructor and setters store the list
 * references they are given, not copies, so later changes to those lists show through the getters.
 */
package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

public class ProductAndFilesResult
{
	private List<ProductResult> productResults;
	private List<DownloadFileResult> downloadFileResults;

	public ProductAndFilesResult(List<ProductResult> productResults, List<DownloadFileResult> downloadFileResults)
	{
		this.productResults = productResults;
		this.downloadFileResults = downloadFileResults;
	}

	public List<DownloadFileResult> getDownloadFileResults() {
		return downloadFileResults;
	}

	public List<ProductResult> getProductResults() {
		return productResults;
	}

	public void setDownloadFileResults(List<DownloadFileResult> downloadFileResults) {
		this.downloadFileResults = downloadFileResults;
	}

	public void setProductResults(List<ProductResult> productResults) {
		this.productResults = productResults;
	}
}
