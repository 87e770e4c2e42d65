/*
 * Tests the merchant recommendation form. It must check the name first and then the address,
 * staying open with a toast while either is empty. Once both are filled, it submits them to the
 * server, shows a success toast and closes.
 */
package com.cyvirix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.cyvirix.R;
import com.cyvirix.activity.RecommendProviderActivity;
import com.cyvirix.server.StubServer;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RecommendProviderTest extends MoreBase {

	@Test
	public void checksBothFieldsAndSubmits() {
		RecommendProviderActivity form = start(RecommendProviderActivity.class, null);
		assertEquals("推荐商户", title(form));
		form.findViewById(R.id.top_right_button).performClick();
		assertEquals("请填写商户名称", ShadowToast.getTextOfLatestToast());
		// The random UUID makes the name unique, so lastSuggestion can only match this submission.
		final String name = "老通城豆皮 " + UUID.randomUUID();
		type(form, R.id.name, name);
		form.findViewById(R.id.top_right_button).performClick();
		assertEquals("请填写商户地址", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		type(form, R.id.addr_tv, "武汉市江汉区中山大道1号");
		form.findViewById(R.id.top_right_button).performClick();
		// The submit is asynchronous, so the test waits for the success toast before checking that
		// the form has closed and what the server stored.
		waitForToast("提交成功");
		assertTrue(form.isFinishing());
		JSONObject stored = StubServer.lastSuggestion();
		assertEquals(name, stored.optString("name"));
		assertEquals("武汉市江汉区中山大道1号", stored.optString("addr"));
	}
}
