// Stand-in for the Baidu Mobile Statistics SDK (not served by any registry): the send strategy the app picks.
package com.baidu.mobstat;

public enum SendStrategyEnum {
	SET_TIME_INTERVAL
}
