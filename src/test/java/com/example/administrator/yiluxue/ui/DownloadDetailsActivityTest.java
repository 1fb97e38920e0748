/*
 * Queues two periods of course 1 for download with no network, so both wait, then turns on Wi-Fi
 * and waits until both rows show as downloaded. In edit mode, select-all toggles the delete mark
 * of every row. Marking one row and deleting it removes it from the list, the task table and the
 * disk, and cancels the downloader. Tapping the remaining row plays its local file.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.ImageSaver;

import org.junit.Test;

public class DownloadDetailsActivityTest extends DownloadTest {

    private static boolean marked(ListView list, int position) {
        // The row's TaskList delete flag is what edit mode and select-all set.
        return ((TaskList) list.getAdapter().getItem(position)).delete;
    }

    @Test
    public void periodsShowTheirProgressAndCanBeDeletedOrPlayed() throws Exception {
        HomeActivity home = queueFromCourse(0, 1);
        // The network is off before the starts are delivered, so both tasks stay waiting.
        network(-1);
        deliverStarts();
        click(home, R.id.home_download);
        tapRow((ListView) follow(DownloadManagerActivity1.class).findViewById(R.id.download_list), 0);
        DownloadDetailsActivity details = follow(DownloadDetailsActivity.class);
        ListView list = (ListView) details.findViewById(R.id.my_listview);
        assertEquals("第一节 发热 等待下载", text(row(list, 0), R.id.tv_download_name) + " " + text(row(list, 0), R.id.tv_download_state));

        network(1);
        waitFor("the rows to show the downloads", () -> text(row(list, 0), R.id.tv_download_state).equals("已下载")
                && text(row(list, 1), R.id.tv_download_state).equals("已下载"));

        click(details, R.id.title_right);
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_edit).getVisibility());
        assertEquals("完成", text(details, R.id.title_right));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_delete).getVisibility());
        click(details, R.id.select_all);
        assertTrue(marked(list, 0) && marked(list, 1));
        click(details, R.id.select_all);
        assertFalse(marked(list, 0) || marked(list, 1));
        String second = ((TaskList) list.getAdapter().getItem(1)).videoId;
        // performClick returns true only when a click listener ran, so this also checks that the
        // delete icon is clickable.
        assertTrue(row(list, 1).findViewById(R.id.img_delete).performClick());
        click(details, R.id.btn_delete);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, tasks().size());
        assertFalse(ImageSaver.isDownloaded(second));
        // Deleting a task also cancels the service's downloader.
        assertTrue(service().downloader.isCancelled());

        tapRow(list, 0);
        String first = ((TaskList) list.getAdapter().getItem(0)).videoId;
        MyGsyVideoPlayer player = (MyGsyVideoPlayer) follow(PlayVideoActivity.class).findViewById(R.id.video_player);
        // The player's url is the local file path for the video id, not the server's url.
        assertEquals(ImageSaver.getLocalFilePath(first), player.getUrl());
    }
}
