/*
 * Lists deleted events from the SQLite helper in a checkable RecyclerView, gathers the ids the
 * user picks and, on restore, marks each one not deleted and resets its total view count through
 * the Room DAO before reloading the list. toBeRestoreList is the shared selection state: the
 * adapter's per-row callbacks add and remove ids, and the select-all checkbox rebuilds it.
 * fillPage both reads the data and switches to the empty layout, so the view must be inflated
 * before it runs.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.DeletedEventsAdapter
import com.pellevia.photoalbum.pelleviaUser.adapter.RestoreEventsSelectionListener
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class RestoreEventsFragment : Fragment(), RestoreEventsSelectionListener {

    var dbHelper: DatabaseHelper? = null
    /**
     * Set in onAttach; onCreateView uses it with !!, so it relies on attach having happened first.
     */
    var mContext: Context? = null
    var layout: View? = null
    /**
     * Ids selected for restore; add never checks for duplicates and remove drops only one matching
     * occurrence.
     */
    var toBeRestoreList = ArrayList<Int>()
    var restoreRecyclerView: RecyclerView? = null
    var pelleviaDao : PelleviaDao? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Marks the host activity's window secure, which keeps its content out of screenshots and
        // non-secure displays.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        // Must be assigned before fillPage runs on the adapter line, because the empty case looks
        // up views through layout!!.
        layout = inflater.inflate(R.layout.restore_events_fragment,container,false)
        dbHelper = DatabaseHelper(mContext)
        pelleviaDao =  PelleviaDB.getDatabase(mContext!!).pelleviaDao()
        restoreRecyclerView = layout!!.findViewById(R.id.restore_listrecylerView)
        // Passing this as the listener routes each row's check and uncheck to the two overrides
        // below.
        val adapter = DeletedEventsAdapter(fillPage(), this)
        val layoutManager = LinearLayoutManager(mContext)
        restoreRecyclerView!!.layoutManager = layoutManager
        restoreRecyclerView!!.adapter = adapter


        val restoreEventListCheckbox : CheckBox = layout!!.findViewById(R.id.restore_list_item_imageCheck_checkBox)
        restoreEventListCheckbox.setOnClickListener {
            // Re-reads the database on each click, so the rows rebuilt below follow stored state
            // rather than the adapter's current rows.
            val allDeletedEvents = fillPage()
            val tempAlbumList: ArrayList<AlbumsList>
            // Checked clears then adds every deleted id, so ids 3 and 7 give [3, 7]; unchecked
            // removes each id once and rebuilds every row unticked.
            if (restoreEventListCheckbox.isChecked) {
                tempAlbumList = arrayListOf()
                toBeRestoreList.clear()
                allDeletedEvents.forEach {
                    val albums = AlbumsList(it.eventId, it.name, true)
                    tempAlbumList.add(albums)
                    toBeRestoreList.add(it.eventId)
                }
            } else {
                tempAlbumList = arrayListOf()
                allDeletedEvents.forEach {
                    val albums = AlbumsList(it.eventId, it.name, false)
                    tempAlbumList.add(albums)
                    toBeRestoreList.remove(it.eventId)
                }
            }
            adapter.updateAlbums(tempAlbumList)

        }
        val restoreButton : Button = layout!!.findViewById(R.id.restore_button)
        restoreButton.setOnClickListener{ view ->
            toBeRestoreList.forEach {
                AppUtils.instance.logDebug("upDateEventDeletedStatus",it.toString())
                dbHelper!!.updateEventDeleteStatus(it,0)
                runBlocking {
                    withContext(Dispatchers.Default) {
                        pelleviaDao!!.updateEventTotalViewCount(it,0)
                    }
                }
            }
            // Reloads so restored events disappear; if none remain, fillPage shows the empty
            // layout.
            adapter.setData(fillPage())
        }
        return layout

    }

    // Shows the empty-state layout when there is nothing to restore
    private fun fillPage(): ArrayList<AlbumsList> {
        // The !! below requires dbHelper to be set and the returned list to be non-null.
        val cursor: ArrayList<AlbumsList>? = dbHelper?.getDeletedEventList()
        AppUtils.instance.logDebug("cursorgetallDeltedEvents", cursor.toString())
        // The empty case still returns the empty list, so the adapter gets zero rows.
        if (cursor!!.size > 0) {
            return cursor
        } else {
            val permission_checkConstrainLayout : ConstraintLayout = layout!!.findViewById(R.id.restore_list_constraintLayout)
            permission_checkConstrainLayout.visibility = View.GONE
            val noDataLAyout : ConstraintLayout = layout!!.findViewById(R.id.restore_list_no_data_availble_layout)
            noDataLAyout.visibility = View.VISIBLE

        }
        return cursor
    }

    /**
     * Called by the adapter when a row is checked.
     */
    override fun addedToCheckedListForRestoreEvents(eventId: Int) {
        toBeRestoreList.add(eventId)
        AppUtils.instance.logDebug("toBeRestoreList", toBeRestoreList.toString())

    }

    /**
     * Called when a row is unchecked; an id that is not in the list is ignored.
     */
    override fun removeUnCheckedRestoreDeletedEvents(eventId: Int) {
        toBeRestoreList.remove(eventId)
        AppUtils.instance.logDebug("RemovedtoBeRestoreList", toBeRestoreList.toString())

    }

}
