/*
 * Fills the query parameters of a suggestion search from a SuggestionSearchOption: keyword,
 * region, an optional location, the city-limit flag and fixed source and output values.
 */
package com.baidu.platform.core.f;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.platform.comapi.util.CoordTrans;

/**
 * sug检索请求类
 *
 */
public class d_2 extends com.baidu.platform.base.d_2 {
    public d_2(SuggestionSearchOption option) {
        a(option);
    }

    private void a(SuggestionSearchOption option) {
        a.a("q", option.mKeyword);
        a.a("region", option.mCity);
        
        // Location is optional and is omitted from the request when the option has none.
        if (option.mLocation != null) {
        	LatLng sourcelocation = new LatLng(option.mLocation.latitude,
					option.mLocation.longitude);
			// Only a GCJ02-configured SDK converts the point to Baidu coordinates first; any other
			// coordinate type is sent as given.
			if (SDKInitializer.getCoordType() == CoordType.GCJ02) {
				sourcelocation = CoordTrans.gcjToBaidu(sourcelocation);
			}
			
			// Sent as latitude, then longitude, joined by a comma, e.g. 39.9 and 116.4 become
			// "39.9,116.4".
			a.a("location", "" + sourcelocation.latitude + "," + sourcelocation.longitude);
        }
        
        a.a("city_limit", option.mCityLimit? "true":"false");
        a.a("from", "android_map_sdk");
		a.a("output", "json");
    }
    
	@Override
	public String a(com.baidu.platform.domain.b_2 b) {
		return b.d();
	}
}
