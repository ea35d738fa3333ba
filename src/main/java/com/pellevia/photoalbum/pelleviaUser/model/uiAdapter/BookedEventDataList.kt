/*
 * Holds one event's name, date, start time and end time, all kept as unparsed strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class BookedEventDataList(val name:String,
                               val date:String,
                               val startTime:String,
                               val endTime:String
)
