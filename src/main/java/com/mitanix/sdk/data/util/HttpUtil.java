package com.mitanix.sdk.data.util;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

	/**
	 * Splitting htppGet to one by one
	 * @param param may tach khong duoc
	 */
	public static Map<String, String> getMapParamsByString(String param) {
		// Expects a flat object such as {"a":"1","b":"2"}. The outer braces are dropped, pairs
		// split on commas and then on the first colon, and each key and value loses its first and
		// last character. Pairs without a colon are skipped.
		String newParam = param.substring(1, param.length() - 1);

		Map<String, String> mapResult = new HashMap<String, String>(0);

		String[] param_arr = newParam.split(",");
		String[] as;
		for (int k = 0; k < param_arr.length; k++) {
			as = param_arr[k].split(":", 2);
				if (as.length == 2){
					as[0] = as[0].substring(1, as[0].length() - 1);
					as[1] = as[1].substring(1, as[1].length() - 1);
					mapResult.put(as[0], as[1]);
				}
		}
		return mapResult;
	}
}
