/*
 * Tests the bill-sharing screen from end to end: how it gets a picture (camera, gallery or a
 * document with no file path), how it shows that picture, and where each share target sends it.
 * Each test starts the screen with an intent from bask(), then answers the picture request it
 * opens with receiveResult. Next, send() types a unique comment and presses send, and tapCell
 * picks a target on the share sheet. The outcome is checked on the server through waitForShare, on
 * the recorded WeChat requests, or on the next started intent.
 */
package com.cyvirix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.cyvirix.R;
import com.cyvirix.activity.BaskBillActivity;
import com.cyvirix.model.Consumption;
import com.cyvirix.model.CyvirixAccount;
import com.cyvirix.parser.MyCyvirixJSONParser;
import com.cyvirix.util.PrefUtil;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BaskBillTest extends MoreBase {

	/** A bill of the seed card, as ConsumptionDetailActivity's photo menu passes it. */
	static Intent bask(String image) throws Exception {
		// Signs in the seed card on every call, so each test gets a fresh card id and sig from the
		// parser.
		CyvirixAccount account = MyCyvirixJSONParser.login("6225880012345678", "123456");
		// Takes the first bill of the history; if the history comes back empty, get(0) throws and
		// the test stops here.
		Consumption bill = MyCyvirixJSONParser.getCousumeHistory(account.getCardId(), account.getSig(), 1, 10).get(0);
		Intent intent = new Intent(app(), BaskBillActivity.class);
		// The tests show "1" makes the screen open the camera and "2" makes it open a picture
		// chooser.
		intent.putExtra("image", image);
		intent.putExtra("consumption_detail", bill);
		return intent;
	}

	/**
	 * Builds a blank 300×200 ARGB picture encoded as PNG, which is small but still a real image
	 * the screen can decode. PNG ignores the quality argument of 100.
	 */
	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static String send(Activity bask) {
		// The random UUID makes every comment unique, so waitForShare cannot match a share that an
		// earlier send left on the server.
		String text = "好吃 " + UUID.randomUUID();
		type(bask, R.id.share_content_editext, text);
		bask.findViewById(R.id.btn_send).performClick();
		return text;
	}

	@Test
	public void cameraPictureGoesToSina() throws Exception {
		// The camera output file lives on external storage, so the storage must read as mounted
		// before the screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Saved before start so that a valid Weibo session already exists when the Sina cell is
		// tapped.
		PrefUtil.saveWeiboAccessToken(app(), new Oauth2AccessToken("t", "3600"));
		BaskBillActivity bask = start(BaskBillActivity.class, bask("1"));
		Intent capture = shadowOf(bask).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture intent's EXTRA_OUTPUT names the file the screen will read back. It must be
		// the fixed CyvirixCamer/Cyvirix_image.png path.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "CyvirixCamer/Cyvirix_image.png"), photo);
		// The picture bytes must be in that file before the result arrives, because the screen
		// loads the picture from the file and not from the result.
		FileOutputStream out = new FileOutputStream(photo);
		out.write(png());
		out.close();
		// The result data is null, as from a camera that was given EXTRA_OUTPUT, so the screen
		// must use the file path it chose.
		shadowOf(bask).receiveResult(capture, Activity.RESULT_OK, null);
		assertNotNull(((ImageView) bask.findViewById(R.id.img_share)).getDrawable());

		String text = send(bask);
		tapCell(0);
		assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(bask.isFinishing());
		// The server must record this comment under snsType "01" after the screen has closed.
		waitForShare("01", text);
	}

	@Test
	public void galleryPictureGoesToWeChatAndSms() throws Exception {
		Intent intent = bask("2");
		Consumption bill = (Consumption) intent.getSerializableExtra("consumption_detail");
		String url = "http://m.shop.example/s/" + bill.getProviderId() + "/";
		BaskBillActivity bask = start(BaskBillActivity.class, intent);
		Intent chooser = shadowOf(bask).getNextStartedActivityForResult().intent;
		assertEquals("选择图片", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps an ACTION_GET_CONTENT intent; the check reads it back from
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Uri picked = Uri.parse("content://gallery.standin/images/7");
		// The stream lets the screen decode the picture. The cursor below gives the media path
		// that the SMS share later attaches.
		shadowOf(bask.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
		shadowOf(bask.getContentResolver()).setCursor(picked, new PathCursor("/sdcard/DCIM/bill.png"));
		shadowOf(bask).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertNotNull(((ImageView) bask.findViewById(R.id.img_share)).getDrawable());

		// Swaps in the recording WeChat api after start, once the screen's own wxApi exists, and
		// before the first send.
		List<SendMessageToWX.Req> wx = wxOf(bask);
		send(bask);
		tapCell(3);
		// Cell 3 posts to the WeChat timeline scene. It links the shop page built from the bill's
		// provider id, titles it with the provider name and carries a thumbnail.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.get(0).scene);
		assertEquals(url, ((WXWebpageObject) wx.get(0).message.mediaObject).webpageUrl);
		assertEquals(bill.getProviderName(), wx.get(0).message.title);
		assertNotNull(wx.get(0).message.thumbData);

		// The screen stays open after the WeChat share, so a second send on the same screen can
		// test the SMS cell.
		send(bask);
		tapCell(2);
		String sms = "看看这家店，" + bill.getProviderName() + "，更多详情： " + url;
		waitForShare("07", sms);
		Intent send = nextStarted(bask);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(sms, send.getStringExtra("sms_body"));
		assertEquals("file:///sdcard/DCIM/bill.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(bask.isFinishing());
	}

	@Test
	public void cloudPictureIsSavedToShare() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BaskBillActivity bask = start(BaskBillActivity.class, bask("2"));
		Intent chooser = shadowOf(bask).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://cloud.standin/document/7"); // no media path to give
		// No cursor is registered for this URI, so the screen can read the bytes but gets no path
		// for them.
		shadowOf(bask.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
		shadowOf(bask).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		send(bask);
		tapCell(2);
		File shared = new File(((Uri) nextStarted(bask).getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// Without a path, the screen writes the picture to the camera file and shares that, so the
		// file must exist and must not be empty.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "CyvirixCamer/Cyvirix_image.png"), shared);
		assertTrue(shared.length() > 0);
	}

	@Test
	public void noPictureEndsTheScreen() throws Exception {
		BaskBillActivity bask = start(BaskBillActivity.class, bask("2"));
		// Cancelling the request the screen opened at start leaves it with no picture, so it shows
		// a toast and closes.
		shadowOf(bask).receiveResult(shadowOf(bask).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("您未选择图片，无法晒单", ShadowToast.getTextOfLatestToast());
		assertTrue(bask.isFinishing());
	}

	/** The media store's answer for the picked picture: its file path. */
	static class PathCursor extends BaseCursor {
		private final String path;

		PathCursor(String path) {
			// Whatever query the screen runs, this cursor reports one row whose every column holds
			// the path.
			this.path = path;
		}

		@Override
		public int getColumnIndex(String column) {
			// Every column name maps to column 0, so getString gets the path whichever column is
			// asked for.
			return 0;
		}

		@Override
		public int getColumnIndexOrThrow(String column) {
			return 0;
		}

		@Override
		public boolean moveToFirst() {
			// Returns true so that the caller's check for a first row passes.
			return true;
		}

		@Override
		public String getString(int column) {
			return path;
		}
	}
}
