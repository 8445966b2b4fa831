/*
 * Lets a driver submit a price offer for a goods order while a map shows the driving route between
 * its two points. init parses the start and end coordinates from the launching intent and starts
 * an asynchronous Baidu driving search, whose first route onGetDrivingRouteResult draws. Tapping
 * confirm checks the entered amount, and requestSerivce then posts offer_price and good_id to
 * SETOFFERGOOD and branches on the returned status. onDestroy releases the search and the map
 * view.
 */
package com.app.niudaojiadriver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.BaseActivity;
import com.app.constants.NdjdriverContants;
import com.app.custom.MyDialog;
import com.app.tool.DrivingRouteOverlay;
import com.app.tool.HttpCilent;
import com.app.tool.OverlayManager;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 报价界面
 * 
 */
public class QuoteActivity extends BaseActivity implements View.OnClickListener,OnGetRoutePlanResultListener {

	private RelativeLayout titlebacklayout;
	private TextView titletext;
	private ImageView im_delete_text;
	private EditText et_quote;
	private RelativeLayout rl_sure;
	/**
	 * Set on each confirm tap, just before params reads it.
	 */
	String quote;
	private String start_city, start_place, end_city, end_place, good_id,start_lat,start_lng,end_lat,end_lng;
	MapView mMapView = null;
	BaiduMap mBaidumap = null;
	RoutePlanSearch mSearch = null;
	RouteLine route = null;
	OverlayManager routeOverlay = null;
	/**
	 * Reset to -1 each time a route is drawn and not read anywhere else.
	 */
	int nodeIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quote);
		init();
	}

	@Override
	public void init() {
		titlebacklayout = (RelativeLayout) findViewById(R.id.titlebacklayout);
		titlebacklayout.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		mMapView = (MapView) findViewById(R.id.map);
		mBaidumap = mMapView.getMap();
		mSearch = RoutePlanSearch.newInstance();// 通过newInstance方法可获取路线规划检索 RoutePlanSearch
		// Must be registered before drivingSearch, because the route result arrives only through
		// this listener.
		mSearch.setOnGetRoutePlanResultListener(this);// 获取结果设置监听
		start_city = getIntent().getStringExtra("start_city");
		start_place = getIntent().getStringExtra("start_place");
		end_city = getIntent().getStringExtra("end_city");
		end_place = getIntent().getStringExtra("end_place");
		good_id = getIntent().getStringExtra("good_id");
		start_lat = getIntent().getStringExtra("start_lat");
		start_lng = getIntent().getStringExtra("start_lng");
		end_lat = getIntent().getStringExtra("end_lat");
		end_lng = getIntent().getStringExtra("end_lng");
		// The launching intent must supply all four coordinates as numeric strings; a missing or
		// malformed one makes parseDouble throw here.
		double start_latitude = Double.parseDouble(start_lat);
		double start_longitude = Double.parseDouble(start_lng);
		double end_latitude = Double.parseDouble(end_lat);
		double end_longitude = Double.parseDouble(end_lng);
		// 配置路线规划节点
		PlanNode stNode = PlanNode.withLocation(new LatLng(start_latitude,
				start_longitude));
		PlanNode enNode = PlanNode.withLocation(new LatLng(end_latitude, end_longitude));
		// The search runs asynchronously, and its result arrives in onGetDrivingRouteResult.
		mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
		im_delete_text = (ImageView) findViewById(R.id.im_delete_text);
		im_delete_text.setOnClickListener(this);
		et_quote = (EditText) findViewById(R.id.et_quote);
		et_quote.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the field holds text.
				if (s.length() > 0) {
					im_delete_text.setVisibility(View.VISIBLE);
				} else {
					im_delete_text.setVisibility(View.GONE);
				}
			}
		});
		rl_sure = (RelativeLayout) findViewById(R.id.rl_sure);
		rl_sure.setOnClickListener(this);
	}

	@Override
	public void requestSerivce() {
		HttpCilent.posttoken(NdjdriverContants.SETOFFERGOOD, params(),
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0,
							Header[] arg1, String arg2,
							Throwable arg3) {
						ToastUtils.showShort("网络异常");
					}

					@Override
					public void onSuccess(int arg0,
							Header[] arg1, String content) {
						Log.v("text", "content  :  " + content);
						// Status "1000" shows the message, returns RESULT_OK and closes; "1010"
						// asks about certification; "9998" opens login without closing; any other
						// status shows the server message.
						switch (Utils.httpinfo(content).get("status")) {
						case "1000":
							ToastUtils.showLong(Utils
									.httpinfo(content).get("info"));
							setResult(RESULT_OK);
							finish();
							break;
						case "1010":
							MyDialog.Builder dialog = new MyDialog.Builder(QuoteActivity.this);
							// Cancel returns RESULT_OK and closes this screen; the confirm button
							// opens CarCertificationActivity and leaves this screen open.
							dialog.setTitle("温馨提示")
							.setMessage(Utils.httpinfo(content).get("info"))
									.setBackButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();	
													setResult(RESULT_OK);
													finish();
												}
											})
									.setConfirmButton("去认证",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													arg0.dismiss();
                                                      Intent intent = new Intent(QuoteActivity.this, CarCertificationActivity.class);
                                                      startActivity(intent);
												}
											}).create().show();
							break;
						case "9998":
							Intent intent = new Intent(QuoteActivity.this,
									LoginActivity.class);
							startActivity(intent);
							break;
						default:
							ToastUtils.showShort(Utils.httpinfo(
									content).get("info"));
							break;
						}

					}
				});

	}

	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.put("offer_price", quote);
		params.put("good_id", good_id);
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebacklayout:
			finish();
			break;
		case R.id.rl_sure:
			// Empty input is refused. The text must parse as a whole number, so 19 is rejected and
			// 20 is sent.
			quote = et_quote.getText().toString();
			if (TextUtils.isEmpty(quote)) {
				ToastUtils.showShort("请输入金额");
			} else {
				if (Integer.parseInt(quote) < 20) {
					ToastUtils.showShort("金额必须大于20");
				} else {
					requestSerivce();
				}
			}
			break;
		case R.id.im_delete_text:
			// Clearing the field also hides this icon through the text watcher.
			et_quote.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		
	}
	
	//驾车路线规划回调
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error code shows a toast and draws nothing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			// Only the first returned route is drawn; the overlay is also set as the map's marker
			// click listener.
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();

		}

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult arg0) {
		
	}

	@Override
	protected void onDestroy() {
		// The route search and the map hold this screen until they are released.
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	
	
	/**
	 * Replaces the overlay's start and end markers with the app's own images.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.mipmap.quote_start_place);
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.mipmap.quote_end_place);
		}

	}

}
