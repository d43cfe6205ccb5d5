/*
 * The lazy block builds one Retrofit service on first use and runs only once, even with concurrent
 * first calls. Each endpoint returns a Single that emits the JSON body decoded by Gson, or an
 * error.
 */
package unnamed

import com.faceid.lockapp.R
import com.telrabex.securityapp.App
import com.telrabex.securityapp.dto.ThemeDto
import com.telrabex.securityapp.dto.WallpaperDto
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/**
 * The content server's API. Its base URL is the content_base_url setting, or the system property
 * content.base.url when set.
 */
object Client {

    interface Service {
        @GET("themes")
        fun getThemes(): Single<ThemeDto>

        @GET("wallpapers")
        fun getWallpapers(): Single<WallpaperDto>
    }

    val service: Service by lazy {
        // The system property wins over the string resource. Retrofit requires the base URL to end
        // with a slash, because "themes" and "wallpapers" are resolved against it.
        val baseUrl = System.getProperty("content.base.url")
            ?: App.getInstance().getString(R.string.content_base_url)
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Service::class.java)
    }
}
