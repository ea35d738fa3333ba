/*
 * Declares two callbacks taking an item position, one for checking and one for unchecking.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

public interface RestoreEventsSelectionListener {
   void addedToCheckedListForRestoreEvents(int position);

   void removeUnCheckedRestoreDeletedEvents(int position);
}
