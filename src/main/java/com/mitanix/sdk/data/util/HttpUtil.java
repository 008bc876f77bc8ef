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

		String[] pairs = newParam.split(",");
		String[] pair;
		for (int k = 0; k < pairs.length; k++) {
			pair = pairs[k].split(":", 2);
				if (pair.length == 2){
					pair[0] = pair[0].substring(1, pair[0].length() - 1);
					pair[1] = pair[1].substring(1, pair[1].length() - 1);
					mapResult.put(pair[0], pair[1]);
				}
		}
		return mapResult;
	}
}
