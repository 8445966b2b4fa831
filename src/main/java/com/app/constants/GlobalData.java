/*
 * Maps car-type codes "1" to "5" to display names, each row holding a code followed by its name.
 */
package com.app.constants;

public class GlobalData {


	
	public static String[][] CAR_TYPE_INFO = new String[][] {
	        {
	                "1", "微面包"
	        },
	        {
	                "2", "中面包"
	        },
	        {
	                "3", "小板车"
	        },
	        {
	                "4", "大板车"
	        },
	        {
	                "5", "厢车"
	        }
	};
	
}
