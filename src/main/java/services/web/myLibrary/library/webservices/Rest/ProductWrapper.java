/*
 * Holds an array of ProductResult, stored and returned by reference without copying.
 */
package services.web.myLibrary.library.webservices.Rest;

public class ProductWrapper
{
	private ProductResult[] mlist;

	public ProductWrapper(ProductResult[] mlist)
	{
		this.mlist = mlist;
	}

	public ProductResult[] getMlist() {
		return mlist;
	}

	public void setMlist(ProductResult[] mlist) {
		this.mlist = mlist;
	}
}
