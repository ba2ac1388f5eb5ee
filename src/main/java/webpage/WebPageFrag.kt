package webpage

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.tools.next.R

/**
 * Shows the page at the argument "url" in a WebView, under a bar with the argument "title".
 */
class WebPageFrag : Fragment(R.layout.fragment_web_page) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws IllegalStateException when the fragment was made without
        // arguments.
        val args = requireArguments()
        view.findViewById<TextView>(R.id.web_title).text = args.getString("title")
        val webView = view.findViewById<WebView>(R.id.web_view)
        // Links open inside this view instead of leaving for a browser.
        webView.webViewClient = WebViewClient()
        // A missing "url" argument falls back to an empty string instead of null.
        webView.loadUrl(args.getString("url", ""))
    }
}
