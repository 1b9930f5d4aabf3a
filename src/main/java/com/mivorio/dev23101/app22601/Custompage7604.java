/*
 * An Android activity that hosts a WebView showing a page from the app's assets: a page named by
 * an intent extra, the saved WebView state, or a URL held in a string resource. A WebChromeClient
 * handles geolocation prompts through the runtime permission flow, keeping the page's callback and
 * origin in fields until the dialog or onRequestPermissionsResult answers. A WebViewClient sends
 * dialer, mail, map, store and YouTube schemes to other apps and routes remaining links by
 * handleUrlsExternally. The refresh menu item doubles as a loading spinner, toggled by page start
 * and finish. Lifecycle methods forward pause and resume to the WebView and start or stop cookie
 * syncing.
 */
package com.mivorio.dev23101.app22601;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Custompage7604 extends MivorioActivity
{

	/**
	 * Resolved once in onCreate through ActivityUtils while it still holds -1.
	 */
	int activityIndex = -1;

	private int lastIndex = -1;
	/**
	 * When true, links that are not asset URLs go to an outside browser; when false, they load
	 * inside this WebView.
	 */
	private boolean handleUrlsExternally = true;

	/**
	 * Static, so every instance of this activity shares one helper, used only by
	 * isParentReachable.
	 */
	private static ParentChecker navigationHelper = new ParentChecker();

	/**
	 * Set on page start and cleared on page finish, so onCreateOptionsMenu can restore the spinner
	 * if the menu is built mid-load.
	 */
	private boolean pageLoading = false;

	// Calls a WebView lifecycle method by name, ignoring failures
	private void invokeWebViewMethod(String pMethodName)
	{
		if (webView != null)
		{
			try
			{
				// getMethod finds only public methods with no parameters; a missing method, an
				// access failure or an exception thrown inside the WebView method is caught, so
				// the call does nothing.
				WebView.class.getMethod(pMethodName).invoke(webView);

			}
			catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
			{
			}
		}

	}

	protected void setContentView()
	{
		setContentView(R.layout.webview_main);
	}

	/**
	 * Null until onCreateOptionsMenu runs, which is why each use checks it first.
	 */
	MenuItem refreshItem;

	/**
	 * While false, onCreate leaves geolocation off in the settings and the prompt handler denies
	 * each origin at once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Holds a geolocation request across the asynchronous permission dialog; both fields are
	 * cleared once onRequestPermissionsResult answers.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	/**
	 * Feeds the built-in zoom, zoom support, overview mode and wide viewport settings in onCreate.
	 */
	private boolean zoomEnabled = true;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults)
	{
		// Request code 1 matches the requestPermissions calls made by the chrome client.
		switch (requestCode)
		{
			case 1:
				if (pendingGeoCallback != null && pendingGeoOrigin != null)
				{
					boolean allow = false;

					// An empty grantResults array, as when the request is interrupted, counts as a
					// denial.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						allow = true;
					}

					// The false third argument tells the WebView not to remember the decision for
					// this origin.
					pendingGeoCallback.invoke(pendingGeoOrigin, allow, false);
					pendingGeoCallback = null;
					pendingGeoOrigin = null;
					// The break sits inside the if, so with no pending request the case falls
					// through to default and reaches the superclass.
					break;
				}
			default:
				// other 'case' lines to check for other
				// permissions this app might request
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable()
	{
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Custom Page";
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return this.getString(R.string.Custompage7604_activity_title);
	}

	private final class CustomWebChromeClient extends WebChromeClient
	{

		public void onExceededDatabaseQuota(String url, String databaseIdentifier,  long currentQuota, long estimatedSize,  long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
		{
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,  final GeolocationPermissions.Callback callback)
		{
			if (geolocationEnabled)
			{

				// Check to see if we have already been granted the permission
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Custompage7604.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				{
					// Stored before asking because the answer arrives later, in the dialog
					// listeners or in onRequestPermissionsResult.
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;

					// Show an explanation to the user if necessary
					if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage7604.this,
							android.Manifest.permission.ACCESS_FINE_LOCATION))
					{

						// Show an explanation to the user asynchronously; the positive
						// button then requests the permission.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which)
								{
									case DialogInterface.BUTTON_POSITIVE :
										// Permission accepted, so request access.
										ActivityCompat.requestPermissions(Custompage7604.this,
												new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
												1);
										break;
									case DialogInterface.BUTTON_NEGATIVE :
										// Permission denied, so deny access.
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
								}
							}
						};

						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{

								// Dismissing the dialog by back press or outside touch is treated
								// like the cancel button.
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};

						String promptMessage = getString(R.string.location_permission_request);

						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Custompage7604.this)
								.setMessage(promptMessage)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.setOnCancelListener(cancelListener);
						builder.create().show();
					}
					else
					{
						// No explanation needed, we can request the permission.

						ActivityCompat.requestPermissions(Custompage7604.this,
								new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
								1);
					}
				}
				else
				{
					// We already have been granted the specific permission, so all we need to do
					// is inform the browser
					callback.invoke(origin, true, false);
				}
			}
			else
			{
				callback.invoke(origin, false, false);
			}
		}

	}

	@SuppressWarnings("deprecation")
	private final class CustomWebViewClient extends WebViewClient
	{
		/**
		 * The last URL this client routed; an about:blank request reloads it instead.
		 */
		String lastUrl = "";

		public void onLoadResource(WebView view, String url)
		{
		}

		public void onPageFinished(WebView view, String url)
		{
			pageLoading = false;
			if (refreshItem != null)
			{
				// Setting a null action view removes the progress layout and brings back the plain
				// refresh icon.
				android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
			}

			// Flushes cookies gathered during the load to persistent storage.
			CookieSyncManager.getInstance().sync();
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			pageLoading = true;
			showLoadingIndicator();
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
		}

		public WebResourceResponse shouldInterceptRequest(WebView view, String url)
		{
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Returning true means the app handled the URL, including when it calls loadUrl itself;
		 * returning false lets the WebView load it directly.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean result = false;

			if (url != null && !url.equals(""))
			{
				String scheme = null;
				final Uri uri = Uri.parse(url);
				if (uri != null)
				{
					scheme = uri.getScheme();
				}


				// ExternalLinkOpener gets the first chance; if it cannot open the URL, the scheme
				// checks below still run.
				if (ExternalLinkOpener.canOpenExternally(url))
				{
					if (ExternalLinkOpener.openExternally(Custompage7604.this, url))
					{
						return true;
					}
				}

				if (scheme != null)
				{
					// ACTION_DIAL opens the dialer with the number filled in but places no call;
					// without a dialer a toast is shown and the link is still consumed.
					if (scheme.equals("tel"))
					{
						try
						{
							Intent intentDialer = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
							startActivity(intentDialer);
							lastUrl = url;
							return true;
						}
						catch (Exception e1)
						{
							Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();

							return true;
						}
					}
					else if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market"))
					{
						try
						{
							// If no app can view the URL, the catch falls back to loading it in
							// the WebView.
							Intent intentMailTo = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intentMailTo);
							lastUrl = url;
							return true;
						}
						catch (Exception e1)
						{
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					}
					else if (scheme.equals("vnd.youtube"))
					{
						try
						{
							Intent intentYouTube = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intentYouTube);
							lastUrl = url;
							return true;
						}
						catch (Exception e1)
						{
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					}
				}
			}

			if (handleUrlsExternally)
			{
				try
				{
					// Asset URLs stay in the WebView; other URLs go to a browser, with in-view
					// loading as fallback when none is installed.
					if (!URLUtil.isAssetUrl(url))
					{
						try
						{
							ExternalLinkOpener.openInBrowser(view.getContext(), url);

							lastUrl = url;
							result = true;
						}
						catch (android.content.ActivityNotFoundException e)
						{
							view.loadUrl(url);
							lastUrl = url;
							result = true;
						}

					}
					else
					{
						view.loadUrl(url);
						lastUrl = url;
						result = true;
					}
				}
				catch (Exception e)
				{
					view.loadUrl(url);
					lastUrl = url;
					result = true;
				}
			}
			else
			{
				// The webkit asset URL returns false so the WebView loads it itself; about:blank
				// is swapped for a reload of lastUrl.
				if (!url.equals("file:///android_asset/webkit/"))
				{
					if (!url.equals("about:blank"))
					{
						view.loadUrl(url);
						lastUrl = url;
					}
					else
					{
						view.loadUrl(lastUrl);
					}
					result = true;
				}
			}

			return result;
		}

	}

	WebView webView;

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, pMenu);

		refreshItem = pMenu.findItem(R.id.refresh);

		// The menu can be created after onPageStarted has fired, so the spinner is shown here too.
		if (pageLoading)
		{
			showLoadingIndicator();
		}

		return super.onCreateOptionsMenu(pMenu);
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed = false;
		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.refresh:
				if (webView != null)
				{
					webView.reload();
				}
				consumed = true;
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
		}

		return consumed;
	}

	/**
	 * Replaces the refresh icon with a progress layout until onPageFinished clears it.
	 */
	protected final void showLoadingIndicator()
	{
		if (refreshItem != null)
		{
			android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);

		if (activityIndex == -1)
		{
			activityIndex = ActivityUtils.getActivityIndex(this);
		}

		setToolbarTitle(R.string.Custompage7604_activity_title);

		// Must run before the CookieSyncManager.getInstance calls in onPause, onResume and
		// onPageFinished.
		CookieSyncManager.createInstance(this);

		webView = (WebView)findViewById(R.id.webView1);
		webView.setWebChromeClient(new CustomWebChromeClient());

		if (geolocationEnabled)
		{
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new CustomWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		// Built from the package name, giving the app's private databases directory.
		String databasePath = "/data/data/" + getPackageName() + "/databases/";
		webView.getSettings().setDatabasePath(databasePath);

		webView.getSettings().setDomStorageEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// Compatibility mode lets some insecure subresources load on secure pages; third-party
			// cookies are accepted for this view.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);

		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Downloads are handed to any app that can view the MIME type, falling back to a browser
		// when none exists.
		webView.setDownloadListener(new DownloadListener()
		{

			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength)
			{

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);

				try
				{
					startActivity(i);
				}
				catch (android.content.ActivityNotFoundException ex)
				{
					ExternalLinkOpener.openInBrowser(webView.getContext(), url);
				}

			}
		});

		String navigationPage = "";

		Intent intent = getIntent();
		if (intent != null)
		{
			navigationPage = intent.getStringExtra("com.mivorio.dev23101.app22601.NAVIGATION_PAGE");
		}

		String pageUrl = null;
		if (navigationPage != null && !navigationPage.equals(""))
		{
			String basePath = "file:///android_asset/Custompage7604";
			String candidateUrl = basePath + navigationPage;

			// A path with a ".." segment is rejected and falls through to the saved-state or
			// default page.
			if (hasNoParentSegments(candidateUrl))
			{
				pageUrl = candidateUrl;
			}
		}

		// Precedence: a valid extra page, then restored state, then the default URL from
		// resources.
		if (pageUrl != null)
		{
			webView.loadUrl(pageUrl);
		}
		else
		{
			if (pSavedInstanceState != null)
			{
				webView.restoreState(pSavedInstanceState);
			}
			else
			{
				webView.loadUrl(getString(R.string.Custompage7604_webview_content));
			}
		}

		this.findViewById(R.id.contentAdLayout);

		AdManager.init(false);
	}

	// Returns false if the URL path contains a ".." segment (after decoding)
	private static boolean hasNoParentSegments(String pUrl)
	{
		for (String segment : Uri.parse(pUrl).getPathSegments())
		{
			for (String part : segment.split("[/\\\\]"))
			{
				if (part.equals(".."))
				{
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	public void onSaveInstanceState(Bundle pSavedInstanceState)
	{
		super.onSaveInstanceState(pSavedInstanceState);
		// Pairs with restoreState in onCreate so history survives rotation or process recreation.
		webView.saveState(pSavedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first steps through WebView history and only leaves the activity when there is
		// none.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Pauses WebView timers and media while the activity is hidden; onResume restarts them.
		invokeWebViewMethod("onPause");

		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		invokeWebViewMethod("onResume");

		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
