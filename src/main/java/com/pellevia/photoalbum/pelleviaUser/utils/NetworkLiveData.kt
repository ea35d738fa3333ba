/*
 * Publishes connectivity changes as ConnectionModel values to LiveData observers. The broadcast
 * receiver is registered with the stored context when the first observer becomes active. It is
 * unregistered when the last observer goes inactive, so one receiver serves any number of
 * observers.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.lifecycle.LiveData
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel

/*****************************************************************
 * Shared object to host network state listener. Life-cycle aware, therefore multiple
 * observers are served by a single event listener.
 */
class NetworkLiveData(private val appContext: Context) : LiveData<ConnectionModel>() {
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without extras are ignored, and the last posted value stays in place.
            if (intent.extras != null) {
                val ni = intent.extras!!.get(ConnectivityManager.EXTRA_NETWORK_INFO) as NetworkInfo
                if (ni.isConnectedOrConnecting) {
                    // Only Wi-Fi and mobile connections produce a value, and other connected types
                    // post nothing; any state that is not connected posts type 0 with false.
                    when (ni.type) {
                        ConnectivityManager.TYPE_WIFI -> {
                            // postValue hands the value to the main thread, and if several arrive
                            // before it runs, only the last is delivered.
                            this@NetworkLiveData.postValue(
                                ConnectionModel(ConnectivityManager.TYPE_WIFI, true)
                            )
                        }
                        ConnectivityManager.TYPE_MOBILE -> {
                            this@NetworkLiveData.postValue(
                                ConnectionModel(ConnectivityManager.TYPE_MOBILE, true)
                            )
                        }
                        else -> {
                        }
                    }
                } else {
                    this@NetworkLiveData.postValue(
                        ConnectionModel(0, false)
                    )

                }
            }
        }
    }

    override fun onActive() {
        super.onActive()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        appContext.registerReceiver(receiver, filter)
    }

    override fun onInactive() {
        super.onInactive()
        appContext.unregisterReceiver(receiver)
    }

}
