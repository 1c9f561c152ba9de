package stubs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the WebView's browser under Robolectric (registered in robolectric.properties). loadUrl
 * of an http(s) address fetches the page, then calls the WebViewClient's onPageFinished on the main
 * thread; a "javascript:window.NAME.METHOD(...)" address hands the loaded document's HTML to that
 * method of the object added as NAME with addJavascriptInterface. A browser hands the part after '#'
 * to the page's script; here it goes to the site in the query instead.
 */
@Implements(WebView.class)
public class ShadowWebViewRastreio extends ShadowWebView {
    private static final Pattern JAVASCRIPT = Pattern.compile("javascript:window\\.(\\w+)\\.(\\w+)\\(");
    @RealObject
    private WebView real;
    private String documento = "";

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        Matcher javascript = JAVASCRIPT.matcher(url);
        if (javascript.lookingAt()) {
            Object objeto = getJavascriptInterface(javascript.group(1));
            try {
                if (objeto != null) objeto.getClass().getMethod(javascript.group(2), String.class).invoke(objeto, documento);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
        } else if (url.startsWith("http")) {
            try (InputStream in = new URL(url.replaceFirst("\\??#", "?")).openStream()) {
                documento = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                documento = "";
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                WebViewClient client = getWebViewClient();
                if (client != null) client.onPageFinished(real, url);
            });
        }
    }
}
