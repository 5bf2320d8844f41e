/*
 * Shows history or bookmark URLItems as rows with a title and a URL. Tapping a row returns that
 * URL to whoever started the host activity, under a key chosen by whether the item is a bookmark,
 * and then finishes the host. The delete area removes the item from the database through
 * DatabaseBookHelper first. It takes the item out of the shared list and refreshes only when that
 * database delete succeeds.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.R;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.database_main_data.DatabaseBookHelper;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.URLItem;

public class LVHisBookAdapter extends BaseAdapter {

    /**
     * Owned by the caller; delete removes entries from it directly.
     */
    private ArrayList<URLItem> video_listItems;
    private LayoutInflater video_layoutInflater;
    private Activity video_context;

    public LVHisBookAdapter(Activity video_context, ArrayList<URLItem> video_listItems) {
        this.video_context = video_context;
        this.video_listItems = video_listItems;
        this.video_layoutInflater = (LayoutInflater) this.video_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private static class ViewHolder {
        LinearLayout llFinish;
        RelativeLayout rlDelete;
        TextView tvTitle;
        TextView tvUrl;
    }

    public int getCount() {
        return this.video_listItems.size();
    }

    public Object getItem(int i) {
        return this.video_listItems.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View video_itemView, ViewGroup parent) {
        ViewHolder holder;
        if (video_itemView == null) {
            // Inflated without a parent, as in the other adapters, so layout_ attributes on the
            // root are not applied against the list.
            video_itemView = this.video_layoutInflater.inflate(R.layout.listview_history_bookmark, null);
            holder = new ViewHolder();
            holder.llFinish = (LinearLayout) video_itemView.findViewById(R.id.ll_finish);
            holder.tvTitle = (TextView) video_itemView.findViewById(R.id.tv_title);
            holder.tvUrl = (TextView) video_itemView.findViewById(R.id.tv_url);
            holder.rlDelete = (RelativeLayout) video_itemView.findViewById(R.id.rl_delete);
            video_itemView.setTag(holder);
        } else {
            holder = (ViewHolder) video_itemView.getTag();
        }
        final URLItem video_item = this.video_listItems.get(i);
        // Listeners are rebound on each call so a recycled row acts on its current item.
        holder.llFinish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LVHisBookAdapter.this.finishWithResult(video_item);
            }
        });
        holder.tvTitle.setText(video_item.getTitle());
        holder.tvUrl.setText(video_item.getUrl());
        holder.rlDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LVHisBookAdapter.this.delete(video_item);
            }
        });
        return video_itemView;
    }

    /**
     * The caller tells history from bookmarks by which extra is present: "resultUrlBookmarks" or
     * "resultUrlHistory". The result is set before finish() so it is delivered with RESULT_OK.
     */
    private void finishWithResult(URLItem video_item) {
        Intent intent = new Intent();
        if (video_item.isBookmark()) {
            intent.putExtra("resultUrlBookmarks", video_item.getUrl());
        } else {
            intent.putExtra("resultUrlHistory", video_item.getUrl());
        }
        this.video_context.setResult(Activity.RESULT_OK, intent);
        this.video_context.finish();
    }

    private void delete(URLItem video_item) {
        if (DatabaseBookHelper.getInstance(this.video_context).delete(video_item)) {
            // Removes by object rather than by position, so the row's index at bind time does not
            // matter. The removal matches via URLItem's equals.
            this.video_listItems.remove(video_item);
            notifyDataSetChanged();
            Toast.makeText(this.video_context, this.video_context.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.video_context, this.video_context.getResources().getString(R.string.cannot_delete), Toast.LENGTH_SHORT).show();
    }
}
