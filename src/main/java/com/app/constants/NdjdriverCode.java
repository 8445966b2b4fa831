package com.app.constants;

/**自定义异常*/
/**自定义异常用于管理常见异常情况，大部分异常需交由服务端进行返回*/
public class NdjdriverCode {

    /**网络连接断开时使用的自定义码*/
    public static int NO_NETWORK = 10086;
	/**通信成功状态码*/
	public static  String SUCCESS = "1000";
	/**通信过程发生异常*/
	public static  String ERROR = "8888";
	/**未描画访问方法 *(即URL中缺少method参数)*/
	public static  String NO_METHOD = "9000";
	/**未传token;need token but no set*/
	public static  String NO_TOKEN = "9996";
	/**拒绝访问*/
	public static  String FORBIDDEN_ACCESS = "9997";
	/**未经授权的访问*/
	public static  String UNAUTHORIZED_ACCESS = "9998";
	/**需要GET、POST提交的数据，正好与此相反*/
	public static  String REQUEST_MODE_WRONG= "9999";
}
