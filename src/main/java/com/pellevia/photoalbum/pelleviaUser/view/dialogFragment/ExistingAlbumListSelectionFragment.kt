/*
 * Shows a full-screen dialog that lists albums passed in through the companion's static fields,
 * where a select-all checkbox ticks every row and inserts or deletes matching rows in the
 * database. On OK, the stored selection is read back from the database and sent, together with
 * userAlbums, to the AlbumSelectionListener. setInstance must run before the dialog is shown, and
 * listenerObject must be called for OK and Cancel to reach anyone. The window is resized in
 * onStart, in onResume and on each configuration change.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.AlbumListAdapter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumSelectionListener
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import kotlin.jvm.internal.Ref

class ExistingAlbumListSelectionFragment : DialogFragment(){

 var mContext: Context? = null
 /**
  * Filled from the database cursor when OK is pressed, then handed to the listener.
  */
 var albumNamesList: MutableList<AlbumsList> = ArrayList()
 /**
  * Opened by each OK click and closed at the end of that click handler.
  */
 var albumsNamesInCursor: Cursor? = null
 var view1: View? = null
 var dbHelper: DatabaseHelper? = null
 var listener: AlbumSelectionListener? = null

 fun listenerObject(listener: AlbumSelectionListener) {
  this.listener = listener
 }

 public override fun onAttach(context: Context) {
  super.onAttach(context)
  mContext = context
 }

 override fun onConfigurationChanged(newConfig: Configuration) {
  setView()
  super.onConfigurationChanged(newConfig)
 }

 /**
  * Builds an empty dialog that holds only a full-size layout with a transparent background; the
  * visible content comes from onCreateView. It relies on mContext, which onAttach sets before this
  * runs.
  */
 override fun onCreateDialog(bundle: Bundle?): Dialog {
  val fragmentActivity = activity
  val relativeLayout = RelativeLayout(fragmentActivity)
  relativeLayout.layoutParams = ViewGroup.LayoutParams(-1, -1)
  val dialog = Dialog(mContext!!)
  dialog.requestWindowFeature(1)
  dialog.setContentView(relativeLayout)
  dialog.window!!.setBackgroundDrawable( ColorDrawable(Color.TRANSPARENT))
  dialog.window!!.setLayout(-1, -1)
  return dialog
 }

 override fun onCreateView(
  inflater: LayoutInflater,
  viewGroup: ViewGroup?,
  bundle: Bundle?
 ): View? {
  // The window flags are set before inflation, so they apply from the first frame the list is
  // shown.
  dialog!!.window!!.setFlags(
   8192,
   8192
  )

  view1 = inflater.inflate(R.layout.fragment_album_list_selection, viewGroup, false)

  dbHelper = DatabaseHelper(mContext!!)
  AppUtils.logDebug("UserLogin11 :", "available existing albums")
  // After the process was killed the list is gone with the caller's listener, so the dialog closes
  val bookNames = items ?: run { dismissAllowingStateLoss(); return null }
  val albumListAdapter =
   AlbumListAdapter(mContext!!, bookNames)
  view1!!.findViewById<RecyclerView>(R.id.albums_list_recylerView).layoutManager =
   LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
  view1!!.findViewById<RecyclerView>(R.id.albums_list_recylerView).adapter = albumListAdapter
  view1!!.findViewById<Button>(R.id.ok_button).setOnClickListener {
   val eventName = Ref.ObjectRef<String>()
   val eventId = Ref.IntRef()
   // The selection comes from the database, not the adapter, so only albums stored by
   // insertDownloadableImage count. For example, after select-all over three albums the cursor
   // holds three rows, and three unchecked AlbumsList entries are added.
   albumsNamesInCursor = dbHelper?.getDownloadableImages()
   if (albumsNamesInCursor?.count!! > 0) {
    AppUtils.logDebug("ExistingAlbumListSelectionFragment :", "if1")
    if (albumsNamesInCursor!!.moveToFirst()) {
     do {
      eventId.element =
       albumsNamesInCursor!!.getInt(albumsNamesInCursor!!.getColumnIndex("event_id"))
      eventName.element =
       albumsNamesInCursor!!.getString(albumsNamesInCursor!!.getColumnIndex("event_image"))
      albumNamesList.add(
       AlbumsList(
        eventId.element,
        eventName.element as String, false
       )
      )
      AppUtils.logDebug(
       "SetPasswordDialogFragment (cursor): ",
       "id:" + eventId.element + " , name:" + eventName.element
      )
     } while (albumsNamesInCursor!!.moveToNext())
    }
    // userAlbums must already have been set by setInstance, otherwise the !! throws here.
    listener?.getAlbum(albumNamesList as ArrayList<AlbumsList>, userAlbums!!)
    dismiss()
   } else {
    CustomToast.showAlertToast(mContext!!, getString(R.string.please_select_your_event))
    AppUtils.logDebug("ExistingAlbumListSelectionFragment :", "else")
   }
   // Runs on both branches, so the cursor is closed whether or not the listener was called.
   albumsNamesInCursor?.close()
  }

  view1!!.findViewById<Button>(R.id.cancel_button).setOnClickListener {
   listener?.cancelAlbum()
   dismiss()
  }
  // Checks or unchecks every album and stores or removes it in the database
  view1!!.findViewById<CheckBox>(R.id.album_list_item_imageCheck_checkBox)
   .setOnClickListener {
    // Builds fresh copies that keep each id and name but carry the new checked flag, then replaces
    // the adapter's whole list.
    val list: ArrayList<AlbumsList>
    if (view1!!.findViewById<CheckBox>(R.id.album_list_item_imageCheck_checkBox)
      .isChecked) {
     list = ArrayList()
     for (book in items!!) {
      list.add(
       AlbumsList(
        book.eventId,
        book.name, true
       )
      )
      dbHelper?.insertDownloadableImage(book.eventId, book.name)
     }
     albumListAdapter.updateAlbums(list)
    } else {
     list = ArrayList()
     for (book in items!!) {
      list.add(
       AlbumsList(
        book.eventId,
        book.name, false
       )
      )
      dbHelper?.deleteDownloadableImage(
       book.eventId
      )
     }
     albumListAdapter.updateAlbums(list)
    }
   }
  return view1!!
 }

 override fun onResume() {
  // Resizes before the base onResume, so the window fits the current display each time the dialog
  // returns.
  setView()
  super.onResume()
 }

 override fun onStart() {
  super.onStart()
  if (dialog != null) {
   val window = dialog!!.window
   window!!.setLayout(-1, -1)
  }
 }

 /**
  * Sets the window width to the display width reported by its window manager and keeps the height
  * at -1, so after rotation the dialog matches the new screen width.
  */
 fun setView() {
  val dialog = dialog
  val window = dialog!!.window
  val point = Point()
  window!!.windowManager.defaultDisplay.getSize(point)
  window.setLayout(point.x * 1,
   -1
  )
  window.setGravity(17)
 }

 companion object {
  /**
   * Static, so the values are shared by every instance and last only as long as the process does.
   */
  var items: ArrayList<AlbumsList>? = null
  var userAlbums: UserAndDemoEvent? = null
  var position: Int? = null
  /**
   * Stores the arguments in the static fields rather than in a Bundle and returns a new fragment
   * that reads them in onCreateView.
   */
  fun setInstance(
   items: ArrayList<AlbumsList>,
   userAlbums: UserAndDemoEvent,
   selected: Int
  ): ExistingAlbumListSelectionFragment {
   ExistingAlbumListSelectionFragment.items = items
   ExistingAlbumListSelectionFragment.userAlbums = userAlbums
   position = selected
   return ExistingAlbumListSelectionFragment()
  }
 }
}
