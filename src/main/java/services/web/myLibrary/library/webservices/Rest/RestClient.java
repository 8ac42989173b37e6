package services.web.myLibrary.library.webservices.Rest;

import android.util.Log;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient
{
	private static final String TAG = RestClient.class.getCanonicalName();
	private OkHttpClient mOkHttpClient;
	private RestService mRestService;
	private static RestClient instance;

	private RestClient(String baseURL) {

		HttpLoggingInterceptor mLoggingInterceptor = new HttpLoggingInterceptor();
		mLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// HTTP client with 120-second timeouts
		mOkHttpClient = builder
				.connectTimeout(120, TimeUnit.SECONDS)
				.readTimeout(120, TimeUnit.SECONDS)
				.writeTimeout(120, TimeUnit.SECONDS)
				.retryOnConnectionFailure(true)
				.build();

		mRestService = new Retrofit.Builder()
				.baseUrl(baseURL)
				.client(mOkHttpClient)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
				.create(RestService.class);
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
			mOkHttpClient.dispatcher().cancelAll();
		}
	}

	public RestService getRestService() {
		return mRestService;
	}
}
