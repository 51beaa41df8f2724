// Stand-in for the Alipay demo Result class (not served by any registry): reads a pay result
// string such as "resultStatus={6001};memo={...};result={...}" into a status code and a text.
package com.alipay.android.msp.demo;

public class Result {
	private final String raw;
	private String resultStatus = "";
	private String result = "";

	public Result(String raw) {
		this.raw = raw == null ? "" : raw;
	}

	public void parseResult() {
		resultStatus = field("resultStatus");
		String memo = field("memo");
		if ("9000".equals(resultStatus)) {
			result = "操作成功";
		} else if ("8000".equals(resultStatus)) {
			result = "正在处理中";
		} else if ("6001".equals(resultStatus)) {
			result = "用户取消";
		} else if ("6002".equals(resultStatus)) {
			result = "网络连接出错";
		} else if ("4000".equals(resultStatus)) {
			result = "支付失败";
		} else if (memo.length() > 0) {
			result = memo;
		} else {
			// Not a pay result string (for example a plain message): show it as it is.
			result = raw;
		}
	}

	/** The value of key={value}, or "" when the key is absent. */
	private String field(String key) {
		int start = raw.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		start += key.length() + 2;
		int end = raw.indexOf("}", start);
		return end < 0 ? raw.substring(start) : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
