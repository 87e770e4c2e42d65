// Stand-in for the Tencent (QQ) open SDK's IUiListener, which no registry serves.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
