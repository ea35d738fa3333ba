/*
 * Binds a list of DurationDetails rows to RecyclerView items, showing each row's name, date,
 * optional time range and optional address. The adapter holds the list, a Context and an event id,
 * and each view holder reads these through the outer adapter. Tapping the address text or the map
 * icon sends the address as displayed to the maps app. Tapping the date and time block builds a
 * calendar edit intent whose title comes from a database lookup by the event id. Dates arrive as
 * yyyy-MM-dd, times as H:mm:ss, and a start time of "00:00:00" means no time is shown.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.DurationDetails;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DurationDetailsAdapter extends RecyclerView.Adapter<DurationDetailsAdapter.DurationViewHolder> {
   private Context context;
   /**
    * Holds the most recently inflated item view; each onCreateViewHolder call overwrites it, so it
    * does not belong to any particular row.
    */
   public View view;
   private ArrayList<DurationDetails> durationDetails;
   /**
    * Read only by getEventName for the database lookup; a null here makes that method throw when
    * it calls intValue.
    */
   private Integer eventId;

   public DurationDetailsAdapter(Context context, ArrayList<DurationDetails> durationsDetails, Integer eventId) {
      super();
      this.context = context;
      this.durationDetails = durationsDetails;
      this.eventId = eventId;
   }

   public final Context getContext() {
      return this.context;
   }

   public final Integer getEventId() {
      return this.eventId;
   }

   @Override
   public DurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView adds the item view to the parent itself.
      View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_duration_details, parent, false);
      this.view = inflatedView;
      AppUtils.instance.logDebug("Event id", String.valueOf(this.eventId));
      return new DurationViewHolder(this.view);
   }

   @Override
   public void onBindViewHolder(DurationViewHolder holder, int position) {
      // The adapter position indexes the list directly, so the list order is the display order.
      holder.bindDetails(durationDetails.get(position));
   }

   @Override
   public int getItemCount() {
      return this.durationDetails.size();
   }

   public final class DurationViewHolder extends RecyclerView.ViewHolder {
      public DurationViewHolder(View itemView) {
         super(itemView);
      }

      /**
       * Looks up each child view by id on every bind. Visibility is set in both directions in each
       * branch because a recycled holder keeps whatever an earlier row left visible or hidden.
       */
      public final void bindDetails(final DurationDetails durationDetails) {
         TextView durationDateView = (TextView)this.itemView.findViewById(R.id.adapter_duration_details_durationDate_textView);
         durationDateView.setVisibility(View.VISIBLE);
         TextView durationNameView = (TextView)this.itemView.findViewById(R.id.adapter_duration_details_duration_name_textView);
         durationNameView.setText(durationDetails.getDurationName());
         durationDateView = (TextView)this.itemView.findViewById(R.id.adapter_duration_details_durationDate_textView);
         durationDateView.setText(this.formatDate(durationDetails.getDurationDate()));
         TextView timeView;
         // A start of exactly "00:00:00" hides the time line. An end of "00:00:00" shows only the
         // start. For example, 09:30:00 to 17:00:00 renders as " 9:30 AM to 5:00 PM".
         if (!Intrinsics.areEqual(durationDetails.getStartTime(), "00:00:00")) {
            TextView startTimeView = (TextView)this.itemView.findViewById(R.id.adapter_duration_details_startTime_textView);
            startTimeView.setVisibility(View.VISIBLE);
            if (!Intrinsics.areEqual(durationDetails.getEndTime(), "00:00:00")) {
               timeView = (TextView)this.itemView.findViewById(R.id.adapter_duration_details_startTime_textView);
               StringBuilder timeBuilder = new StringBuilder();
               timeBuilder.append(' ');
               timeBuilder.append(this.formatTime(durationDetails.getStartTime())).append(" to ");
               timeBuilder.append(this.formatTime(durationDetails.getEndTime()));
               timeView.setText(timeBuilder.toString());
            } else {
               timeView = (TextView)this.itemView.findViewById(R.id.adapter_duration_details_startTime_textView);
               timeView.setText(' ' + this.formatTime(durationDetails.getStartTime()));
            }
         } else {
            timeView = (TextView)this.itemView.findViewById(R.id.adapter_duration_details_startTime_textView);
            timeView.setVisibility(View.GONE);
         }

         // The address block is shown if any text part is non-empty or the pincode is non-zero; it
         // is hidden only when all of them are empty and the pincode is 0.
         if (!Intrinsics.areEqual(durationDetails.getStreet(), "") || !Intrinsics.areEqual(durationDetails.getLocality(), "") || !Intrinsics.areEqual(durationDetails.getDistrict(), "") || durationDetails.getPincode() != 0 || !Intrinsics.areEqual(durationDetails.getState(), "") || !Intrinsics.areEqual(durationDetails.getCountry(), "")) {
            ConstraintLayout addressesLayout = (ConstraintLayout)this.itemView.findViewById(R.id.adapter_duration_details_addresses_linearLayout);
            addressesLayout.setVisibility(View.VISIBLE);
            // Builds three lines from the parts: street and locality, then district-pincode, then
            // state and country, ending in a full stop.
            String address = durationDetails.getStreet() + ", " + durationDetails.getLocality() + ", \n" + durationDetails.getDistrict() + "-" + durationDetails.getPincode() + ", \n" + durationDetails.getState() + ", " + durationDetails.getCountry() + ".";
            // Tidy up separators left around empty address parts
            address = StringsKt.replace(StringsKt.replace(address, ", \n ,", ",", false), ", .", ".", false);
            // The first " ," is dropped only when the street is empty. After that, every "-,"
            // becomes ",".
            String formattedAddress = StringsKt.replace(Intrinsics.areEqual(durationDetails.getStreet(), "") ? StringsKt.replaceFirst(address, " ,", "", false) : address, "-,", ",", false);
            TextView addressView = (TextView)this.itemView.findViewById(R.id.adapter_duration_details_addresses_textView);
            addressView.setText(formattedAddress);
            ((ConstraintLayout)this.itemView.findViewById(R.id.event_time_date)).setOnClickListener(new OnClickListener() {
               @Override
               public final void onClick(View it) {
                  // addToCalendar throws ParseException when the date or a time does not parse.
                  // Any other exception it raises, such as startActivity finding no handler, is
                  // also caught and logged, so the tap never crashes the list.
                  try {
                     DurationDetailsAdapter.DurationViewHolder.this.addToCalendar(durationDetails);
                  } catch (Exception e) {
                     AppUtils.instance.logDebug("setReminder(durationDetails)", e.toString());
                  }

               }
            });
            ((TextView)this.itemView.findViewById(R.id.adapter_duration_details_addresses_textView)).setOnClickListener(new OnClickListener() {
               @Override
               public final void onClick(View it) {
                  // Plays the click animation, then reads the address from the TextView, so the
                  // map receives the cleaned, formatted text rather than the raw fields.
                  it.startAnimation(AnimationUtils.loadAnimation(DurationDetailsAdapter.this.getContext(), R.anim.button_click_animation));
                  DurationViewHolder holder = DurationViewHolder.this;
                  TextView addressTextView = (TextView)DurationViewHolder.this.itemView.findViewById(R.id.adapter_duration_details_addresses_textView);
                  holder.openMap(addressTextView.getText().toString());
               }
            });
            ((ConstraintLayout)this.itemView.findViewById(R.id.adapter_duration_details_addresses_mapIcon_constraintLayout)).setOnClickListener(new OnClickListener() {
               @Override
               public final void onClick(View it) {
                  // Performs the same action as tapping the address text, so both targets open the
                  // identical query.
                  it.startAnimation(AnimationUtils.loadAnimation(DurationDetailsAdapter.this.getContext(), R.anim.button_click_animation));
                  DurationViewHolder holder = DurationViewHolder.this;
                  TextView addressTextView = (TextView)DurationViewHolder.this.itemView.findViewById(R.id.adapter_duration_details_addresses_textView);
                  holder.openMap(addressTextView.getText().toString());
               }
            });
         } else {
            ConstraintLayout addressesLayout = (ConstraintLayout)this.itemView.findViewById(R.id.adapter_duration_details_addresses_linearLayout);
            addressesLayout.setVisibility(View.GONE);
         }

      }

      public final void openMap(String address) {
         // The geo URI with 0,0 coordinates and a q parameter asks the maps app to search for the
         // address text.
         Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + address);
         Intent mapIntent = new Intent("android.intent.action.VIEW", gmmIntentUri);
         // Restricts the intent to the Google Maps package. If that app is not installed,
         // resolveActivity returns null and the tap does nothing.
         mapIntent.setPackage("com.google.android.apps.maps");
         Context context = DurationDetailsAdapter.this.getContext();

         if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
            DurationDetailsAdapter.this.getContext().startActivity(mapIntent);
         }

      }

      /**
       * Turns yyyy-MM-dd into a two-digit day, an abbreviated month and a four-digit year. Month
       * names follow the default locale. Text that does not parse is returned unchanged.
       */
      public final String formatDate(String dateString) {
         SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

         try {
            Date date = inputFormat.parse(dateString);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
            return outputFormat.format(date);
         } catch (ParseException e) {
            return dateString;
         }
      }

      /**
       * Opens a new DatabaseHelper on each call and queries by the adapter's event id. If the
       * cursor has no rows, the method returns "Edit Event Name". If it has several rows, the loop
       * keeps overwriting the result, so the last row's event_name wins.
       */
      public final String getEventName() {
         String result = "Edit Event Name";
         DatabaseHelper databaseHelperGetAllAlbums = new DatabaseHelper(DurationDetailsAdapter.this.getContext());
         AppUtils.instance.logDebug("Event id", String.valueOf(DurationDetailsAdapter.this.getEventId()));
         int eventsId = DurationDetailsAdapter.this.getEventId().intValue();
         Cursor cursorgetallalbums = databaseHelperGetAllAlbums.getEventName(eventsId);
         if (cursorgetallalbums.getCount() > 0) {
            cursorgetallalbums.moveToFirst();

            do {
               result = cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("event_name"));
            } while(cursorgetallalbums.moveToNext());
         }

         return result;
      }

      /**
       * Joins the row's date with its start time and with its end time, and parses both as
       * yyyy-MM-dd H:mm:ss in the default time zone. Either parse can throw, which is why the
       * click handler catches exceptions.
       */
      public final void addToCalendar(DurationDetails durationDetails) throws ParseException {
         String startDateTime = durationDetails.getDurationDate() + " " + durationDetails.getStartTime();
         Calendar cal = Calendar.getInstance();
         cal.setTime((new SimpleDateFormat("yyyy-MM-dd H:mm:ss")).parse(startDateTime));
         String endDateTime = durationDetails.getDurationDate() + " " + durationDetails.getEndTime();
         Calendar cal2 = Calendar.getInstance();
         cal2.setTime((new SimpleDateFormat("yyyy-MM-dd H:mm:ss")).parse(endDateTime));
         Intent intent = new Intent("android.intent.action.EDIT");
         intent.setData(CalendarContract.Events.CONTENT_URI);
         // The begin and end extras are epoch milliseconds taken from the two parsed calendars.
         intent.putExtra("beginTime", cal.getTimeInMillis());
         intent.putExtra("allDay", false);
         intent.putExtra("availability", 1);
         intent.putExtra("endTime", cal2.getTimeInMillis());
         // The title comes from the database rather than from the row, so each call runs a query.
         intent.putExtra("title", this.getEventName());
         TextView addressView = (TextView)this.itemView.findViewById(R.id.adapter_duration_details_addresses_textView);
         // The location is read from the address TextView, so it reflects whatever bindDetails
         // last displayed in this holder.
         intent.putExtra("eventLocation", String.valueOf(addressView.getText()));
         intent.putExtra("customAppPackage", DurationDetailsAdapter.this.getContext().getPackageName());
         intent.putExtra("customAppUri", "myEvent://1");
         intent.setFlags(268435456);
         DurationDetailsAdapter.this.getContext().startActivity(intent);
      }

      /**
       * Converts 24-hour H:mm:ss into K:mm aa in the US locale. K counts hours from 0 to 11, so
       * 17:00:00 gives "5:00 PM" and 12:15:00 gives "0:15 PM". Text that does not parse is
       * returned as given after its stack trace is printed.
       */
      public final String formatTime(String startTime) {
         String result;
         try {
            Date date = (new SimpleDateFormat("H:mm:ss", Locale.US)).parse(startTime);
            SimpleDateFormat sdf = new SimpleDateFormat("K:mm aa", Locale.US);
            result = sdf.format(date);
         } catch (ParseException e) {
            e.printStackTrace();
            result = startTime;
         }

         return result;
      }
   }
}
