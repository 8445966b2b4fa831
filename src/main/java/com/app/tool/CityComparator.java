/*
 * Orders cities by getLetter with "#" after every other letter; Boolean.compare gives 0 when both
 * are "#" and puts false, a real letter, first.
 */
package com.app.tool;

import com.app.bean.CityBean;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后
 */
public class CityComparator implements Comparator<CityBean> {

    @Override
    public int compare(CityBean o1, CityBean o2) {
        boolean other1 = o1.getLetter().equals("#");
        boolean other2 = o2.getLetter().equals("#");
        if (other1 || other2) {
            return Boolean.compare(other1, other2);
        }
        return o1.getLetter().compareTo(o2.getLetter());
    }
}
