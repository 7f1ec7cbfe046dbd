package fr.evdatix.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.evdatix.android.MyApplication;
import fr.evdatix.android.R;
import fr.evdatix.android.model.News;
import fr.evdatix.android.network.image.ImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * Articles adapter for the listView in the articles page
 */
public class ArticlesAdapter extends ArrayAdapter<News> {

    private List<News> list; // The articles to display
    private Context mContext; // Context
    private int row; // Row of the listview

    public ImageLoader imageLoader; // Images caching and displaying system

    /**
     * @param context  : The actual context
     * @param resource : Row in article list
     * @param objects  : Collection of articles to display
     */
    public ArticlesAdapter(Context context, int resource, List<News> objects) {
        // The same list object goes to the superclass, so the reversal below also reorders
        // ArrayAdapter's own list.
        super(context, resource, objects);
        mContext = context;
        row = resource;
        imageLoader = new ImageLoader(context);
        // The reference is kept, not copied, so the reverse reorders the caller's list in place.
        // Position 0 then shows the last element the caller supplied.
        list = objects;

        // We reverse the list so the last article is first
        Collections.reverse(list);
    }

    /**
     * Replace the current list with a new one
     *
     * @param objects : The new articles
     */
    public void swapItems(List<News> objects) {
        // Reversing in place means passing the same list object twice puts it back in its original
        // order.
        list = objects;

        // We reverse the list so the last article is first
        Collections.reverse(list);

        // Notify UI of data change
        notifyDataSetChanged();
    }


    /**
     * Return the list of the adapter
     *
     * @return The articles
     */
    public List<News> getList() {
        return list;
    }


    /**
     * Return the article at this position of the list, which follows swapItems
     *
     * @param position : Position in the listView
     * @return The article
     */
    @Override
    public News getItem(int position) {
        return list.get(position);
    }


    /**
     * Return the number of object in list
     *
     * @return The size of the list
     */
    @Override
    public int getCount() {
        // The count comes from this field, so it follows swapItems and not the list given to the
        // constructor.
        return this.list.size();
    }

    /**
     * Layout of the article's row in listView
     *
     * @param position    : Position in the listView
     * @param convertView : View to display
     * @param parent      : Parent ViewGroup
     * @return the row view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ArticlesViewHolder holder;

        // Child views are inflated and looked up only for new rows. Recycled rows reuse the holder
        // stored in their tag.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(row, null);

            holder = new ArticlesViewHolder();

            holder.title = (TextView) view.findViewById(R.id.article_name);
            holder.excerpt = (TextView) view.findViewById(R.id.article_excerpt);
            holder.thumb = (ImageView) view.findViewById(R.id.thumb);
            view.setTag(holder);
        } else {
            holder = (ArticlesViewHolder) view.getTag();
        }

        // Ignores positions past the end of the list; with a size of 3, only positions 0 to 2 are
        // bound.
        if (list != null && position + 1 <= list.size()) {

            News obj = list.get(position);

            // A null title or excerpt leaves the recycled row's previous text in place, because
            // nothing is cleared here.
            if (obj != null) {
                if (holder.title != null && obj.getTitle() != null) {
                    holder.title.setText(obj.getTitle());
                }

                if (holder.excerpt != null && obj.getExcerpt() != null) {
                    holder.excerpt.setText(obj.getExcerpt());
                }

                if (holder.excerpt != null && obj.getThumb() != null) {
                    imageLoader.DisplayImage(obj.getThumb(), holder.thumb);
                }

            }

            // Applying font
            MyApplication app = (MyApplication) mContext.getApplicationContext();
            // The typeface is cached by the application, so every row shares one instance.
            Typeface franklin = app.getFranklin();
            holder.title.setTypeface(franklin);

            // Subpixel text rendering
            holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        }

        return view;
    }


    /**
     * View holder
     */
    public static class ArticlesViewHolder {

        public TextView title;
        public TextView excerpt;
        public ImageView thumb;
    }


}
