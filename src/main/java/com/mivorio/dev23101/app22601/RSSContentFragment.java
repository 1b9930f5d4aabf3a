/*
 * Builds one detail page from its argument Bundle. newInstance packs five values, and onCreateView
 * reads them back to fill the web view, date and title and to wire the title tap.
 */
package com.mivorio.dev23101.app22601;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One page of the detail screen: the item's title, how long ago it was published, and its
 * content. Tapping the title opens the item's link, in the page when openLinkInApp is set and
 * outside the app otherwise.
 */
public class RSSContentFragment extends Fragment {

    /**
     * Values travel in the arguments rather than in fields, so a fragment the system recreates
     * gets them back.
     */
    public static RSSContentFragment newInstance(String title, String url, String content, String timeAgo, boolean openLinkInApp) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("content", content);
        args.putString("timeAgo", timeAgo);
        args.putBoolean("openLinkInApp", openLinkInApp);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = this.getArguments();
        View view = inflater.inflate(R.layout.rss_content, container, false);
        final ExtendedWebView contentView = (ExtendedWebView) view.findViewById(R.id.content);
        // The item's url is the base URL, so relative links and images in the content resolve
        // against the item's own page; the HTML is decoded as UTF-8.
        contentView.loadDataWithBaseURL(args.getString("url"), args.getString("content"), "text/html", "UTF-8", null);
        ((TextView) view.findViewById(R.id.date)).setText(args.getString("timeAgo"));
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(args.getString("title"));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the url from the Bundle captured above at tap time. When opening in the
                // app, the live page replaces the stored content in the same web view.
                String url = args.getString("url");
                if(args.getBoolean("openLinkInApp")) {
                    contentView.loadUrl(url);
                } else {
                    ExternalLinkOpener.openInBrowser(v.getContext(), url);
                }
            }
        });
        return view;
    }
}
