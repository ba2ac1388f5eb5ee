package network

import android.content.Context
import app.api.ApiHolder
import app.api.ApiService
import app.network.AppInfoInterceptor
import app.network.InitInterceptor
import io.tools.next.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the HTTP client (device headers, then init and token) and the API service, and
 * publishes the service in ApiHolder. The base URL comes from the app's resources.
 */
class RequestFactory @JvmOverloads constructor(
    context: Context,
    baseUrl: String = context.getString(R.string.api_base_url),
) {
    init {
        // Interceptors run in the order added, so init and token see the device headers already
        // set.
        val client = OkHttpClient.Builder()
            .addInterceptor(AppInfoInterceptor())
            .addInterceptor(InitInterceptor(context))
            .build()
        // Retrofit's builder throws unless the base URL ends in '/'.
        ApiHolder.apiService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
