/*
 * Sends the current version name as the v parameter to the update endpoint, then copies isFresh,
 * mustUpdate and filePath from the result object into an UpdateReturnModel. A missing key or a
 * network error is thrown to the caller.
 */
package com.cyvirix.parser;

import com.cyvirix.model.jsonreturn.UpdateReturnModel;
import com.cyvirix.util.Const;
import com.cyvirix.util.HttpUtil;

import org.json.JSONObject;

public class UpdateJSONParser {
	private final static String BASE_URL = "http://www.shop.example/api/update.php?";

	public static UpdateReturnModel getUpdateInfo(String versionName)
			throws Exception {
		String url = BASE_URL + "type=1&v=" + versionName
				+ Const.COMMON_END_URL;
		JSONObject result = HttpUtil.getJSONObjFromUrlByGet(url, false)
				.getJSONObject("result");
		UpdateReturnModel updateModel = new UpdateReturnModel();
		updateModel.setFresh(result.getBoolean("isFresh"));
		updateModel.setMustUpdate(result.getBoolean("mustUpdate"));
		updateModel.setFilePath(result.getString("filePath"));
		return updateModel;
	}
}
