/*
 * Shows a list of phrase entries, each a string of '~'-separated fields, with search, selection,
 * favorites, copy, playback and recording actions. getView reuses row views through a
 * PhraseViewHolder kept as the view's tag and binds the entry, showing field 2 as the title, field
 * 1 as an optional second line and field 0 in its own view. filter rewrites the list the
 * ArrayAdapter shares and records the query that bind then highlights. The favorites list is
 * loaded from AppPrefs as JSON when the adapter is built and written back after each star toggle,
 * while selectedItem marks the row whose info panel is expanded.
 */
package app.phrases;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import asi.education.language.RecordActivity;
import asi.education.language.learnrussian.R;

import app.ads.AdDeviceUtils;
import app.ads.AppPrefs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhraseAdapter extends ArrayAdapter<String> {

    private static final String TAG = RecyclerView.Adapter.class.getSimpleName();
    private final AppPrefs store;
    private final Type listType;
    /**
     * Entries starred by the user, shared by all rows; it starts empty when no JSON is stored.
     */
    private final List<String> favorites;
    private final Gson gson;
    private ItemListener listener;
    /**
     * Compared with equals against each bound entry, so equal duplicate entries would all show as
     * selected.
     */
    public String selectedItem;
    /**
     * Last lowercased query, read by bind for highlighting; null or empty means no highlighting.
     */
    private String filter;

    /**
     * The same list object handed to ArrayAdapter, so filtering it in place changes what the
     * adapter counts and returns.
     */
    private List<String> items;
    private final Context context;
    /**
     * Full snapshot taken on the first filter call and used as the source for every later search.
     */
    private List<String> originalItems;

    public PhraseAdapter(Context context, List<String> items) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
        gson = new Gson();
        // The TypeToken keeps the generic element type so Gson can read and write a List of
        // String.
        listType = new TypeToken<List<String>>(){}.getType();
        store = new AppPrefs(context);
        String json = store.getFavorite();
        if(TextUtils.isEmpty(json) == false){
            favorites = gson.fromJson(json, listType);
        }else{
            favorites = new ArrayList<>();
        }
    }

    private void bindViewHolder(PhraseViewHolder viewHolder, String data, int position) {

        viewHolder.bind(data, position);
    }

    public void filter(String charText) {

        if(originalItems == null) {
            originalItems = new ArrayList<>();
            originalItems.addAll(items);
        }


        // The query must be non-null. Matching is case-insensitive: "HELLO" becomes "hello" and
        // keeps any entry whose field 2 contains it.
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        filter = charText;
        // An empty query restores every entry from the snapshot.
        if (charText.length() == 0) {
            items.addAll(originalItems);
        } else {
            for (String item : originalItems) {
                try{// each entry holds '~'-separated fields
                    String[] data = item.split("~");
                    // Entries with fewer than three fields throw here; the catch leaves them out
                    // of the results and prints the entry.
                    String title = data[2];
                    if (title.toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        items.add(item);
                    }
                }catch (Exception ex){
                    System.out.println("Exception " + item);
                }
            }
        }
        // Rebinds the visible rows so the new list and the new highlight appear.
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position reports a type equal to the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PhraseViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the layout root's own layout parameters, so the
            // list assigns its default params to the row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_adapter, null);
            holder = new PhraseViewHolder(context, convertView, listener);
            convertView.setTag(holder);
        } else {
            holder = (PhraseViewHolder) convertView.getTag();
        }

        // The holder gets a 1-based number: position 0 is shown as "1. ".
        bindViewHolder(holder, items.get(position), position + 1);
        return convertView;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public static interface ItemListener {
        public void onSelect(String data);
        public void onPlay(String data);
    }

    /**
     * Matches case-insensitively under Locale.US and marks only the first occurrence: "Good
     * morning" with "MORN" gives start 5 and end 9, so "morn" turns bold blue. When there is no
     * match this method sets no text.
     */
    public void highlightMatch(TextView text, String string, String strHighlight) {
        Locale locale = Locale.US;
        int startPos = string.toLowerCase(locale).indexOf(strHighlight.toLowerCase(locale));
        int endPos = startPos + strHighlight.length();

        if (startPos != -1) {
            Spannable spannable;
            try {
                spannable = new SpannableString(string);
                // A single empty state set matches every state, so the blue applies whatever state
                // the view is in.
                ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{AdDeviceUtils.getColor(context, R.color.word_blue)});
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setText(spannable);
            } catch (Exception ex) {
                // If building the span fails, the plain string is shown instead.
                text.setText(string);
            }
        }
    }

    public class PhraseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final LinearLayout courseLayout;
        protected Context context;
        protected String phrase;
        protected ItemListener listener;
        protected TextView titleView, koView, indexView;
        protected TextView pinView;
        protected ImageView imageView, playView, copyView, recordView;
        protected LinearLayout infoLayout;

        private View itemView;

        /**
         * Stays -1 until the first bind, which stores the 1-based number.
         */
        private int position = -1;

        public PhraseViewHolder(Context context, View itemView, ItemListener listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.tvTitle);
            pinView = itemView.findViewById(R.id.tvPin);
            koView = itemView.findViewById(R.id.tvKo);
            indexView = itemView.findViewById(R.id.tvIndex);
            imageView = itemView.findViewById(R.id.imgView);
            // The multiply filter tints the star icon red.
            imageView.setColorFilter(ContextCompat.getColor(context,R.color.red), PorterDuff.Mode.MULTIPLY);
            recordView = itemView.findViewById(R.id.imgRecord);
            playView = itemView.findViewById(R.id.imgPlay);
            copyView = itemView.findViewById(R.id.imgCopy);
            infoLayout = itemView.findViewById(R.id.llInfo);
            this.courseLayout = itemView.findViewById(R.id.rlCourse);
            // All five views share onClick, which branches on the clicked view's id.
            itemView.setOnClickListener(this);
            imageView.setOnClickListener(this);
            recordView.setOnClickListener(this);
            playView.setOnClickListener(this);
            copyView.setOnClickListener(this);
        }

        /**
         * Both branches set visibility and background because the row may be reused after showing
         * another entry. Fields 0 and 1 are read outside the try, so an entry needs at least two
         * fields or bind throws.
         */
        public void bind(String data, int position) {
            this.position = position;
            this.phrase = data;
            if (this.phrase.equals(selectedItem)) {
                infoLayout.setVisibility(View.VISIBLE);
                courseLayout.setBackgroundResource(R.drawable.bg_cardview_selected);
            } else {
                courseLayout.setBackgroundResource(R.drawable.bg_cardview);
                infoLayout.setVisibility(View.GONE);
            }
            // each entry holds '~'-separated fields
            String[] d = this.phrase.split("~");
            indexView.setText(position + ". ");
            try {
                // Highlights only while a search is active; a missing field 2 throws and is
                // caught, leaving the title text as it was.
                if (TextUtils.isEmpty(filter) == false) {
                    highlightMatch(titleView, d[2], filter);
                } else {
                    titleView.setText(d[2]);
                }
            }catch (Exception ex){
                System.out.println("Exception " + this.phrase);
            }
            // A non-empty field 1 shows the second line and turns field 0 red; otherwise field 0
            // is black and the line is hidden.
            if(TextUtils.isEmpty(d[1]) == false) {
                pinView.setVisibility(View.VISIBLE);
                pinView.setText(d[1]);
                koView.setTextColor(AdDeviceUtils.getColor(PhraseAdapter.this.context, R.color.red));
            }else{
                koView.setTextColor(AdDeviceUtils.getColor(PhraseAdapter.this.context, R.color.black));
                pinView.setVisibility(View.GONE);
            }
            // Field 0 is hidden when it equals the title, so the same text is not shown twice.
            if(d.length > 2 && d[0].equals(d[2])){
                koView.setVisibility(View.GONE);
            }else{
                koView.setVisibility(View.VISIBLE);
            }
            koView.setText(d[0]);
            // favorite / not-favorite icon
            if(AdDeviceUtils.isFavorite(phrase, favorites)){
                imageView.setImageResource(R.drawable.star_on);
            }else {
                imageView.setImageResource(R.drawable.star_off);
            }
        }

        @Override
        public void onClick(View v) {

            switch(v.getId()){
                case R.id.imgCopy:
                    // Only field 0 goes to the clipboard, under the label "phrase".
                    ClipboardManager clipboard = (ClipboardManager) PhraseAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("phrase", phrase.split("~")[0]);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(PhraseAdapter.this.context,"Copy to clipboard",Toast.LENGTH_SHORT).show();
                    break;
                case R.id.imgPlay:
                    if(listener != null){
                        listener.onPlay(phrase);
                    }
                    break;
                case R.id.imgRecord:
                    Intent intent = new Intent(PhraseAdapter.this.context, RecordActivity.class);
                    // The whole entry, with all its fields, is passed under the "korean" extra.
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an
                    // Activity.
                    intent.putExtra("korean", phrase);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PhraseAdapter.this.context.startActivity(intent);
                    break;
                case R.id.imgView:
                    // Flips membership and the icon together; remove drops the first entry equal
                    // to this phrase.
                    if(AdDeviceUtils.isFavorite(phrase, favorites) == false) {
                        imageView.setImageResource(R.drawable.star_on);
                        favorites.add(phrase);
                    }else{
                        imageView.setImageResource(R.drawable.star_off);
                        favorites.remove(phrase);
                    }
                    // Saving after each toggle keeps the stored favorites in step with the list,
                    // so a new adapter loads the same stars.
                    store.setFavorite(gson.toJson(favorites, listType));
                    break;
                default:
                   // Clicks on the row itself land here: the entry becomes selected and
                   // notifyDataSetChanged rebinds every visible row, so the previous selection
                   // collapses and this one expands.
                   selectedItem = this.phrase;
                   notifyDataSetChanged();
                   if(listener != null){
                       listener.onSelect(phrase);
                   }
                break;
            }
        }
    }
}
