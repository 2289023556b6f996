package jp.co.fenrovex.android.print.ij.clss;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClssTest {
    @Test
    public void startJobParsesBack() throws Exception {
        CLSSMakeCommand make = new CLSSMakeCommand();
        CLSSResponseInfo info = new CLSSResponseInfo(make.getStartJob(42, "1"));
        assertEquals(7, info.operationID);
        assertEquals("00000042", info.jobID);
        assertEquals(8, info.getOperationPair());
    }
}
