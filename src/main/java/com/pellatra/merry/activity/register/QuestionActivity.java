/*
 * Walks the user through four multiple-choice questions, one screen per step, with the step number
 * taken from the "index" extra. Each option is shown as a row built from a list in DataInitCache,
 * and each row is paired with an id from a matching id list. Tapping a row stores that id in one
 * of four answer fields. On steps 0 to 2 it then starts the question action with index+1 and all
 * four answers in the extras, and closes this screen. On step 3 it sends all answers, with the
 * cached user id, to the server, and a successful save opens the home tab screen.
 */
package com.pellatra.merry.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.util.MsgUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 回答问题
 *
 */
public class QuestionActivity extends BaseActivity implements HttpCallback{
		
	/**
	 * Extras this screen was started with; goPage writes the next index and every answer into it
	 * and passes it on, creating it if none were given.
	 */
	private Bundle mBundle;
	/**
	 * Zero-based step, 0 to 3; it picks the question text, the head image and the option list that
	 * addLayout shows.
	 */
	private int index;
	/**
	 * Chosen answer ids; each stays 0 until its step is answered or a value arrives in the extras.
	 */
	private int educatId;
	private int marryId;
	private int hourseId;
	private int buyCarId;
	/**
	 * One head image per step, indexed by index, so index must stay within these four entries.
	 */
	private int[] girls = {R.drawable.girl_first,R.drawable.girl_second,R.drawable.girl_third,R.drawable.girl_fouth};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_layout);
		// initUI must run first, because it reads index, and addLayout switches on index.
		initUI();
		addLayout();
	}
	
	private void initUI(){
		TextView titleView = (TextView) findViewById(R.id.title_view);
		ImageView headView = (ImageView) findViewById(R.id.head_view);
		TextView questionView = (TextView) findViewById(R.id.question_view);
		String[] questionsArry = ctx.getResources().getStringArray(R.array.questionsArray);
		mBundle = getIntent().getExtras();
		// Without extras, index stays 0 and the title and question keep their layout text, but the
		// head image below is still set.
		if(mBundle!=null){
			index = mBundle.getInt("index",0);
			// getInt without a default gives 0 for a missing key, as on the first step when only
			// "index" is passed.
			educatId = mBundle.getInt("educatId");
			marryId = mBundle.getInt("marryId");
			hourseId = mBundle.getInt("hourseId");
			buyCarId = mBundle.getInt("buyCarId");
			// Shows the step 1-based: index 2 gives "(3/4)".
			titleView.setText("回答问题("+(index+1)+"/4)");
			questionView.setText(questionsArry[index]);
		}
		System.out.println("====index=>>>>>>"+index);
		headView.setBackgroundResource(girls[index]);
	}
	
	/**
	 * 
	 * 添加动态布局
	 */
	private void addLayout(){
		LinearLayout addLayout = (LinearLayout) findViewById(R.id.add_layout);
		LayoutInflater factory = LayoutInflater.from(this);
		// Step 0 lists marryList, step 1 hourseList, step 2 buyCarList and step 3 educatList; each
		// click fills the matching answer field.
		switch (index) {
		case 0:
			for(int i=0;i<DataInitCache.marryList.size();i++){
				final View view = factory.inflate(R.layout.question_item_layout, null);
				TextView contentView = (TextView) view.findViewById(R.id.content_view);
				TextView numberView = (TextView) view.findViewById(R.id.number_view);
				// The row's id is its list position, so a click can look up the id list by
				// position: the third row has id 2 and reads marryIdList.get(2), which needs both
				// lists in the same order.
				view.setId(i);
				// Evaluated left to right, so i+1 is added before the string join: i=0 shows "1".
				numberView.setText(i+1+"");
				contentView.setText(DataInitCache.marryList.get(i));
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						System.out.println("######view.getId()######"+view.getId());
						// view is the captured row, so getId() returns the position set above.
						marryId = DataInitCache.marryIdList.get(view.getId());
						goPage();
					}
				});
				addLayout.addView(view);
			}
			break;
		case 1:
			for(int i=0;i<DataInitCache.hourseList.size();i++){
				final View view = factory.inflate(R.layout.question_item_layout, null);
				TextView contentView = (TextView) view.findViewById(R.id.content_view);
				TextView numberView = (TextView) view.findViewById(R.id.number_view);
				numberView.setText(i+1+"");
				contentView.setText(DataInitCache.hourseList.get(i));
				view.setId(i);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hourseId = DataInitCache.hourseIdList.get(view.getId());
						goPage();
					}
				});
				addLayout.addView(view);
			}
			break;
		case 2:
			for(int i=0;i<DataInitCache.buyCarList.size();i++){
				final View view = factory.inflate(R.layout.question_item_layout, null);
				TextView contentView = (TextView) view.findViewById(R.id.content_view);
				TextView numberView = (TextView) view.findViewById(R.id.number_view);
				numberView.setText(i+1+"");
				contentView.setText(DataInitCache.buyCarList.get(i));
				view.setId(i);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						buyCarId = DataInitCache.buyCarIdList.get(view.getId());
						goPage();
					}
				});
				addLayout.addView(view);
			}
			break;
		case 3:
			for(int i=0;i<DataInitCache.educatList.size();i++){
				final View view = factory.inflate(R.layout.question_item_layout, null);
				TextView contentView = (TextView) view.findViewById(R.id.content_view);
				TextView numberView = (TextView) view.findViewById(R.id.number_view);
				numberView.setText(i+1+"");
				contentView.setText(DataInitCache.educatList.get(i));
				view.setId(i);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						educatId = DataInitCache.educatIdList.get(view.getId());
						goPage();
					}
				});
				addLayout.addView(view);
			}
			break;
		// Any other index adds no rows.
		default:
			break;
		}
	}
	
	private void goPage(){
		// Step 3 is the last one, so the answers are saved instead of moving on.
		if(index == 3){
			//保存信息
			savePersonInfo();
		}else{
			Intent intent = new Intent("activity.newly.merry.questionactivity");
			if (mBundle == null) {// started without extras
				mBundle = new Bundle();
			}
			// Every answer collected so far is written again, so the next step receives them all.
			mBundle.putInt("index", index+1);
			mBundle.putInt("educatId", educatId);
			mBundle.putInt("marryId", marryId);
			mBundle.putInt("hourseId", hourseId);
			mBundle.putInt("buyCarId", buyCarId);
			intent.putExtras(mBundle);
			startActivity(intent);
			// Called right after startActivity so the slide-left animation applies to this switch.
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			// Closing this step means Back does not return to an earlier question.
			finish();
		}
	}
	
	/**
	 * 
	 * 保存个人信息
	 */
	private void savePersonInfo(){
		// The request code must match the case in onHttpSuccess, or a successful save leads
		// nowhere.
		DefaultRequest request = new DefaultRequest(this, DefaultRequest.SAVE_PERSON_INFO_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		// Server field names differ from the field names here, e.g. hourseId is sent as
		// houseStatus.
		params.put("userId", Cache.init(ctx).getUserId());
		params.put("education", educatId);
		params.put("maritalStatus", marryId);
		params.put("houseStatus", hourseId);
		params.put("carStatus", buyCarId);
		System.out.println("=======educatId==>>>>>>"+educatId);
		System.out.println("=======marryId==>>>>>>"+marryId);
		System.out.println("=======hourseId==>>>>>>"+hourseId);
		System.out.println("=======buyCarId==>>>>>>"+buyCarId);
		// The result comes back through onHttpSuccess or onHttpError with the request code given
		// above.
		request.start("PersonInfoSave",
				R.string.in_loading, params);
	}
	
	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// Only the save code is handled; other codes do nothing.
		switch (backCode) {
		case DefaultRequest.SAVE_PERSON_INFO_CODE:
			MsgUtil.toast(ctx, "保存成功");
			Intent intent = new Intent("activity.newly.merry.hometabhostactivity");
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// Shows the server's description; the screen stays open, so tapping an option on step 3
		// sends the save again.
		MsgUtil.toast(ctx, desc);
	}
}
