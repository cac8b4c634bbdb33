/*
 * Edits the user's lifestyle profile with five single-choice spinners and two multi-choice dialogs
 * for favourite foods and places. onCreate builds the spinners from DataInitCache label lists,
 * then asks the server for the saved detail with backCode 1. The reply fills the ID fields,
 * spinner positions and summary texts. Spinner picks come back through selectId, dialog confirms
 * rewrite the comma-separated ID strings, and savePersonInfo sends every field; on a successful
 * save the screen shows a toast and closes.
 */
package com.pellatra.merry.activity.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.LifeAttentionRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.LifeAttentionVO;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.view.CustomerSpinner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活关注
 */
public class LifeAttentionActivity extends BaseActivity implements View.OnClickListener, HttpCallback,
		 CustomerSpinner.SelectCallBack {
 
	
	/**
	 * Each spinner reports picks through selectId with the code that initUI passes to setList (1
	 * to 5, in declaration order).
	 */
	private CustomerSpinner smoke_spinner,drink_spinner,job_spinner,
		buy_car_spinner,want_child_spinner;
	private TextView likeAddressView,likeEatView;
	/**
	 * IDs sent on save. They are 0 until the detail reply or a spinner pick sets them.
	 */
	private int smokeId,drinkId,jobId,buyCarId,wantChildId;
	/**
	 * Comma-separated IDs, such as "5,9," after a dialog confirm. They are null until the detail
	 * reply sets them.
	 */
	private String likeEatIds,likeAddressIds;
	/**
	 * Display text is built with a trailing comma, which is cut off before it is shown.
	 */
	String likeEatStr = "";
	String likeAddressStr = "";
	/**
	 * Checked flags for the food dialog. They are rebuilt each time the dialog opens, updated on
	 * every tap by likeEatListener, and read by the OK button.
	 */
	private boolean[] isChoooseArray; // 初始化状态（所有条目都未被选中）
	/**
	 * Checked flags for the place dialog, handled the same way as isChoooseArray but through
	 * likeAddressListener.
	 */
	private boolean[] trueArray; // 初始化状态（所有条目都未被选中）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lift_attention_layout);
		// initUI must run first because the detail reply writes into the views that initUI looks
		// up.
		initUI();
		loadDate();
	}
	private void loadDate() {
		// backCode 1 routes the reply to case 1 in onHttpSuccess.
		LifeAttentionRequest request= new LifeAttentionRequest(this, 1, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId",Cache.init(ctx).getUserId());
		request.start("PersonLifeDetail", R.string.in_loading, params);
	}
	private void initUI() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.save_view).setOnClickListener(this);
		findViewById(R.id.like_eat_layout).setOnClickListener(this);
		findViewById(R.id.like_address_layout).setOnClickListener(this);
		
		smoke_spinner = (CustomerSpinner) findViewById(R.id.smoke_spinner);
		drink_spinner = (CustomerSpinner) findViewById(R.id.drink_spinner);
		job_spinner = (CustomerSpinner) findViewById(R.id.job_spinner);
		buy_car_spinner = (CustomerSpinner) findViewById(R.id.buy_car_spinner);
		want_child_spinner = (CustomerSpinner) findViewById(R.id.want_child_spinner);
		likeEatView = (TextView) findViewById(R.id.like_eat_view);
		likeAddressView = (TextView) findViewById(R.id.like_address_view);
		// The code 1 to 5 comes back as backCode in selectId, which is how the single callback
		// tells the spinners apart.
		smoke_spinner.setList(DataInitCache.smokeList, this, 1);
		drink_spinner.setList(DataInitCache.drinkList, this, 2);
		job_spinner.setList(DataInitCache.jobList, this, 3);
		buy_car_spinner.setList(DataInitCache.buyCarList,this,4);
		want_child_spinner.setList(DataInitCache.wantChildList, this, 5);
		// Each adapter uses the same label list as the matching ID list. Spinner position i
		// therefore maps to ID list index i.
		ArrayAdapter<String> smokeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, DataInitCache.smokeList);
		ArrayAdapter<String> drinkAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, DataInitCache.drinkList);
		ArrayAdapter<String> jobAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, DataInitCache.jobList);
		ArrayAdapter<String> buyCarAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, DataInitCache.buyCarList);
		ArrayAdapter<String> wantChildAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, DataInitCache.wantChildList);
		smoke_spinner.setAdapter(smokeAdapter);
		drink_spinner.setAdapter(drinkAdapter);
		job_spinner.setAdapter(jobAdapter);
		buy_car_spinner.setAdapter(buyCarAdapter);
		want_child_spinner.setAdapter(wantChildAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		case R.id.back_view:
			finish();
			break;
		case R.id.save_view://保存
			savePersonInfo();
			break;
		case R.id.like_eat_layout:
			// Option i starts checked when its ID appears in likeEatIds. For example, "3,7,"
			// splits into ["3","7"] because split drops trailing empty strings, so the options
			// with IDs 3 and 7 open ticked.
			String[] likeEatArray = new String[DataInitCache.likeEatList.size()];
			isChoooseArray = new boolean[DataInitCache.likeEatList.size()];
			for(int i=0; i<likeEatArray.length; i++){
				if(!TextUtils.isEmpty(likeEatIds)){// null until the detail has loaded
					String[] likeEatIdArr = likeEatIds.split(",");
					for (String idNo : likeEatIdArr) {
						if (DataInitCache.likeEatIdList.get(i) == Integer.parseInt(idNo)) {
							isChoooseArray[i] = true;
						}
					}
				}
				likeEatArray[i] = DataInitCache.likeEatList.get(i);
			}
			AlertDialog.Builder builder = new  AlertDialog.Builder(ctx);
			builder.setTitle("喜欢的食物");

			// Taps go into isChoooseArray. Cancel leaves likeEatIds as it was, and the array is
			// rebuilt from likeEatIds on the next open.
			builder.setMultiChoiceItems(likeEatArray, isChoooseArray,
					likeEatListener);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both strings are rebuilt from the checked flags. If options with IDs
							// 5 and 9 are ticked, likeEatIds becomes "5,9," and the text is shown
							// without its last comma. If nothing is ticked, likeEatIds stays ""
							// and the label goes back to the prompt.
							likeEatIds = "";
							likeEatStr = "";
							for (int i = 0; i < isChoooseArray.length; i++) {
								
								if (isChoooseArray[i]) {
									likeEatIds += DataInitCache.likeEatIdList.get(i) + ",";
									likeEatStr += DataInitCache.likeEatList.get(i) + ",";
								} 
							}
							if(!"".equals(likeEatIds)){
								likeEatView.setText(likeEatStr.subSequence(0, likeEatStr.length()-1));

							}else{
								likeEatView.setText("请选择");
							}
						}
					});
			builder.setNegativeButton("取消", null);
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.like_address_layout:
			// Same flow as the food dialog, but it uses trueArray and the place lists.
			String[] likeAddressArray = new String[DataInitCache.likeAddressList.size()];
			trueArray = new boolean[DataInitCache.likeAddressList.size()];
			for(int i=0; i<likeAddressArray.length; i++){
				if(!TextUtils.isEmpty(likeAddressIds)){
					String[] likeAddressIdArr = likeAddressIds.split(",");
				
					for (String idNo : likeAddressIdArr) {
						if (DataInitCache.likeAddressIdList.get(i) == Integer.parseInt(idNo)) {
							trueArray[i] = true;
						}
					}
				}
				likeAddressArray[i] = DataInitCache.likeAddressList.get(i);
			}
			AlertDialog.Builder addressBuilder = new AlertDialog.Builder(ctx);
			addressBuilder.setTitle("喜欢的地方");
			addressBuilder.setMultiChoiceItems(likeAddressArray, trueArray, likeAddressListener);
			addressBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Rebuilt from scratch on every confirm. An empty selection leaves
					// likeAddressIds as "", and that empty string is what save sends.
					likeAddressIds = "";
					likeAddressStr = "";
					for (int i = 0; i < trueArray.length; i++) {
						if (trueArray[i]) {
							likeAddressIds += DataInitCache.likeAddressIdList.get(i) + ",";
							likeAddressStr += DataInitCache.likeAddressList.get(i) + ",";
						}
					}
					if(!"".equals(likeAddressIds)){
						likeAddressView.setText(likeAddressStr.subSequence(0, likeAddressStr.length()-1));
					}else{
						likeAddressView.setText("请选择");
					}
				}
			});
			addressBuilder.setNegativeButton("取消", null);
			AlertDialog addressDialog = addressBuilder.create();
			addressDialog.show();
			break;
		}
	}
	 // 复选框监听事件
    DialogInterface.OnMultiChoiceClickListener likeEatListener = new DialogInterface.OnMultiChoiceClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        	isChoooseArray[which] = isChecked;
        }
    };
    /**
     * Keeps trueArray in step with the place dialog's checkboxes.
     */
    DialogInterface.OnMultiChoiceClickListener likeAddressListener = new DialogInterface.OnMultiChoiceClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        	trueArray[which] = isChecked;
        }
    };
	@Override
	public void selectId(int backCode, int index) {
		switch (backCode) {
		case 1:
			
			smokeId = DataInitCache.smokeIdList.get(index);
			break;
		case 2:
			drinkId = DataInitCache.drinkIdList.get(index);
			break;
		case 3:
			jobId = DataInitCache.jobIdList.get(index);
			break;
		case 4:
			buyCarId = DataInitCache.buyCarIdList.get(index);
			break;
		case 5:
			wantChildId = DataInitCache.wantChildIdList.get(index);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		// Code 1 is the detail load from loadDate; LIFE_ATTENTION_CODE is the save from savePersonInfo.
		case 1:
			// The VO's smoke, drink, job, buyCar and wantChild values are IDs, not spinner
			// positions. getArrayIndex converts each one to a position.
			LifeAttentionVO vo = (LifeAttentionVO) data.getData();
			smokeId = vo.getSmoke();
			drinkId = vo.getDrink();
			jobId = vo.getJob();
			buyCarId = vo.getBuyCar();
			wantChildId = vo.getWantChild();
			likeEatIds = vo.getLikeEat();
			likeAddressIds = vo.getLikeAddress();
			smoke_spinner.setSelection(getArrayIndex(DataInitCache.smokeIdList, smokeId));
			drink_spinner.setSelection(getArrayIndex(DataInitCache.drinkIdList, drinkId));
			job_spinner.setSelection(getArrayIndex(DataInitCache.jobIdList, jobId));
			buy_car_spinner.setSelection(getArrayIndex(DataInitCache.buyCarIdList, buyCarId));
			want_child_spinner.setSelection(getArrayIndex(DataInitCache.wantChildIdList, wantChildId));
			
			// Both "0" and "" count as no choice, so the label keeps its layout text. The text
			// follows the server's ID order, so "7,3" lists the option with ID 7 first. IDs that
			// have no match add nothing.
			if(!"0".equals(likeEatIds) && !"".equals(likeEatIds)){
				String[] likeEatArray = likeEatIds.split(",");
				for(int i=0; i<likeEatArray.length; i++){
					for(int j=0; j<DataInitCache.likeEatIdList.size(); j++){
						if(Integer.parseInt(likeEatArray[i]) == DataInitCache.likeEatIdList.get(j)){
							likeEatStr += DataInitCache.likeEatList.get(j) + ",";
						}
					}
				}
				if(!"".equals(likeEatStr)){
					likeEatView.setText(likeEatStr.subSequence(0, likeEatStr.length()-1));
				}
			}
			// Same matching as for foods, but against the place ID list.
			if(!"0".equals(likeAddressIds) && !"".equals(likeAddressIds)){
				String[] likeAddressArray = likeAddressIds.split(",");
				for(int i=0; i<likeAddressArray.length; i++){
					for(int j=0; j<DataInitCache.likeAddressIdList.size(); j++){
						if(Integer.parseInt(likeAddressArray[i]) == DataInitCache.likeAddressIdList.get(j)){
							likeAddressStr += DataInitCache.likeAddressList.get(j) + ",";
						}
					}
				}
				if(!"".equals(likeAddressStr)){
					likeAddressView.setText(likeAddressStr.subSequence(0, likeAddressStr.length()-1));
				}
			}
			break;
		// Success of the save started in savePersonInfo.
		case DefaultRequest.LIFE_ATTENTION_CODE:
			MsgUtil.toast(ctx, "保存成功");
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Linear search that returns the first index holding id, or 0 when id is absent. With
	 * [10,20,30], id 20 gives 1 and id 99 gives 0, so an unknown ID selects the first option.
	 */
	private int getArrayIndex(List<Integer> list,int id){
		int index = 0;
		for(int i=0; i<list.size(); i++){
			if(list.get(i) == id){
				index = i;
				break;
			}
		}
		return index;
	}
	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// Both the load and the save show the server's description and leave the screen open.
		MsgUtil.toast(ctx, desc);
	}
	/**
	 * Sends whatever the fields hold at the moment, including values that were never loaded or
	 * picked.
	 */
	private void savePersonInfo() {
		DefaultRequest req = new DefaultRequest(this, DefaultRequest.LIFE_ATTENTION_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		params.put("smoke", smokeId);
		params.put("drink", drinkId);
		params.put("job", jobId);
		params.put("buyCar", buyCarId);
		// wantChildId is sent under the key "haveChild".
		params.put("haveChild", wantChildId);
		params.put("likeEat", likeEatIds);
		params.put("likeAddress", likeAddressIds);
		req.start("PersonLifeSave", R.string.in_loading, params);
	}
}
