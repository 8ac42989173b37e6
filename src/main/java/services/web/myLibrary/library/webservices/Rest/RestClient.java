package services.web.myLibrary.library.webservices.Rest;

import android.util.Log;

import da.b0_2;

import java.util.concurrent.TimeUnit;

import ra.a_2;

import ub.h_2;

public class RestClient
{
	private static final String TAG = RestClient.class.getCanonicalName();
	private b0_2 mOkHttpClient;
	private RestService mRestService;
	private static RestClient instance;

	private RestClient(String baseURL) {

		a_2 mLoggingInterceptor = new a_2();
		mLoggingInterceptor.d(a_2.a_3.BODY);
		b0_2.a_2 builder = new b0_2.a_2();
		// HTTP client with 120-second timeouts
		mOkHttpClient = builder
				.e(120, TimeUnit.SECONDS)
				.J(120, TimeUnit.SECONDS)
				.L(120, TimeUnit.SECONDS)
				.K(true)
				.b();

		mRestService = new tb.b0_2.b_2()
				.d(baseURL)
				.g(mOkHttpClient)
				.b(vb.a_2.f())
				.a(h_2.d())
				.e()
				.b(RestService.class);
	}

	/**
	 * Only the first call's baseURL is used. Later calls return the same instance whatever URL
	 * they pass, until clearInstance resets it.
	 */
	public static RestClient getInstance(String baseURL)
	{
		if (instance == null)
		{
			instance = new RestClient(baseURL);
		}
		return instance;
	}

	/**
	 * The next getInstance call builds a new client with its own base URL; callers still holding
	 * the old instance keep using it.
	 */
	public static void clearInstance() {
		instance = null;
	}

	public void cancelAllRequests() {
		if (mOkHttpClient != null) {
			Log.d(TAG, "Cancelling all requests.");
			mOkHttpClient.q().a();
		}
	}

	public RestService getRestService() {
		return mRestService;
	}
}
