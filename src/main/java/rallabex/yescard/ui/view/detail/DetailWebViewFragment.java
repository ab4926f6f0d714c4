/*
 * The HTML travels in the fragment arguments, so it survives the system recreating the fragment.
 */
package rallabex.yescard.ui.view.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import rallabex.yescard.R;

/**
 * A WebView showing one piece of HTML (the deal's info or its use conditions).
 */
public class DetailWebViewFragment extends Fragment {

    private static final String ARG_HTML = "html";

    /**
     * Use this factory rather than the constructor; a fragment made without it has no arguments,
     * and onCreateView then fails on getArguments().
     */
    public static DetailWebViewFragment newInstance(String html) {
        DetailWebViewFragment fragment = new DetailWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HTML, html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_detail_web_view, container, false);
        // With a null base URL, relative links and images in the HTML have no site to resolve
        // against.
        webView.loadDataWithBaseURL(null, getArguments().getString(ARG_HTML), "text/html", "UTF-8", null);
        return webView;
    }
}
