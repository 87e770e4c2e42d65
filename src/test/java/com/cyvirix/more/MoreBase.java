/*
 * Helpers shared by this package's screen tests. wxOf records what a screen sends to WeChat,
 * waitForShare waits on the server's record of a share, and tapCell presses a target on the share
 * sheet.
 */
package com.cyvirix.more;

import android.app.Activity;
import android.widget.AdapterView;

import com.cyvirix.AppTestBase;
import com.cyvirix.R;
import com.cyvirix.server.StubServer;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by this package's tests. */
abstract class MoreBase extends AppTestBase {

	/** Gives the screen a WeChat api that keeps what it is sent, as the WeChat app would. */
	static List<SendMessageToWX.Req> wxOf(Activity activity) throws Exception {
		final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();
		// Finds the screen's private field by the name "wxApi"; if the class has no field of that
		// name, getDeclaredField throws NoSuchFieldException.
		Field field = activity.getClass().getDeclaredField("wxApi");
		field.setAccessible(true);
		// Because the field is replaced, whatever the screen set up itself is dropped. The list
		// fills only with requests sent after this call.
		field.set(activity, new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				// Every request is cast to SendMessageToWX.Req, so any other request type would
				// throw here.
				sent.add((SendMessageToWX.Req) req);
				return true;
			}
		});
		return sent;
	}

	/** Waits until the server has recorded this share. */
	static void waitForShare(final String snsType, final String comment) {
		waitUntil(() -> {
			JSONObject share = StubServer.lastShare();
			// optString gives "" for a missing key, so a share without these fields never matches
			// and the wait goes on.
			return share != null && snsType.equals(share.optString("snsType"))
					&& comment.equals(share.optString("comment"));
		});
	}

	/** Taps the cell of the share sheet last shown. */
	static void tapCell(int position) {
		// The grid is found in the latest dialog, so the share sheet must be the last dialog
		// shown.
		tapItem((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.gv_all), position);
	}
}
