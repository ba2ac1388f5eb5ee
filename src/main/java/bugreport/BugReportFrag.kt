package bugreport

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.api.ApiHolder
import app.ui.runOnMainThread
import app.ui.setOnClickWithDebounce
import app.ui.showToast
import io.tools.next.R
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Problem-report form. Send posts the email and the description, with the device model and API
 * level, as JSON through the API's report call, and a toast says whether the report went.
 */
class BugReportFrag : Fragment(R.layout.fragment_bug_report) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.bug_back).setOnClickWithDebounce {
            parentFragmentManager.popBackStack()
        }
        view.findViewById<Button>(R.id.bug_send).setOnClickWithDebounce {
            send(view)
        }
    }

    private fun send(view: View) {
        // Empty fields are sent as empty strings; nothing is checked first.
        val json = JSONObject()
            .put("email", view.findViewById<EditText>(R.id.bug_email).text.toString())
            .put("message", view.findViewById<EditText>(R.id.bug_message).text.toString())
            .put("brand", Build.BRAND)
            .put("model", Build.MODEL)
            .put("api", Build.VERSION.SDK_INT)
            .toString()
        val body = json.toRequestBody(ApiHolder.jsonMediaType)
        // The application context outlives the fragment, so the toast can still be shown after the
        // form is gone.
        val ctx = requireContext().applicationContext
        // The call blocks, so it runs off the main thread; the result is shown on the main thread.
        Thread {
            // Any Throwable, a network failure included, counts as not sent.
            val sent = runCatching {
                val response = ApiHolder.getApi().report(body).execute()
                // A 2xx reply still counts as failed unless its body says success is true.
                response.isSuccessful && response.body()?.success == true
            }.getOrDefault(false)
            runOnMainThread {
                ctx.showToast(ctx.getString(if (sent) R.string.drawer_report_sent else R.string.drawer_report_failed))
                // A sent report closes the form, if it is still shown.
                if (sent && isAdded) parentFragmentManager.popBackStack()
            }
        }.start()
    }
}
