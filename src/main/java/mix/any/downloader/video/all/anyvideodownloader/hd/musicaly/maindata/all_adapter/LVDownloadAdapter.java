/*
 * Lists downloaded video files and lets the user act on each row. Tapping the thumbnail or the
 * info area opens the file in an external player, the share icon sends it through a chooser, and
 * the settings icon opens a small menu with rename and delete. Rename and delete change the file
 * on disk first. They touch the shared list, refresh the rows and ask the media scanner to rescan
 * only when that disk operation reports success. video_dialog holds the most recent menu dialog,
 * so picking an action can close it.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.R;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util.AllVideoControl;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util.MainFileUtils;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.VideoFile;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoDownloadAct;

public class LVDownloadAdapter extends BaseAdapter {

    /**
     * Owned by the caller and edited in place: rename changes an entry's name and path, and delete
     * removes the entry.
     */
    private ArrayList<VideoFile> listItems;
    /**
     * Not set in the constructor; getView assigns it on every call before inflating.
     */
    private LayoutInflater layoutInflater;
    private VideoDownloadAct video_context;
    /**
     * Replaced each time dialogSetting runs, so it always refers to the last menu opened.
     */
    private Dialog video_dialog;

    public LVDownloadAdapter(VideoDownloadAct video_context, ArrayList<VideoFile> listItems) {
        this.listItems = listItems;
        this.video_context = video_context;
    }

    private static class ViewHolder {
        ImageView iv_studio_settings;
        ImageView iv_studio_share;
        ImageView iv_studio_thumb;
        LinearLayout ll_studio_info;
        TextView tv_studio_date;
        TextView tv_studio_duration;
        TextView tv_studio_name;
    }

    public int getCount() {
        return this.listItems.size();
    }

    public Object getItem(int i) {
        return this.listItems.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View video_itemView, ViewGroup parent) {
        // Fetched again on every bind, so nothing may use layoutInflater before the first getView
        // call.
        this.layoutInflater = (LayoutInflater) this.video_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (video_itemView == null) {
            video_itemView = this.layoutInflater.inflate(R.layout.listview_downloaded, null);
            holder = new ViewHolder();
            holder.iv_studio_thumb = (ImageView) video_itemView.findViewById(R.id.iv_studio_thumb);
            holder.ll_studio_info = (LinearLayout) video_itemView.findViewById(R.id.ll_studio_info);
            holder.tv_studio_name = (TextView) video_itemView.findViewById(R.id.tv_studio_name);
            holder.tv_studio_date = (TextView) video_itemView.findViewById(R.id.tv_studio_date);
            holder.tv_studio_duration = (TextView) video_itemView.findViewById(R.id.tv_studio_duration);
            holder.iv_studio_share = (ImageView) video_itemView.findViewById(R.id.iv_studio_share);
            holder.iv_studio_settings = (ImageView) video_itemView.findViewById(R.id.iv_studio_settings);
            video_itemView.setTag(holder);
        } else {
            holder = (ViewHolder) video_itemView.getTag();
        }
        final VideoFile file = this.listItems.get(i);
        // Glide loads a frame from the video file path into the recycled thumbnail view, tied to
        // the activity's lifecycle.
        Glide.with(this.video_context).load(file.getPath()).into(holder.iv_studio_thumb);
        holder.tv_studio_name.setText(file.getNameByLength(30));
        holder.tv_studio_date.setText(file.getLastModifiedString());
        holder.tv_studio_duration.setText(AllVideoControl.getDurationInSecond(file.getDuration()));
        // All four listeners are reassigned on every bind, so a recycled row acts on the file it
        // now shows, not the one it showed before.
        holder.iv_studio_thumb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LVDownloadAdapter.this.play(file);
            }
        });
        holder.ll_studio_info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LVDownloadAdapter.this.play(file);
            }
        });
        holder.iv_studio_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LVDownloadAdapter.this.share(file.getPath());
            }
        });
        holder.iv_studio_settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is captured here. dialogSetting, rename and delete index listItems
                // with it, so the list must not have shifted before the menu choice is made.
                LVDownloadAdapter.this.dialogSetting(i);
            }
        });
        return video_itemView;
    }

    /**
     * The menu entries are built in a fixed order, rename at 0 and delete at 1, and the switch
     * below depends on that order.
     */
    private void dialogSetting(final int idItem) {
        ListView listView = new ListView(this.video_context);
        listView.setAdapter(new ArrayAdapter(this.video_context, android.R.layout.simple_list_item_1, new String[]{this.video_context.getResources().getString(R.string.rename), this.video_context.getResources().getString(R.string.delete)}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // The rename input dialog is shown first, then the menu is dismissed. The
                        // two are separate dialogs, so closing the menu leaves the input open.
                        LVDownloadAdapter.this.dialogNewName(idItem);
                        if (LVDownloadAdapter.this.video_dialog != null) {
                            LVDownloadAdapter.this.video_dialog.dismiss();
                            return;
                        }
                        return;
                    case 1:
                        LVDownloadAdapter.this.delete(idItem);
                        if (LVDownloadAdapter.this.video_dialog != null) {
                            LVDownloadAdapter.this.video_dialog.dismiss();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this.video_context);
        builder.setCancelable(true);
        builder.setView(listView);
        // Kept in the field so the item click listener above can reach and dismiss this dialog.
        this.video_dialog = builder.create();
        this.video_dialog.show();
    }

    /**
     * Keeps the directory and extension and swaps only the base name. For example, path
     * "/sdcard/Video/clip.mp4" with type "mp4" and NewName "trip" gives "/sdcard/Video/trip.mp4".
     */
    private void rename(int idItem, String NewName) {
        String namecu = this.listItems.get(idItem).getName();
        String pathcu = this.listItems.get(idItem).getPath();
        String type = this.listItems.get(idItem).getType();
        // With no "/" in the path, lastIndexOf gives -1 and the prefix is substring(0, 0), so the
        // new path is just the name and extension.
        String pathmoi = pathcu.substring(0, pathcu.lastIndexOf("/") + 1) + NewName + "." + type;
        Log.i("myLog", pathmoi);
        File file = new File(pathcu);
        File file2 = new File(pathmoi);
        // The model is updated only when the file system rename succeeds, so a failed rename
        // leaves the row as it was. A name another file already has is refused rather than
        // overwriting that file; only a change of case in the same name goes through.
        if ((!file2.exists() || pathmoi.equalsIgnoreCase(pathcu)) && file.renameTo(file2)) {
            this.listItems.get(idItem).setName(NewName);
            this.listItems.get(idItem).setPath(pathmoi);
            notifyDataSetChanged();
            Toast.makeText(this.video_context, this.video_context.getResources().getString(R.string.rename) + " " + namecu + " to " + NewName, Toast.LENGTH_SHORT).show();
            // Both paths are scanned so the media store can drop the old entry and pick up the new
            // one.
            MediaScannerConnection.scanFile(this.video_context, new String[]{pathcu, pathmoi}, null, null);
            return;
        }
        Toast.makeText(this.video_context, this.video_context.getResources().getString(R.string.cannot_rename) + " " + namecu + " to " + NewName, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for a new base name in an input dialog. Input that is empty after trimming only shows a
     * warning, and the dialog is dismissed either way.
     */
    private void dialogNewName(final int id) {
        LinearLayout ll = new LinearLayout(this.video_context);
        ll.setPadding(10, 15, 10, 15);
        ll.setOrientation(LinearLayout.VERTICAL);
        final EditText etRename = new EditText(this.video_context);
        etRename.setHint("New name...");
        etRename.setBackgroundResource(R.drawable.bg_edit_text);
        etRename.setTextColor(this.video_context.getResources().getColor(R.color.black));
        etRename.setPadding(5, 10, 5, 10);
        ll.addView(etRename);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.video_context);
        builder.setCancelable(true);
        builder.setView(ll);
        builder.setPositiveButton(this.video_context.getResources().getString(R.string.rename), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Trimming turns "  trip " into "trip", and input of only spaces into the empty
                // string that is refused below.
                String name = etRename.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(LVDownloadAdapter.this.video_context, LVDownloadAdapter.this.video_context.getResources().getString(R.string.war_new_name), Toast.LENGTH_LONG).show();
                } else {
                    LVDownloadAdapter.this.rename(id, name);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(this.video_context.getResources().getString(R.string.cancel), new dialog_Cancel());
        builder.create().show();
    }

    /**
     * The file is deleted first, and the list entry goes only if deleteFile returns true.
     * Otherwise the row stays and a failure toast is shown.
     */
    private void delete(int idItem) {
        String namecu = this.listItems.get(idItem).getName();
        if (MainFileUtils.deleteFile(this.listItems.get(idItem).getPath())) {
            // Read before remove(idItem), which shifts every later entry down by one.
            String path = this.listItems.get(idItem).getPath();
            // Rescanning the now-missing path lets the media store drop its entry.
            MediaScannerConnection.scanFile(this.video_context, new String[]{path}, null, null);
            this.listItems.remove(idItem);
            // Rebinding all rows also refreshes the positions captured by the other rows' settings
            // listeners after the shift.
            notifyDataSetChanged();
            Toast.makeText(this.video_context, this.video_context.getResources().getString(R.string.delete) + " " + namecu, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.video_context, this.video_context.getResources().getString(R.string.cannot_delete) + namecu, Toast.LENGTH_SHORT).show();
    }

    private void play(VideoFile file) {
        Intent video_intent = new Intent(Intent.ACTION_VIEW);
        video_intent.setDataAndType(Uri.fromFile(new File(file.getPath())), "video/*");
        try {
            this.video_context.startActivity(video_intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.video_context, this.video_context.getString(R.string.cannot_open), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the file Uri as EXTRA_STREAM through a chooser, so the user picks the target app each
     * time.
     */
    private void share(String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(path));
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        this.video_context.startActivity(Intent.createChooser(shareIntent, "Share using..."));
    }

    /**
     * Negative button handler for the rename dialog; it only dismisses it.
     */
    private class dialog_Cancel implements DialogInterface.OnClickListener {
        private dialog_Cancel() {
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
