package com.belrimex.pinyin;

import static org.junit.Assert.assertEquals;

import com.belrimex.modle.CityInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssortPinyinListTest {

    @Test
    public void groupsCitiesByFirstPinyinLetter() {
        List<CityInfo> cities = new Gson().fromJson(
                "[{\"CityName\":\"北京\",\"CityCode\":\"010\"},"
                        + "{\"CityName\":\"上海\",\"CityCode\":\"021\"},"
                        + "{\"CityName\":\"保定\",\"CityCode\":\"0312\"},"
                        + "{\"CityName\":\"shenzhen\",\"CityCode\":\"0755\"},"
                        + "{\"CityName\":\"1号城\",\"CityCode\":\"000\"}]",
                new TypeToken<List<CityInfo>>() { }.getType());
        AssortPinyinList assort = new AssortPinyinList();
        HashList<String, CityInfo> list = assort.getHashList();
        for (CityInfo city : cities) {
            list.add(city);
        }
        list.sortKeys(new LanguageComparator_EN());

        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            keys.add(list.getKey(i));
        }
        assertEquals(Arrays.asList("#", "B", "S"), keys);

        int b = list.indexOfKey("B");
        assertEquals(2, list.getValues(b).size());
        assertEquals("北京", list.getValue(b, 0).getCityName());
        assertEquals("保定", list.getValue(b, 1).getCityName());
        assertEquals("0312", list.getValue(b, 1).getCityCode());
        int s = list.indexOfKey("S");
        assertEquals("上海", list.getValue(s, 0).getCityName());
        assertEquals("shenzhen", list.getValue(s, 1).getCityName());
        assertEquals("1号城", list.getValue(list.indexOfKey("#"), 0).getCityName());
        assertEquals(-1, list.indexOfKey("Q"));
    }
}
