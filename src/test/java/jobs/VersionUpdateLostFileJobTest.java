package jobs;

import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.util.download.DownloadDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A stored download progress whose file was deleted: the package is fetched from its first byte. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateLostFileJobTest extends VersionUpdateJob {
    @Test
    public void progressRowWithoutFileStartsOver() throws Exception {
        ProgressBean row = new ProgressBean();
        row.setFileName(apk.getName());
        row.setProgress(1000);
        row.setSize(65536);
        new DownloadDbHelper(host.activity).insertOrReplace(row);
        loginAndUpdate();
        assertEquals(1, secondByte());
    }
}
