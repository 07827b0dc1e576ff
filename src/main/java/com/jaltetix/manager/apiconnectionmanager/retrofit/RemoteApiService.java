/*
 * Builds an RFRemoteApi proxy on an OkHttp client that runs logging, header-adding and
 * cookie-receiving interceptors, using the response converter chosen by parserType. A caller
 * constructs it with a base URL and a parser type, then calls getApi. Any parser type other than
 * 1, 2 or 3 leaves getApi returning null.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltetix.manager.apiconnectionmanager.retrofit.converter.StringConverterFactory;
import com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor.AddCookiesInterceptor;
import com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor.ReceivedCookiesInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RemoteApiService {

    RFRemoteApi remoteApi;
    OkHttpClient client;

    public RemoteApiService(String baseUrl, int parserType) {
        // Retrofit
        if (remoteApi == null) {
            // The Logging Interceptor obviously depends upon the OkHttp library
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Log request and response lines only, so bodies with passwords stay out of the log
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Create OkHttpClient
            client = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .addInterceptor(new AddCookiesInterceptor())
                    .addInterceptor(new ReceivedCookiesInterceptor())
                    .build();
        }

        // 1: Gson, 2: Simple XML, 3: plain string
        if (parserType == 1 || parserType == 2 || parserType == 3) {
            // Any other value, such as 0 or 4, matches no case, and remoteApi stays null.
            switch (parserType) {
                case 1:
                    // Lenient parsing lets Gson accept slightly malformed JSON that a strict
                    // parser rejects.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();
                    Converter.Factory gsonConverterFactory = GsonConverterFactory.create(gson);

                    remoteApi = getRetrofit(client, baseUrl, gsonConverterFactory);
                    break;
                case 2:
                    Converter.Factory simpleXmlConverterFactory = SimpleXmlConverterFactory.create();

                    remoteApi = getRetrofit(client, baseUrl, simpleXmlConverterFactory);
                    break;
                case 3:
                    Converter.Factory stringConverterFactory = new StringConverterFactory();

                    remoteApi = getRetrofit(client, baseUrl, stringConverterFactory);
                    break;
            }
        }
    }

    /**
     * Returns null when the constructor got an unsupported parserType.
     */
    public RFRemoteApi getApi() {
        return remoteApi;
    }

    /**
     * Retrofit's builder rejects a base URL that does not end in a slash, so baseUrl must end with
     * one.
     */
    private RFRemoteApi getRetrofit(OkHttpClient client, String baseUrl, Converter.Factory converterFactory) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .build();

        return retrofit.create(RFRemoteApi.class);
    }

}
