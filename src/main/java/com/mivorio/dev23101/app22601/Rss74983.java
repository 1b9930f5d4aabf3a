/*
 * Displays one RSS feed in a pull-to-refresh list by filling in the hooks that RSSActivityBase
 * declares. The feed URL and title come from this class's string resources, while the adapter,
 * theme, detail screen and up target are fixed here. onCreate makes a pull call loadFeed(true),
 * and showLoadingState and onFeedStopped switch the spinner on and off.
 */
package com.mivorio.dev23101.app22601;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;

public class Rss74983 extends RSSActivityBase {

	// === Fields ===

    private static CardViewLocator itemBindingUtils;

	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * createAdapter and isMediaSupported both read this flag, so the adapter and the base agree on
	 * whether images are shown.
	 */
	private boolean showImages = true;
    int listType = FeedType.DETAIL;

	@Override
	protected final int getFeedType(){ return listType; }

	@Override
	protected final String getFeedUrl(){ return getString( R.string.Rss74983_rss_feed_url ); }

	@Override
	protected final boolean isMediaSupported(){ return showImages; }

	@Override
	protected final FeedAdapter createAdapter() {
        return new FeedAdapter(this, this, this, R.layout.list_square_title_desc_date_01, showImages, "16:9");
	}

	@Override
	protected final String getAnalyticsType(){ return "RSS"; }

	@Override
	protected final String getAnalyticsTitle(){ return getString( R.string.Rss74983_activity_title ); }

	@Override
	protected final void onFeedStopped() {
		// swipeRefresh is null when the layout has no swipe_container, and in that case this
		// method and showLoadingState do nothing.
		if( swipeRefresh != null )
			swipeRefresh.setRefreshing( false );
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // The static field is filled on the first call and reused afterwards, so every instance of
        // this class gets the same CardViewLocator.
        if(Rss74983.itemBindingUtils == null) {
            Rss74983.itemBindingUtils = new CardViewLocator();
        }
        return Rss74983.itemBindingUtils;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // === Overridden base functions ===

	@Override
	protected final void showLoadingState() {
		if( swipeRefresh != null )
			swipeRefresh.setRefreshing( true );
	}

	@Override
	protected final Class<?> getDetailActivityClass() {
		return RSSClassicContentActivity.class;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isParentReachable( this, "material" );
	}

	@Override
	protected final Intent getUpIntent() {
		return ActivityUtils.createActivityIntent( this, Rss74983.class );
	}

	@Override
	public final int getThemeResId(){
		return R.style.ActivityTheme_Rss74983;
	}

	// === Event Handlers ===

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setToolbarTitle(R.string.Rss74983_activity_title);

		// The lookup only works once the content view exists, so it comes after super.onCreate. If
		// swipe_container is absent the result is null and no refresh listener is set.
		swipeRefresh = (SwipeRefreshLayout) findViewById( R.id.swipe_container );
		if( swipeRefresh != null ) {
			swipeRefresh.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// A pull passes true to loadFeed, and the spinner stays on until onFeedStopped
					// clears it.
					loadFeed( true );
				}
			} );
		}
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState ) {
		super.onRestoreInstanceState( savedInstanceState );
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
	}

	@Override
	protected void setContentView() {
		// rss_main must contain swipe_container, or pull-to-refresh and the spinner calls have no
		// effect.
		setContentView( R.layout.rss_main );
	}

}
