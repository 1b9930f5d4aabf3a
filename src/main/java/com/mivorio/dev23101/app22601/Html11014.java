/*
 * An activity that shows web content in a WebView, opening either an asset page named by an intent
 * extra, the saved history, or a default URL taken from a string resource. ChromeClient handles
 * page geolocation prompts. It asks for the runtime location permission and keeps the pending
 * callback and origin in fields until onRequestPermissionsResult answers them. PageClient tracks
 * loading for the refresh item's progress view, syncs cookies, and sends each link to another app,
 * the browser or the WebView itself. The pause and resume callbacks forward the lifecycle to the
 * WebView through reflection and stop or start cookie syncing.
 */
package com.mivorio.dev23101.app22601;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html11014 extends MivorioActivity {
    /**
     * Shared by every instance of this activity; isParentReachable passes it this activity and the
     * key "material".
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * Set in onCreate from the layout; onKeyDown and onSaveInstanceState use it directly, so they
     * rely on onCreate having run.
     */
    WebView webView;
    /**
     * Null until onCreateOptionsMenu runs; showRefreshProgress and onPageFinished check for null,
     * so page events that arrive before the menu exists change nothing.
     */
    MenuItem refreshItem;
    /**
     * -1 marks the index as unset; onCreate replaces it with this activity's index.
     */
    int activityIndex = -1;

    /**
     * Looks up a public no-argument WebView method by name and calls it on webView. If webView is
     * null, or the method is missing, can't be accessed or throws, the call is skipped without
     * error.
     */
    private void invokeNoArgMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException noSuchMethodException) {
                // No problem - the method just isn't available on this version
            } catch (IllegalAccessException illegalAccessException) {
                // No problem - the method isn't accessible
            } catch (InvocationTargetException invocationTargetException) {
                // No problem - the method threw an exception
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html11014_activity_title);
    }

    /**
     * Starts false, so shouldOverrideUrlLoading takes the branch that loads links in the WebView
     * rather than the browser.
     */
    private boolean externalLinks = false;
    /**
     * True between onPageStarted and onPageFinished, so a menu built while a page is still loading
     * can show the progress view at once.
     */
    private boolean loading = false;
    /**
     * Controls both the WebView geolocation setting in onCreate and the answer in
     * onGeolocationPermissionsShowPrompt; while it is false, every prompt is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * Switches built-in zoom, zoom support, overview mode and wide viewport on or off together in
     * onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * The geolocation request held while the runtime permission is being asked for.
     * onRequestPermissionsResult answers and clears it, and the rationale dialog answers it with a
     * denial.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    /**
     * Swaps the refresh icon for the refresh_progress layout; onPageFinished puts the icon back by
     * clearing the action view.
     */
    protected final void showRefreshProgress() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }
    private int pendingValue = -1;
    /**
     * Grows the web database quota on demand and checks page geolocation requests against the
     * app's location permission.
     */
    private final class ChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                            long estimatedDatabaseSize, long totalQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {

            // Grants twice the estimate, e.g. an estimated 5 MB gives a 10 MB quota; the current
            // and total quota are not consulted.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
            // Geolocation is only granted when enabled for this page
            if (geolocationEnabled) {
                // Without permission, the request is stored in fields, because the answer only
                // arrives later in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(Html11014.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission yet

                    // Save the callback so we can return it later
                    geoCallback = callback;
                    geoOrigin = origin;

                    // When a rationale is due, a dialog explains it first. OK goes on to the
                    // permission request, while Cancel, back or tapping outside deny the page.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            Html11014.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            ) {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Request code 1 is the code onRequestPermissionsResult
                                        // matches in order to answer geoCallback.
                                        ActivityCompat.requestPermissions(
                                                Html11014.this,
                                                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                                                1);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Html11014.this);
                        builder
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    } else {
                        // No rationale is needed, so the permission is requested directly with the
                        // same code 1.
                        ActivityCompat.requestPermissions(
                                Html11014.this,
                                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                                1);
                    }
                } else {
                    // We already have permission
                    callback.invoke(origin, true, false);
                }
            } else {
                // The false retain flag means the denial isn't remembered for the origin, so the
                // page may prompt again.
                callback.invoke(origin, false, false);
            }
        }


    }

    /**
     * Tracks page loading for the refresh indicator, syncs cookies after each page, and decides
     * for each link whether another app, the browser or the WebView handles it.
     */
    private final class PageClient extends WebViewClient {
        /**
         * The last URL this client loaded or handed off; a navigation to about:blank reloads it
         * instead.
         */
        String lastUrl = "";

        @Override
        public void onLoadResource(WebView view, String url) {
            // Not currently doing anything here
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }
            // Flushes cookies set by the page to storage once loading finishes.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loading = true;
            showRefreshProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Not currently doing anything here
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Returns true when the link was handled here (by another app, a toast or an explicit
         * loadUrl) and false to let the WebView load it as usual. The order is ExternalLinkOpener
         * first, then special schemes, then the externalLinks rule, then plain in-WebView loading.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean returnValue = false;

            // Empty URLs skip the scheme checks and fall through to the general handling below.
            if (url != null && !url.equals("")) {
                Uri uri = Uri.parse(url);
                String scheme = null;
                if (uri != null) {
                    scheme = uri.getScheme();
                }

                // ExternalLinkOpener is asked first; if it declines or fails, returnValue stays
                // false and the scheme checks run.
                if (ExternalLinkOpener.canOpenExternally(url)) {
                    if (ExternalLinkOpener.openExternally(Html11014.this, url)) {
                        returnValue = true;
                    }
                }

                if (!returnValue) {
                    // Didn't do anything above
                    if (scheme != null) {
                        // tel: opens the dialer rather than calling. With no dialer, a toast is
                        // shown and the link is still consumed, so the WebView never tries to load
                        // tel: itself.
                        if (scheme.equals("tel")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                startActivity(intent);
                                returnValue = true;
                                lastUrl = url;
                            } catch (Exception ex) {
                                // No action for unavailable dialer
                                Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
                                returnValue = true;
                            }
                        } else if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                lastUrl = url;
                                returnValue = true;
                            } catch (Exception ex) {
                                view.loadUrl(url);
                                lastUrl = url;
                                returnValue = true;
                            }
                        } else if (scheme.equals("vnd.youtube")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                lastUrl = url;
                                returnValue = true;
                            } catch (Exception ex) {
                                view.loadUrl(url);
                                lastUrl = url;
                                returnValue = true;
                            }
                        }
                    }
                }
            }

            // Reached only when no app or special scheme took the link.
            if (!returnValue) {
                if (externalLinks) {
                    try {
                        if (!URLUtil.isAssetUrl(url)) {
                            // External URL, so open in browser
                            try {
                                ExternalLinkOpener.openInBrowser(view.getContext(), url);
                                returnValue = true;
                                lastUrl = url;
                            } catch (ActivityNotFoundException e) {
                                // Unable to open in browser, try anyway
                                view.loadUrl(url);
                                lastUrl = url;
                                returnValue = true;
                            }
                        } else {
                            // Asset URL, so keep in WebView
                            view.loadUrl(url);
                            lastUrl = url;
                            returnValue = true;
                        }
                    } catch (Exception ex) {
                        // Fall back to loading in the WebView
                        view.loadUrl(url);
                        lastUrl = url;
                        returnValue = true;
                    }
                } else if (!url.equals("file:///android_asset/webkit/")) {
                    // about:blank is replaced by lastUrl, e.g. after page A has loaded, a
                    // navigation to about:blank reloads A.
                    if (!url.equals("about:blank")) {
                        view.loadUrl(url);
                        lastUrl = url;
                    } else {
                        // Try loading previous URL
                        view.loadUrl(lastUrl);
                    }
                    returnValue = true;
                }
            }

            return returnValue;
        }
    }
    @Override
    public void onBackPressed() {
        // Don't need to handle webView because that's handled in onKeyDown
        super.onBackPressed();

    }
    /**
     * Sets up the WebView, then chooses content in priority order: the intent's target page, the
     * saved state, then the default URL.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The index is computed only while it still holds the -1 marker, so each instance works it
        // out once.
        if (activityIndex == -1) {
            activityIndex = ActivityUtils.getActivityIndex(this);
        }


        setToolbarTitle(R.string.Html11014_activity_title);
        // Must come before the CookieSyncManager.getInstance calls in onResume, onPause and
        // onPageFinished, which fail if no instance has been created.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        // Builds the app's private databases directory under /data/data/ by hand from the package
        // name.
        String databasePath = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);

        webView.getSettings().setDomStorageEnabled(true);

        // Both settings exist only from API 21; earlier versions allow mixed content and
        // third-party cookies by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allow mixed content in compatibility mode
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Allow 3rd party cookies
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // setPluginState was added in API 8, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom may be on, but the on-screen zoom buttons always stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download goes to an app that can view its MIME type; if there is none, the URL opens
        // in the browser instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ExternalLinkOpener.openInBrowser(webView.getContext(), url);
                }
            }
        });

        String target = "";
        // Check the intent to see if a target has been specified
        Intent intent = getIntent();
        if (intent != null) {
            // Null when the extra is absent, a case the check below handles.
            target = intent.getStringExtra("com.mivorio.dev23101.app22601.NAVIGATION_PAGE");
        }

        if (target != null && !target.equals("")) {
            String url = "file:///android_asset/Html11014" + target;
            webView.loadUrl(url);
        } else {
            // Restore the content if there is saved state
            if (savedState != null) {
                // Restores the history saved by onSaveInstanceState; this is skipped when an
                // explicit target is given.
                webView.restoreState(savedState);
            } else {
                // If no page to navigate to in particular, load the default content
                webView.loadUrl(getString(R.string.Html11014_webview_content));
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        // Kept so page callbacks can swap this item's action view later.
        refreshItem = menu.findItem(R.id.refresh);

        // Show the progress indicator if a page is loading

        if (loading) {
            showRefreshProgress();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        // Back steps through the WebView history first, and only with no history left does the
        // activity handle it; this is why onBackPressed ignores the WebView.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = false;
        switch (menuItem.getItemId()) {
            // Reloading restarts the page, so onPageStarted shows the progress view again.
            case R.id.refresh:
                if (webView != null) {
                    webView.reload();
                }
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the WebView through reflection, then stops cookie syncing;
        // onResume reverses both.
        invokeNoArgMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults
    ) {
        switch (requestCode) {
            case 1: {
                // Runs only when a geolocation request is pending; otherwise there is no break, so
                // control falls through to the default case.
                if (geoCallback != null && geoOrigin != null) {
                    // Expect this to be only one item
                    boolean allowed = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    // Report the result to the pending geolocation request
                    geoCallback.invoke(geoOrigin, allowed, false);
                    // Clearing both fields stops a later result from answering the same request
                    // twice.
                    geoCallback = null;
                    geoOrigin = null;
                    break;
                }
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeNoArgMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
        // Writes the WebView history into the bundle that onCreate later passes to restoreState.
        webView.saveState(toSave);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must contain the webView1 WebView that onCreate looks up.
        setContentView(R.layout.webview_main);
    }
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

}
