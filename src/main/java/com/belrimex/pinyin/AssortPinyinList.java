/*
 * Groups CityInfo records into a HashList keyed by one uppercase letter taken from the first
 * character of each city name, through a KeySort callback that calls getFirstChar. A Chinese
 * character maps to the first letter of its first pinyin reading from pinyin4j, a Latin letter
 * maps to itself in uppercase, and anything else maps to "#".
 */
package com.belrimex.pinyin;

import com.belrimex.modle.CityInfo;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AssortPinyinList{
	private HashList<String, CityInfo> hashList;

    public HashList<String, CityInfo> getHashList() {
        return hashList;
    }

    public AssortPinyinList() {
        hashList = new HashList<String, CityInfo>(
        		//定义回调函数
                new KeySort<String, CityInfo>() {
                    @Override
                    public String getKey(CityInfo value) {
                        return getFirstChar(value);//取得每个汉字的第一个字母
                    }
                }
        );
    }
    //根据一个汉字得到拼音首字母
    
	public String getFirstChar(CityInfo value) {
		//取得第一个汉字
		char c = value.getCityName().charAt(0);
		String[] pyArray = PinyinHelper.toHanyuPinyinStringArray(c);//得到第一个汉字的拼音
		String sortKey = null;
		if (pyArray == null) {//不是汉字
			// Lowercase letters move down by 32 to uppercase, so 'q' becomes 'Q' and then passes
			// the A–Z test below.
			if(c >= 'a' && c <= 'z') c += ('A' - 'a');//如果是a~z
			if (c >= 'A' && c <= 'Z') {
				sortKey = String.valueOf(c);//用字母分类
			} else {
				sortKey = "#";
			}
		} else{
			// pinyin4j returns lowercase readings such as "bei3", so subtracting 32 from 'b' gives
			// the key "B".
			sortKey = String.valueOf((char) (pyArray[0].charAt(0) - ('a' - 'A')));//如果是汉字用拼音第一个字母分类
		}
		if(sortKey == null) sortKey = "?";
		return sortKey;
	}
}
