/*
 * Tests the download service via DownloadTest helpers. Periods queued from a course become
 * TaskList rows, deliverStarts hands the service its start commands, and network() simulates
 * connectivity changes. By the toasts that follow, -1 means disconnected, 0 mobile and 1 Wi-Fi.
 * Files are checked through ImageSaver's local paths.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.*;

import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.example.administrator.yiluxue.utils.ImageSaver;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.xutils.common.Callback;

public class MyServiceTest extends DownloadTest {

    @Test
    public void queuedPeriodsAreSavedAndDownloadedOneAfterTheOther() throws Exception {
        queueFromCourse(0, 1);
        assertEquals("已加入下载", toast());
        List<TaskList> queued = tasks();
        assertEquals(2, queued.size());
        TaskList first = queued.get(0);
        // The saved task's fields are joined with spaces so a single assertion covers them. State
        // 0 means not yet downloaded.
        assertEquals("1 11 内科常见病诊疗 第一节 发热 0", first.cid + " " + first.classesid + " " + first.name + " " + first.subName + " " + first.state);
        assertEquals(IdTagEncoder.encode("1"), first.idTag);
        assertTrue(first.videoId.endsWith("/download/v11.mp4"));
        assertFalse(ImageSaver.isDownloaded(first.videoId));

        deliverStarts();
        waitFor("both videos", DownloadTest::allDownloaded);
        assertEquals(100, service().downloadProgress);
        for (TaskList task : tasks()) {
            assertFalse(task.isDownload);
            // Every file must reach the full 256 KiB that the test server serves for a video.
            assertEquals(256 * 1024, new File(ImageSaver.getLocalFilePath(task.videoId)).length());
        }
    }

    @Test
    public void networkLossAndMobileStopTheDownloadAndWifiResumesIt() throws Exception {
        queueFromCourse(0, 1);
        MyService service = service();
        network(-1);
        assertEquals("网络断开连接", toast());
        deliverStarts();
        // While disconnected, the start command only asks for a network and creates no downloader.
        assertEquals("请您连接网络", toast());
        assertNull(service.downloader);

        network(1);
        assertEquals("连接无线网", toast());
        Callback.Cancelable running = service.downloader;
        network(0);
        assertEquals("连接移动网络", toast());
        // Switching to mobile data cancels the transfer that began on Wi-Fi, so the handle taken
        // before the switch is checked.
        assertTrue(running.isCancelled());
        network(-1);
        // Going offline and back to Wi-Fi must resume, so both files still complete.
        network(1);
        waitFor("both videos", DownloadTest::allDownloaded);
        for (TaskList task : tasks()) assertTrue(ImageSaver.isDownloaded(task.videoId));
    }
}
