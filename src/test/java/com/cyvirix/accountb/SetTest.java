/*
 * Checks the settings screen's clean row against the download folder of FileUtil. It empties the
 * folder and reports success, or reports failure when an entry cannot be deleted.
 */
package com.cyvirix.accountb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.cyvirix.R;
import com.cyvirix.activity.SetActivity;
import com.cyvirix.util.FileUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SetTest extends AccountTestBase {

	@Test
	public void cleanEmptiesTheImageCache() throws Exception {
		File cached = new File(FileUtil.LOCAL_DOWNLOAD_PATH, "s420001.png");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		SetActivity set = start(SetActivity.class, new Intent(app(), SetActivity.class));
		assertEquals("设置", title(set));
		set.findViewById(R.id.clean_layout).performClick();
		waitForToast("清除成功！");
		assertFalse(cached.exists());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cleanReportsAFileItCannotDelete() throws Exception {
		// A folder with a file inside is the entry the clean cannot delete, which gives the
		// failure toast.
		File dir = new File(FileUtil.LOCAL_DOWNLOAD_PATH, "kept");
		dir.mkdirs();
		new File(dir, "inner.png").createNewFile();
		SetActivity set = start(SetActivity.class, new Intent(app(), SetActivity.class));
		set.findViewById(R.id.clean_layout).performClick();
		waitForToast("清除失败！");
		// The file and then the folder are removed by hand, so the next test starts without them.
		new File(dir, "inner.png").delete();
		dir.delete();
	}
}
