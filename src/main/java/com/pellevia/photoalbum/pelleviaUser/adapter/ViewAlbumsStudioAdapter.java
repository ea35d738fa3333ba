/*
 * Shows album cards with name, date, event type, optional studio name and district, and a cover
 * image that Picasso loads from the app's external files folder. onBindViewHolder chooses the
 * cover file: the full-size folder when DatabaseHelper reports the cover as original, otherwise
 * the thumb folder. If that file is missing, it updates DatabaseHelper's record for the image. The
 * holder finds its views once and sets the asset icon font on two labels. It also wires a card
 * click and a share click. Both look up the model by the holder's current adapter position and
 * call the AlbumActionListener from setClickListener, if one is set.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumActionListener;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewAlbumsFragmentModel;
import de.hdodenhof.circleimageview.CircleImageView;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ViewAlbumsStudioAdapter extends RecyclerView.Adapter<ViewAlbumsStudioAdapter.StudioViewHolder> {

    private Context context;
    private List<ViewAlbumsFragmentModel> models;
    /**
     * A DatabaseHelper used during binding to ask whether a cover is stored as original, and to
     * update that record when the expected file is not on disk.
     */
    private DatabaseHelper imageDownloader;
    /**
     * Overwritten on every bind with the folder of the cover being bound, so it only has meaning
     * within one onBindViewHolder call.
     */
    private String coverPath;
    /**
     * Stays null until setClickListener is called. Until then, card and share taps do nothing
     * beyond the animation.
     */
    private AlbumActionListener clickListener;

    /**
     * Returns the live list that the click handlers index by adapter position.
     */
    public final List<ViewAlbumsFragmentModel> getModels() {
        return this.models;
    }

    public ViewAlbumsStudioAdapter(@NotNull Context context, @NotNull List<ViewAlbumsFragmentModel> viewAlbumsFragmentModel) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewAlbumsFragmentModel, "viewAlbumsFragmentModel");

        this.context = context;
        this.models = viewAlbumsFragmentModel;
        this.imageDownloader = new DatabaseHelper(context);
        this.context.getResources().getIntArray(R.array.cardViewColor);
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @NotNull
    public ViewAlbumsStudioAdapter.StudioViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_view_albums_fragment_studio, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…nt_studio, parent, false)");
        return new StudioViewHolder(view);
    }

    /**
     * Can be called at any time, because the handlers read the listener when the tap happens, not
     * at bind time.
     */
    public final void setClickListener(@NotNull AlbumActionListener viewAlbumsClickListener) {
        Intrinsics.checkNotNullParameter(viewAlbumsClickListener, "viewAlbumsClickListener");
        this.clickListener = viewAlbumsClickListener;
    }

    public final AlbumActionListener getClickListener() {
        return this.clickListener;
    }

    @Override
    public void onBindViewHolder(@NotNull StudioViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ViewAlbumsFragmentModel model = (ViewAlbumsFragmentModel) this.models.get(position);
        holder.getAlbumNameText().setText(model.getAlbumName());
        holder.getEventDateText().setText(model.getAlbumDate());
        holder.getEventTypeText().setText(model.getEventType());
        TextView studioNameText = holder.getStudioNameText();
        // The studio name and district views are looked up without checks in the holder, so either
        // may be absent from the layout and is skipped then.
        if (studioNameText != null) {
            studioNameText.setText(model.getStudioName());

        }
        TextView studioDistrict = holder.getStudioDistrictText();
        if (studioDistrict != null) {
            studioDistrict.setText(model.getStudioDistrict());
        }

        File cover;
        if (this.imageDownloader == null) {
            Intrinsics.throwNpe();
        }
        // True selects the full-size folder and false selects the thumb folder. In both cases the
        // file name is cover name plus extension, e.g. "abc" and ".jpg" give
        // ".../.pellevia/abc.jpg" or ".../.pellevia/thumb/abc.jpg".
        boolean empty = this.imageDownloader.isOriginalImage(model.getCoverImage());
        if (empty) {
            // getExternalFilesDir can return null. The ternary keeps toString from being called on
            // null.
            File filesDir = this.context.getExternalFilesDir(null);
            String filesDirPath = filesDir != null ? filesDir.toString() : null;
            this.coverPath = filesDirPath+ "/.pellevia/";
            cover = new File(this.coverPath, model.getCoverImage() + model.getCoverImageExtension());
            // When the full-size file is not on disk, markAlbumImageOriginal is called with 0 for
            // this cover. The bind itself still goes on to request the same file.
            if (!cover.exists() && this.imageDownloader != null  ) {
                this.imageDownloader.markAlbumImageOriginal(0, model.getCoverImage());
            }

        } else {
            File filesDir = this.context.getExternalFilesDir(null);
            String filesDirPath = filesDir != null ? filesDir.toString() : null;
            this.coverPath = filesDirPath + "/.pellevia/thumb/";
            cover = new File(this.coverPath,model.getCoverImage() + model.getCoverImageExtension());
            // The thumb branch follows the same pattern: a missing thumbnail leads to
            // setImageThumb with 0 for this cover.
            if (!cover.exists() && this.imageDownloader != null) {
                this.imageDownloader.setImageThumb(0, model.getCoverImage());
            }
        }

        // The literal cover name "default" means the bundled logo, centred without scaling. The
        // file chosen above is then not used.
        if (Intrinsics.areEqual(model.getCoverImage(), "default")) {
            Picasso.get().load(R.drawable.logo).into(holder.getCoverImage());
            holder.getCoverImage().setScaleType(ImageView.ScaleType.CENTER);
        } else {
            // The logo is shown as a placeholder until Picasso finishes loading the file.
            RequestCreator request = Picasso.get().load(cover);
            request.placeholder(R.drawable.logo);
            request.into(holder.getCoverImage());
        }

    }

    @Override
    public int getItemCount() {
        // The card count follows the current size of the shared list that getModels returns.
        return this.models.size();
    }

    public final class StudioViewHolder extends RecyclerView.ViewHolder {


        private TextView albumNameText;
        public final TextView getAlbumNameText() {
            return this.albumNameText;
        }

        private ImageView coverImage;
        public final ImageView getCoverImage() {
            return this.coverImage;
        }

        private TextView studioDistrictText;
        public final TextView getStudioDistrictText() {
            return this.studioDistrictText;
        }

        private TextView studioNameText;
        public final TextView getStudioNameText() {
            return this.studioNameText;
        }

        private TextView eventDateTypeface;
        private TextView eventDateText;

        public final TextView getEventDateText() {
            return this.eventDateText;
        }

        private TextView eventTypeTypeface;
        private TextView eventTypeText;

        public final TextView getEventTypeText() {
            return this.eventTypeText;
        }

        /**
         * The constructor runs once per created holder. It finds every view, sets up fonts and
         * attaches both click handlers, so bind only has to set text and images.
         */
        public StudioViewHolder(final View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            PrefsAccess.instance.getBooleanPref(ViewAlbumsStudioAdapter.this.getContext(), "isUserLogin", false);


            // Reads the model at tap time through getAdapterPosition, so a tap uses the row's
            // current position rather than the one it had when bound.
            itemView.setOnClickListener((new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(ViewAlbumsStudioAdapter.this.getContext(), R.anim.button_click_animation);
                    v.startAnimation(animation);
                    ViewAlbumsFragmentModel model = ViewAlbumsStudioAdapter.this.getModels().get(StudioViewHolder.this.getAdapterPosition());
                    AlbumActionListener listener = ViewAlbumsStudioAdapter.this.getClickListener();
                    if (listener != null) {
                        // Passes nine fields of the tapped album to the listener in one call.
                        listener.albumClickListener(model.getAlbumId(), model.getAlbumName(), model.getAlbumType(), model.getUpdatedAt(), model.getMusic(), model.getOrientation(), model.getSize(), model.getAlbumUrl(), model.getPasscode());
                    }

                }
            }));
            View imageView1 = itemView.findViewById(R.id.adapter_view_albums_fragment_cover_imageView1);
            Intrinsics.checkNotNullExpressionValue(imageView1, "itemView.adapter_view_al…fragment_cover_imageView1");
            this.coverImage = (ImageView)imageView1;
            View foundView = itemView.findViewById(R.id.adapter_view_albums_fragment_album_name_textView);
            Intrinsics.checkNotNullExpressionValue(foundView, "itemView.adapter_view_al…gment_album_name_textView");
            this.albumNameText = (TextView)foundView;
            // Looked up without a null check, unlike the required views above; onBindViewHolder
            // checks for null before using it.
            this.studioNameText = (TextView)itemView.findViewById(R.id.adapter_view_albums_fragment_studio_name_textView);
            foundView = itemView.findViewById(R.id.adapter_view_albums_fragment_event_date_textView_typeface);
            Intrinsics.checkNotNullExpressionValue(foundView, "itemView.adapter_view_al…nt_date_textView_typeface");
            this.eventDateTypeface = (TextView)foundView;
            foundView = itemView.findViewById(R.id.adapter_view_albums_fragment_event_date_textView);
            Intrinsics.checkNotNullExpressionValue(foundView, "itemView.adapter_view_al…gment_event_date_textView");
            this.eventDateText = (TextView)foundView;
            foundView = itemView.findViewById(R.id.adapter_view_albums_fragment_event_type_textView_typeface);
            Intrinsics.checkNotNullExpressionValue(foundView, "itemView.adapter_view_al…nt_type_textView_typeface");
            this.eventTypeTypeface = (TextView)foundView;
            foundView = itemView.findViewById(R.id.adapter_view_albums_fragment_event_type_textView);
            Intrinsics.checkNotNullExpressionValue(foundView, "itemView.adapter_view_al…gment_event_type_textView");
            this.eventTypeText = (TextView)foundView;
            this.studioDistrictText = (TextView)itemView.findViewById(R.id.adapter_view_albums_fragment_studio_district_textView);
            CircleImageView studioImageView = (CircleImageView)itemView.findViewById(R.id.adapter_view_albums_fragment_studio_logo_imageView);
            // The fonts/fontawesome.ttf asset is loaded for each holder and applied to the two
            // typeface labels next to the date and type texts.
            Typeface typeface = Typeface.createFromAsset(ViewAlbumsStudioAdapter.this.getContext().getAssets(), "fonts/fontawesome.ttf");
            this.eventTypeTypeface.setTypeface(typeface);
            this.eventDateTypeface.setTypeface(typeface);
            ImageView shareIcon = (ImageView)itemView.findViewById(R.id.adapter_view_albums_fragment_share_icon);
            // The share tap skips the click animation and passes only the album URL and passcode.
            shareIcon.setOnClickListener((new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ViewAlbumsFragmentModel model = ViewAlbumsStudioAdapter.this.getModels().get(StudioViewHolder.this.getAdapterPosition());
                    AlbumActionListener listener = ViewAlbumsStudioAdapter.this.getClickListener();
                    if (listener != null) {
                        listener.shareAlbum(model.getAlbumUrl(), model.getPasscode());
                    }

                }
            }));

        }



    }
}
