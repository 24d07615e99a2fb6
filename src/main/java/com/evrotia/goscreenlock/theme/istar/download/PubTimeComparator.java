/*
 * Orders the model maps from parseModels by their "pubtime" string, earliest first, by comparing
 * minute counts.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import java.util.Comparator;
import java.util.HashMap;

final class PubTimeComparator implements Comparator{

	@Override
	public int compare(Object obj1, Object obj2) {
		HashMap map1 = (HashMap)obj1;
		HashMap map2 = (HashMap)obj2;
		String pubTime1 = (String)map1.get("pubtime");
		String pubTime2 = (String)map2.get("pubtime");
		// The minute difference is cast to int, so times in the same minute compare as 0.
		return (int)(NetworkUtils.parseTimeToMinutes(pubTime1)- NetworkUtils.parseTimeToMinutes(pubTime2));
	}
}
