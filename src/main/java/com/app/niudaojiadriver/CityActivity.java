/*
 * Loads the city list from the server, tags each city with an index letter, sorts the list and
 * shows it with a letter side bar; tapping a city returns its name and code to the caller.
 * onCreate runs init first, which wires the views, the SideBar listener, the parser and the
 * comparator, and then requestSerivce. The success handler of requestSerivce gathers every
 * lettered group of the reply into the shared list field and hands it to paraseData. paraseData
 * tags, sorts and installs a new CityAdapter, and the side bar and item clicks later read that
 * same list and adapter.
 */
package com.app.niudaojiadriver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.adapter.CityAdapter;
import com.app.application.Application;
import com.app.base.BaseActivity;
import com.app.bean.CityBean;
import com.app.bean.CityHeadBean;
import com.app.bean.HeadBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.SideBar;
import com.app.tool.CharacterParser;
import com.app.tool.CityComparator;
import com.app.tool.HttpCilent;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CityActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener,View.OnClickListener{
    private String typs;
	private RelativeLayout titlelayout;
	private RelativeLayout titlebacklayout;
	private TextView titletext;
	private ListView citylist;
	private SideBar citysidrbar;
	private TextView citytvdialog;
    private CityAdapter adapter;
    /**
     * Null until a successful reply; filledData, sorting and item clicks all work on this one
     * instance, so row positions in the list view match its indexes after sorting.
     */
    private ArrayList<CityBean> list;
	private CharacterParser characterParser;
	private CityComparator pinyinComparator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        Application.getInstance().addActivity(this);
        // init must come before requestSerivce: the reply handler uses citylist, characterParser
        // and pinyinComparator, which init assigns.
        init();
        requestSerivce();
	}
	@Override
	public void init() {
       titlelayout=(RelativeLayout)findViewById(R.id.citytitlelayout);
       titlebacklayout=(RelativeLayout)titlelayout.findViewById(R.id.titlebacklayout);
       titlebacklayout.setOnClickListener(this);
       titletext=(TextView)titlelayout.findViewById(R.id.titletext);
       titletext.setText("城市");
       citylist=(ListView)findViewById(R.id.citylist);
       citysidrbar=(SideBar)findViewById(R.id.citysidrbar);
       citytvdialog=(TextView)findViewById(R.id.citytvdialog);
       // The side bar gets citytvdialog as its display view and this activity as listener, so
       // letter touches reach onTouchingLetterChanged.
       citysidrbar.setTextView(citytvdialog);
       citysidrbar.setOnTouchingLetterChangedListener(this);
       characterParser = CharacterParser.getInstance();
       pinyinComparator = new CityComparator();
      
       citylist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
       @Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
    	   // The result goes back on the Intent that started this activity, with extras cityname
    	   // and citycode from the tapped row; the position matches because the adapter is built
    	   // on this same sorted list.
    	   Intent intent=getIntent();
    	   intent.putExtra("cityname", list.get(position).getRegion_name());
    	   intent.putExtra("citycode", list.get(position).getBaidu_citycode());
    	   CityActivity.this.setResult(RESULT_OK,intent); 
    	   Log.v("text", "list.get(position).getRegion_name()   "+list.get(position).getRegion_name());
	       finish();	 
		 }
   });
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebacklayout:
			{
				this.finish();
				break;
			}
		default:
			break;
		} 
	}
	private void paraseData(ArrayList<CityBean> beans)
	{
		// A null or empty list leaves the list view without an adapter, and the side bar touch
		// handler then does nothing either.
		if(beans==null||beans.isEmpty()||beans.size()<=0)
			{
			return;
			}
		// Both branches re-tag, re-sort and install a fresh adapter; the beans argument is only
		// checked, and the work is done on the list field.
		if(adapter==null)
		{ 
			 filledData();
			Collections.sort(list, pinyinComparator);
			adapter = new CityAdapter(this, list);
	        citylist.setAdapter(adapter);	    
		}
		else
		{ 
			filledData();
			Collections.sort(list, pinyinComparator);
			adapter = new CityAdapter(this, list);
	        citylist.setAdapter(adapter);
			adapter.notifyDataSetChanged();		
		}		
	}
    @Override
	public void onTouchingLetterChanged(String s) {
    	    // This compares references, not contents, so it is true unless typs holds the same
    	    // interned "1" object; typs is never assigned here, so only adapter decides.
    	    if(typs!="1"&&adapter!=null)
    	    {  
		    // adapter is only created after a non-empty response; until then a touch does nothing.
		    int position = adapter.getPositionForSection(s.charAt(0));
		    // A value of -1 means no row has that letter, so the list keeps its current scroll
		    // position.
		    if(position != -1){
    		citylist.setSelection(position);
    	    }
		 }  
	}
    private void filledData(){	
    	for(int i=0,size=list.size();i<size;i++){
    		// Each entry gets a one-letter index from the first character of getSelling's result
    		// for its region name, upper-cased: a result of "beijing" gives "B", and one starting
    		// with a digit or symbol files the city under "#".
    		String pinyin = characterParser.getSelling(list.get(i).getRegion_name());
    		String sortString = pinyin.substring(0, 1).toUpperCase();
    		if(sortString.matches("[A-Z]")){
    			list.get(i).setLetter(sortString.toUpperCase());
    		}else{
    			list.get(i).setLetter("#".toUpperCase());
    		}
    	}
    }

	@Override
	public void requestSerivce() {
		// The request carries no parameters; on failure only a toast is shown, and the screen
		// stays open with no list.
		HttpCilent.get(NdjdriverContants.CITY, params(), new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
             Log.v("text", "content  : "+s);
             @SuppressWarnings("unused")
			HashMap<String, String> hashMap=new HashMap<String, String>	();	
			 HashMap<String, String> map=Utils.httpinfo(s);
			 // Any status other than success toasts the server's info text and closes the screen,
			 // so the caller gets no result.
			 if(map.get("status").equals(NdjdriverCode.SUCCESS))
			    {					
		       Gson gson=new Gson();
		       Type type=new TypeToken<HeadBean<CityHeadBean>>(){}.getType();
		       HeadBean<CityHeadBean> base=gson.fromJson(s, type);		     
		       // A new list replaces any earlier one, and the groups from A to Z, without I, O and
		       // V, are appended in key order; paraseData then re-sorts them with the comparator.
		       list=new ArrayList<CityBean>();
			   list(base.getData().getA().size(), base.getData().getA());
			   list(base.getData().getB().size(), base.getData().getB());
			   list(base.getData().getC().size(), base.getData().getC());
			   list(base.getData().getD().size(), base.getData().getD());
			   list(base.getData().getE().size(), base.getData().getE());
			   list(base.getData().getF().size(), base.getData().getF());
			   list(base.getData().getG().size(), base.getData().getG());
			   list(base.getData().getH().size(), base.getData().getH());
			   list(base.getData().getJ().size(), base.getData().getJ()); 
			   list(base.getData().getK().size(), base.getData().getK());
			   list(base.getData().getL().size(), base.getData().getL());
			   list(base.getData().getM().size(), base.getData().getM());
			   list(base.getData().getN().size(), base.getData().getN());			   
			   list(base.getData().getP().size(), base.getData().getP()); 		   		   
			   list(base.getData().getQ().size(), base.getData().getQ());
			   list(base.getData().getR().size(), base.getData().getR()); 
			   list(base.getData().getS().size(), base.getData().getS());
			   list(base.getData().getT().size(), base.getData().getT()); 
			   list(base.getData().getU().size(), base.getData().getU());
		       list(base.getData().getW().size(), base.getData().getW()); 
		       list(base.getData().getX().size(), base.getData().getX()); 
		       list(base.getData().getY().size(), base.getData().getY());
		       list(base.getData().getZ().size(), base.getData().getZ());   	        
		       paraseData(list);
		       Log.v("text", "list    :  "+list.size());
                 }
				 else
				 {
              	     ToastUtils.showShort(map.get("info"));
		             finish();
				 }           
			}
			@Override
			public void onFailure(int i, Header[] headers, String s,
					Throwable throwable) {           
				ToastUtils.showShort("网络异常");
			}});
	}
	private RequestParams params() { 
		RequestParams params = new RequestParams();
		return params;
	}
	/**
	 * Appends the first size entries of list2 to the list field; callers pass list2.size(), so the
	 * whole group is copied, and a size of zero adds nothing.
	 */
	private void list(int size,ArrayList<CityBean> list2)
    {
    	if(size>0)
        {
        	for(int i=0;i<size;i++)
        	{
        		list.add(list2.get(i));
        	}
        }
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity registration made in onCreate.
		Application.getInstance().removeActivity(this);
	}
}
