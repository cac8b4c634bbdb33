/*
 * Loads the user's mate standard with MateStandard, shows it in six spinners and three text rows,
 * and saves every value with MateStandardSave. Spinners report list positions through selectId,
 * which turns them into the matching ids from DataInitCache. The dialogs write age and the area
 * codes directly, and showText redraws the three text rows from these fields. The load and save
 * replies share onHttpSuccess and are told apart by backCode.
 */
package com.pellatra.merry.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.AreaCache;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.http.ChooseSouseStandardRequest;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.ChooseSouseStandarVO;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.view.AreaDialog;
import com.pellatra.merry.view.CustomerSpinner;
import com.pellatra.merry.view.HeightDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 择偶条件
 */
public class ChooseSpouseActivity extends BaseActivity implements View.OnClickListener, HttpCallback,
		CustomerSpinner.SelectCallBack {

	/** Codes 1 education, 2 body, 3 job, 4 nation, 5 smoke, 6 drink in selectId. */
	private CustomerSpinner educationSpinner, bodySpinner, jobSpinner, nationSpinner, smokeSpinner, drinkSpinner;
	private TextView ageView, addressView, oldAddressView;
	/**
	 * Ids sent on save; each stays 0 until the load reply or a spinner pick sets it.
	 */
	private int educationId, bodyId, jobId, nationId, smokeId, drinkId;
	/** The standard keeps one age, the youngest (0: no limit); HeightDialog's upper end is not kept. */
	private int age;
	/**
	 * Province and city codes for the present place (now) and the native place (old), as taken and
	 * shown by AreaDialog and AreaCache.
	 */
	private int nowPro, nowCity, oldPro, oldCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_spouse_standard_layout);
		initUI();
		loadData();
	}

	private void initUI() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.save_view).setOnClickListener(this);
		findViewById(R.id.age_layout).setOnClickListener(this);
		findViewById(R.id.address_layout).setOnClickListener(this);
		findViewById(R.id.old_layout).setOnClickListener(this);
		ageView = (TextView) findViewById(R.id.age_view);
		addressView = (TextView) findViewById(R.id.address_view);
		oldAddressView = (TextView) findViewById(R.id.old_address_view);
		educationSpinner = CustomerSpinner.init(this, R.id.education_spinner, DataInitCache.educatList, this, 1);
		bodySpinner = CustomerSpinner.init(this, R.id.body_spinner, DataInitCache.bodyList, this, 2);
		jobSpinner = CustomerSpinner.init(this, R.id.job_spinner, DataInitCache.jobList, this, 3);
		nationSpinner = CustomerSpinner.init(this, R.id.nation_spinner, DataInitCache.nationList, this, 4);
		smokeSpinner = CustomerSpinner.init(this, R.id.smoke_spinner, DataInitCache.smokeList, this, 5);
		drinkSpinner = CustomerSpinner.init(this, R.id.drink_spinner, DataInitCache.drinkList, this, 6);
	}

	private void loadData() {
		ChooseSouseStandardRequest request = new ChooseSouseStandardRequest(this,
				ChooseSouseStandardRequest.CHOOSE_SOUSE_STANDARD_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		request.start("MateStandard", R.string.in_loading, params);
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
		case R.id.age_layout:
			// The dialog opens at the current age with an upper end of 0, and only ageBegin is
			// kept from its answer.
			new HeightDialog(ctx, age, 0, new HeightDialog.HeightChooseListener() {
				public void onChooseaAge(int ageBegin, int ageEnd) {
					age = ageBegin;
					showText();
				}
			}).show();
			break;
		case R.id.address_layout:// 所在地
			new AreaDialog(ctx, nowPro, nowCity, new AreaDialog.AreaChooseListener() {
				public void onChoose(int pId, int cId) {
					nowPro = pId;
					nowCity = cId;
					showText();
				}
			}).show();
			break;
		case R.id.old_layout:// 籍贯
			new AreaDialog(ctx, oldPro, oldCity, new AreaDialog.AreaChooseListener() {
				public void onChoose(int pId, int cId) {
					oldPro = pId;
					oldCity = cId;
					showText();
				}
			}).show();
			break;
		case R.id.save_view:
			saveStandard();
			break;
		}
	}

	private void showText() {
		// For example, age 25 shows 25岁以上.
		ageView.setText(age == 0 ? "不限" : age + "岁以上");
		AreaCache area = AreaCache.init(ctx);
		addressView.setText(area.getPArea(nowPro) + " " + area.getCArea(nowPro, nowCity));
		oldAddressView.setText(area.getPArea(oldPro) + " " + area.getCArea(oldPro, oldCity));
	}

	@Override
	public void selectId(int backCode, int index) {
		switch (backCode) {
		case 1:
			// index is a spinner position; each id list lines up with the label list given to
			// CustomerSpinner.init, so position n of educatList maps to entry n of educatIdList.
			educationId = DataInitCache.educatIdList.get(index);
			break;
		case 2:
			bodyId = DataInitCache.bodyIdList.get(index);
			break;
		case 3:
			jobId = DataInitCache.jobIdList.get(index);
			break;
		case 4:
			nationId = DataInitCache.nationIdList.get(index);
			break;
		case 5:
			smokeId = DataInitCache.smokeIdList.get(index);
			break;
		case 6:
			drinkId = DataInitCache.drinkIdList.get(index);
			break;
		}
	}

	private void saveStandard() {
		DefaultRequest req = new DefaultRequest(this, DefaultRequest.SAVE_MATING_PREFERENCE_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		// Every field is sent, so any field never loaded or picked goes as 0.
		params.put("age", age);
		params.put("education", educationId);
		params.put("body", bodyId);
		params.put("job", jobId);
		params.put("nation", nationId);
		params.put("smoke", smokeId);
		params.put("drink", drinkId);
		params.put("pcode", nowPro);
		params.put("ccode", nowCity);
		params.put("oldPcode", oldPro);
		params.put("oldCcode", oldCity);
		req.start("MateStandardSave", R.string.sub_str, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case ChooseSouseStandardRequest.CHOOSE_SOUSE_STANDARD_CODE:
			ChooseSouseStandarVO vo = (ChooseSouseStandarVO) data.getData();
			// An empty reply leaves every field at 0 and the rows as the layout shows them.
			if (vo == null) {
				break;
			}
			age = vo.getAge();
			educationId = vo.getEducation();
			bodyId = vo.getBody();
			jobId = vo.getJob();
			nationId = vo.getNation();
			smokeId = vo.getSmoke();
			drinkId = vo.getDrink();
			nowPro = vo.getNowPro();
			nowCity = vo.getNowCity();
			oldPro = vo.getOldPro();
			oldCity = vo.getOldCity();
			// indexOf gives -1 for an id missing from the list; Math.max turns that into position
			// 0, the first entry.
			educationSpinner.setSelection(Math.max(DataInitCache.educatIdList.indexOf(educationId), 0));
			bodySpinner.setSelection(Math.max(DataInitCache.bodyIdList.indexOf(bodyId), 0));
			jobSpinner.setSelection(Math.max(DataInitCache.jobIdList.indexOf(jobId), 0));
			nationSpinner.setSelection(Math.max(DataInitCache.nationIdList.indexOf(nationId), 0));
			smokeSpinner.setSelection(Math.max(DataInitCache.smokeIdList.indexOf(smokeId), 0));
			drinkSpinner.setSelection(Math.max(DataInitCache.drinkIdList.indexOf(drinkId), 0));
			showText();
			break;
		case DefaultRequest.SAVE_MATING_PREFERENCE_CODE:
			MsgUtil.toast(ctx, "保存成功");
			// The screen closes only after the server confirms; an error keeps it open with the
			// server's message.
			finish();
			break;
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(ctx, desc);
	}
}
