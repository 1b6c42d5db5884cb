package tv.solrora.library.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import tv.solrora.account.CysazoActivator;
import tv.solrora.account.CysazoPlatform;

/**
 * Sets the app's User-Agent on each request: device model/app version code, then the device sn.
 */
public class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        CysazoActivator activator = CysazoActivator.getInstance();
        String userAgent = CysazoPlatform.getKind() + "/" + activator.getAppVersionCode() + " " + activator.getSnToken();
        Request request = chain.request().newBuilder().header("User-Agent", userAgent).build();
        return chain.proceed(request);
    }
}
