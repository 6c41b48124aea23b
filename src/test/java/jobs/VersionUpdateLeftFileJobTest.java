package jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;

/** A download left from an earlier install (file pre-sized to full length, its progress row gone) is fetched anew. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateLeftFileJobTest extends VersionUpdateJob {
    @Test
    public void fullSizeFileWithoutRowIsFetchedAnew() throws Exception {
        apk.getParentFile().mkdirs();
        try (RandomAccessFile left = new RandomAccessFile(apk, "rw")) {
            left.setLength(65536);
        }
        loginAndUpdate();
        assertEquals(1, secondByte());
    }
}
