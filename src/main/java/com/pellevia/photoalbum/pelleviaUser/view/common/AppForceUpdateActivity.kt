package com.pellevia.photoalbum.pelleviaUser.view.common

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

/**
 * Update prompt. ApiRequest and JsonApiRequest open it when the server answers HTTP 426 (this app
 * version is no longer served); its button opens the app's store page.
 */
class AppForceUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_force_update)
        findViewById<Button>(R.id.app_force_update_update_button).setOnClickListener {
            AppUtils.openPlayStore(this)
        }
    }
}
