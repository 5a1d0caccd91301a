/*
 * Supplies a RecyclerView with category rows, each showing a title and an icon and reporting
 * clicks. onCreateViewHolder inflates one row layout and wraps it in a MainViewHolder, which sizes
 * the row and its image from the screen size. onBindViewHolder then pairs the title and subtitle
 * at a position with the icon at the same index of imageIds. A click on a row passes the pair last
 * bound to it to the PairClickListener. setListener must be called before rows are created,
 * because each holder copies the listener once when it is built.
 */
package app.phrases;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import asi.education.language.learnrussian.R;

import app.ads.AdDeviceUtils;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = RecyclerView.Adapter.class.getSimpleName();
    private List<String> titles;
    private List<String> subtitles;
    private Context context;
    private PairClickListener listener;
    /**
     * Icons are read by row position, so every position from 0 to getItemCount() minus one needs
     * an entry here; more titles than entries makes onBindViewHolder throw
     * ArrayIndexOutOfBoundsException. Some entries repeat, so different rows can share an icon.
     */
    private final int[] imageIds = {R.drawable.cate_greetings, R.drawable.cate_eating_out, R.drawable.cate_shopping,
            R.drawable.cate_directions, 2131230986, 2131230956, 2131230949,
            2131230969, 2131230987, 2131230962, 2131230948, 2131230963, 2131230958, 2131230980, 2131230967, 2131230943,
            2131230979, 2131230984, 2131230946, 2131230923, 2131230938, 2131230982, 2131230919, 2131230976, 2131231000,
            2131230961, 2131230981, 2131230937, 2131230965, 2131230992, 2131230931, 2131231001, 2131230972, 2131230997,
            2131230947, 2131230978, 2131230998, 2131230935, 2131230928, 2131230955, 2131230921, 2131230929, 2131230944,
            2131230994, 2131230942, 2131230968, 2131230947, 2131230953, 2131230945, 2131230930, 2131230962, 2131230933,
            R.drawable.icon_nghe_ngiep, 2131230971, 2131230936, 2131230977, 2131230934, 2131230993, 2131230991,
            2131230989, 2131230985, 2131230999, 2131230949, 2131230974, 2131230932, 2131230970, 2131230964, 2131230927,
            2131230950, 2131230920, 2131230957, 2131230975, 2131230925, 2131230966, 2131230992, 2131230938, 2131230939,
            2131230924, 2131230983, 2131230924, 2131230937, 2131230940, 2131230925, 2131230953, 2131230951, R.drawable.cate_eating_out,
            2131230975, 2131230937, 2131230945, 2131230951, 2131230922, 2131230937};

    public MainAdapter(Context context, List<String> titles, List<String> subtitles) {
        this.titles = titles;
        this.subtitles = subtitles;
        this.context = context;
    }

    private void bindHolder(BaseViewHolder viewHolder, String title, String subtitle, int image) {
        viewHolder.bind(title, subtitle, image);
    }

    public void setListener(PairClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null title list gives an empty list rather than an exception.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions get type 0 and odd ones type 2: position 3 gives 3 % 2 = 1, times 2 = 2.
        // onCreateViewHolder ignores the type, so both kinds build the same holder.
        return position % 2 * 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // subtitles must be at least as long as titles.
        bindHolder((MainViewHolder)holder, titles.get(position), subtitles.get(position), imageIds[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent still supplies the layout params used during inflation.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_recycle_adapter, parent, false);
        // The adapter's own context goes to the holder, not the parent's, and the holder casts it
        // to Activity.
        return new MainViewHolder(context, v, listener);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected Context context;
        protected String title;
        protected String subtitle;
        protected PairClickListener listener;
        protected TextView titleView, koView;
        protected TextView pinView;
        protected ImageView imageView;

        public BaseViewHolder(Context context,View itemView, PairClickListener listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
            titleView = itemView.findViewById(R.id.tvTitle);
            pinView = itemView.findViewById(R.id.tvPin);
            koView = itemView.findViewById(R.id.tvKo);
            imageView = itemView.findViewById(R.id.imgView);
            // The cast requires the adapter to be built with an Activity context; any other
            // Context fails here with ClassCastException.
            Activity mainActivity = (Activity) context;
            int height = AdDeviceUtils.getScreenHeight(mainActivity) ;
            int width = AdDeviceUtils.getScreenWidth(mainActivity) ;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Spacing scales with the screen: on a 1920-pixel-high screen each row gets a 96-pixel
            // bottom margin.
            params.bottomMargin = height/20;
            itemView.setLayoutParams(params);
            // The icon is a square one sixth of the screen width, for example 180 by 180 pixels on
            // a 1080-pixel-wide screen.
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(width/6, width/6);
            imgParam.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(imgParam);
            itemView.setOnClickListener(this);
        }

        /**
         * Only the title and icon are shown; the subtitle is kept so a click can report it.
         */
        public void bind(String title, String subtitle, int image) {
            this.title = title;
            this.subtitle = subtitle;
            titleView.setText(this.title);
            imageView.setImageResource(image);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the pair from the most recent bind, so a recycled row reports the entry
                // it currently shows.
                listener.onPairClick(title, subtitle);
            }
        }
    }

    public class MainViewHolder extends BaseViewHolder{

        public MainViewHolder(Context context,View itemView, PairClickListener listener) {
            super(context, itemView, listener);
        }
    }

    public static interface PairClickListener{
        public void onPairClick(String title, String subtitle);
    }
}
