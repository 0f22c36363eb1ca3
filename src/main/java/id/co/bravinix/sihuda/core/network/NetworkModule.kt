/*
 * Builds the app's single HTTP stack for dependency injection. One Json config feeds the Retrofit
 * converter, one OkHttpClient carries the timeouts and interceptors, and one Retrofit instance
 * creates every API interface. Dagger keeps each as a singleton, so all four APIs share the same
 * client, connection pool and interceptor chain.
 */
package id.co.bravinix.sihuda.core.network

import dagger.Module
import dagger.Provides
import id.co.bravinix.sihuda.BuildConfig
import id.co.bravinix.sihuda.core.network.api.AppApi
import id.co.bravinix.sihuda.core.network.api.AttendanceApi
import id.co.bravinix.sihuda.core.network.api.AuthApi
import id.co.bravinix.sihuda.core.network.api.EssApi
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit

/** Provides the JSON format, HTTP client, Retrofit instance and API services.
 *  [UnauthorizedInterceptor] is added to the chain ahead of [HeaderInterceptor]. */
@Module
object NetworkModule {

    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        // Response fields the DTOs don't declare are skipped instead of failing the decode.
        ignoreUnknownKeys = true
        coerceInputValues = true      // tolerant enum/value parsing
        // Null properties are left out when encoding, and absent nullable fields decode as null.
        explicitNulls = false
        isLenient = true
    }

    /**
     * OkHttp runs application interceptors in the order added, so UnauthorizedInterceptor sees the
     * request as Retrofit built it, before HeaderInterceptor runs, and gets the response last.
     * Debug logging, added after both, shows the request after they have run. Writes get 60 s,
     * longer than reads, which leaves room for multipart photo uploads.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        headerInterceptor: HeaderInterceptor,
        unauthorizedInterceptor: UnauthorizedInterceptor,
    ): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(unauthorizedInterceptor)
        .addInterceptor(headerInterceptor)
        .apply { if (BuildConfig.DEBUG) addInterceptor(DebugLogging.interceptor()) }
        .build()

    /**
     * BASE_URL must end in '/' or Retrofit throws when building, and relative paths such as
     * "app/version" resolve against it.
     */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, json: Json): Retrofit = Retrofit.Builder()
        .baseUrl(BuildConfig.BASE_URL)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    @Provides @Singleton fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)
    @Provides @Singleton fun provideAppApi(retrofit: Retrofit): AppApi = retrofit.create(AppApi::class.java)

    @Provides @Singleton fun provideEssApi(retrofit: Retrofit): EssApi = retrofit.create(EssApi::class.java)
    @Provides @Singleton fun provideAttendanceApi(retrofit: Retrofit): AttendanceApi =
        retrofit.create(AttendanceApi::class.java)
}
