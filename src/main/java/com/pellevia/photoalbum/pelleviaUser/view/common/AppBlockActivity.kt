/*
 * Chooses a title and a response model from the page extra, parses the details body with Gson into
 * that model and fills three text views from it. When the body does not parse or carries no
 * message, the raw body itself becomes the message, so the user still sees what the server sent.
 */
package com.pellevia.photoalbum.pelleviaUser.view.common

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.appBlockResponse.AppBlockFromUnAuthorisedUserResponse
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.appBlockResponse.AppTemporaryBlockResponse

/**
 * Block page. ApiRequest opens it on HTTP 423 (temporary block for an incomplete payment) and 451
 * (blocked as an unauthorised user), JsonApiRequest on 451; the extra "page" names the block and
 * "details" holds the server's response body, whose message and contact details are shown.
 */
class AppBlockActivity : AppCompatActivity() {

    /**
     * Any page value other than the payment constant, a missing extra included, takes the
     * unauthorised-user branch.
     */
    companion object {
        val APP_TEMPORARY_BLOCK_FOR_INCOMPLETE_PAYMENT = "app_temporary_block_for_incomplete_payment"
        val APP_BLOCK_FROM_UNAUTHORIZED_USER = "app_block_from_unauthorized_user"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_block)
        val details = intent.getStringExtra("details").orEmpty()
        val titleView = findViewById<TextView>(R.id.app_block_title_textView)
        val messageView = findViewById<TextView>(R.id.app_block_message_textView)
        val contactView = findViewById<TextView>(R.id.app_block_contact_textView)

        val message: String?
        val contacts: List<String?>
        if (intent.getStringExtra("page") == APP_TEMPORARY_BLOCK_FOR_INCOMPLETE_PAYMENT) {
            titleView.setText(R.string.app_block_payment_title)
            val block = parse(details, AppTemporaryBlockResponse::class.java)
            message = block?.error_message
            contacts = listOf(block?.email, block?.phone_number)
        } else {
            titleView.setText(R.string.app_block_unauthorised_title)
            val block = parse(details, AppBlockFromUnAuthorisedUserResponse::class.java)
            message = block?.error_message
            // The reference line is built only when access_uuid is present; a null stays null and
            // is filtered out below.
            contacts = listOf(block?.email, block?.access_uuid?.let { getString(R.string.app_block_reference, it) })
        }
        messageView.text = if (message.isNullOrEmpty()) details else message
        // Null and empty entries are dropped before joining, so an email with no phone number
        // gives one line and no blank one.
        contactView.text = contacts.filterNot { it.isNullOrEmpty() }.joinToString("\n")
    }

    /**
     * Any parse exception, such as malformed JSON, yields null, which onCreate treats like an
     * absent message.
     */
    private fun <T> parse(details: String, model: Class<T>): T? =
        try {
            Gson().fromJson(details, model)
        } catch (e: Exception) {
            null
        }
}
