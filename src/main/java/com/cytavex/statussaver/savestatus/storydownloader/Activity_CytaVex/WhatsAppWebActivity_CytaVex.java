/*
 * Opens WhatsApp Web in a WebView that reports a desktop Windows browser, with JavaScript and DOM
 * storage on and a smaller text size. Pages on WhatsApp hosts load in the view, and any other link
 * is handed to an outside app. The back key steps through the WebView history before leaving, and
 * onDestroy deletes the app_webview and cache folders under the app's data directory.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.io.File;

public class WhatsAppWebActivity_CytaVex extends AppCompatActivity {
    public static final int initialPosition = 0;
    public WebView webView;
    public ImageView goBackButton;

    @Override
    public void onBackPressed() {
            getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skies_whatsapp_web);
        this.webView = (WebView) findViewById(R.id.webview);
        this.goBackButton = (ImageView) findViewById(R.id.wappGoBack);
        this.goBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        this.webView.loadUrl("https://web.whatsapp.com");
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        // The user agent names a desktop Chrome on Windows, so the site sees a desktop browser
        // rather than a mobile one.
        this.webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.86 Safari/537.36");
        this.webView.setWebViewClient(new UrlWebViewClient());
        // The smaller text setting and a default font size of 10 shrink the desktop layout to fit
        // a phone screen.
        this.webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        int fontsize = 10;
        this.webView.getSettings().setDefaultFontSize(fontsize);
        this.webView.setHorizontalScrollBarEnabled(false);
    }


    // Keeps WhatsApp pages inside the WebView and hands every other link to an external app
    public class UrlWebViewClient extends WebViewClient {
        public UrlWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The match needs the leading dot. "web.whatsapp.com" stays in the view, but a bare
            // "whatsapp.com" host or a null host (as from a mailto link) is sent out through
            // ACTION_VIEW.
            String host = Uri.parse(url).getHost();
            if (host != null && host.contains(".whatsapp.com")) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no app can open the link, the error is logged and true is still returned, so the
            // WebView does not load it either.
            try {
                WhatsAppWebActivity_CytaVex.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Deletes the web page's data (the WebView's folder and the cache) from the app's data
        // directory, and keeps the app's own settings and files
        File cacheDirectory = getCacheDir();
        // The cache directory's parent is the app's data directory.
        File applicationDirectory = new File(cacheDirectory.getParent());
        // Only entries named exactly "app_webview" or "cache" are removed; all other entries in
        // the data directory are left in place.
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (fileName.equals("app_webview") || fileName.equals("cache")) {
                    deleteRecursively(new File(applicationDirectory, fileName));
                }
            }
        }
    }

    /**
     * Deletes children depth-first, because File.delete fails on a non-empty directory. For a
     * folder a holding file b, b is deleted before a. It stops at the first failure and returns
     * false, leaving the remaining entries in place.
     */
    public static boolean deleteRecursively(File dirOrFile) {
        if (dirOrFile.isDirectory()) {
            String[] children = dirOrFile.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dirOrFile, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dirOrFile.delete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has an earlier page, back goes to that page; only on the first page
        // does the key fall through to the default handling that leaves the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
