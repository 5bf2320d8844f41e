/*
 * Feeds a grid of URLItem tiles. Each cell shows a square tinted with one of ten colour resources,
 * the first two characters of the item's title as a short label, and the full title below it.
 * Cells are inflated once and then recycled, with a ViewHolder kept in the view's tag. The adapter
 * reads the list passed to its constructor directly, so edits to that list appear only after the
 * grid rebinds its cells.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.R;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.SquareView;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.URLItem;

public class GVHomeAdapter extends BaseAdapter {

    /**
     * Fetched once in the constructor, because the activity it comes from never changes for this
     * adapter.
     */
    private LayoutInflater video_layoutInflater;
    private Activity context;
    private ArrayList<URLItem> video_listItems;

    public GVHomeAdapter(Activity context, ArrayList<URLItem> video_listItems) {
        this.context = context;
        this.video_listItems = video_listItems;
        video_layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches the three child views so a recycled cell skips the findViewById lookups.
     */
    private static class ViewHolder {
        SquareView svColor;
        TextView tvName;
        TextView tvTitle;
    }

    public int getCount() {
        return video_listItems.size();
    }

    public Object getItem(int i) {
        return video_listItems.get(i);
    }

    /**
     * The position doubles as the id, so ids are not stable if the list is reordered or shortened.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View video_itemView, ViewGroup parent) {
        ViewHolder holder;
        if (video_itemView == null) {
            // Inflating with a null parent means layout_ attributes on the layout's root are not
            // applied against the grid.
            video_itemView = video_layoutInflater.inflate(R.layout.gridviewmain_layout, null);
            holder = new ViewHolder();
            holder.svColor = (SquareView) video_itemView.findViewById(R.id.sv_color);
            holder.tvTitle = (TextView) video_itemView.findViewById(R.id.tvTitle);
            holder.tvName = (TextView) video_itemView.findViewById(R.id.tvName);
            // Storing the holder as the tag is what lets the else branch below reuse it for a
            // recycled cell.
            video_itemView.setTag(holder);
        } else {
            holder = (ViewHolder) video_itemView.getTag();
        }
        URLItem video_urlItem = video_listItems.get(i);
        // Each tile gets a randomly picked background colour
        switch (new Random().nextInt(10)) {
            // nextInt(10) returns 0 to 9, so exactly one of these ten cases runs. The colour is
            // not tied to the item, so a tile can change colour each time it is rebound while
            // scrolling.
            case 0:
                holder.svColor.setBackgroundResource(R.color.red);
                break;
            case 1:
                holder.svColor.setBackgroundResource(R.color.purple);
                break;
            case 2:
                holder.svColor.setBackgroundResource(R.color.indigo);
                break;
            case 3:
                holder.svColor.setBackgroundResource(R.color.green);
                break;
            case 4:
                holder.svColor.setBackgroundResource(R.color.lime);
                break;
            case 5:
                holder.svColor.setBackgroundResource(R.color.amber);
                break;
            case 6:
                holder.svColor.setBackgroundResource(R.color.cyan);
                break;
            case 7:
                holder.svColor.setBackgroundResource(R.color.teal);
                break;
            case 8:
                holder.svColor.setBackgroundResource(R.color.blue);
                break;
            case 9:
                holder.svColor.setBackgroundResource(R.color.brown);
                break;
        }
        // The title must have at least two characters. For example, "Google" shows "Go" here and
        // the full "Google" below it.
        holder.tvTitle.setText(video_urlItem.getTitle().substring(0, 2));
        holder.tvName.setText(video_urlItem.getTitle());
        return video_itemView;
    }

}
