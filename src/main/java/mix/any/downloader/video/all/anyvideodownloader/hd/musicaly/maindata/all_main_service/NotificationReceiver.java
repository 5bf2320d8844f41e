/*
 * Cancels one running download when this broadcast arrives. The intent's id extra selects the
 * entry in the shared static VideoMainAct.videoListAsync list, and the same id dismisses the
 * notification. The pathVideo extra names the partial file to delete.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_main_service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util.MainFileUtils;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoMainAct;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = intent.getExtras().getInt("id");
        String videoPath = intent.getExtras().getString("pathVideo");

        // If no entry has that id, nothing is cancelled and the notification stays shown.
        for (int i = 0; i < VideoMainAct.videoListAsync.size(); i++) {
            if (VideoMainAct.videoListAsync.get(i).getId() == id) {
                VideoMainAct.videoListAsync.get(i).getAsync().cancel(true);
                VideoMainAct.videoListAsync.remove(i);
                MainFileUtils.deleteFile(videoPath);
                manager.cancel(id);
                // Stops at the first match, since remove shifts the later entries left and the
                // loop index would no longer line up with them.
                break;
            }
        }
    }
}
