/*
 * Shows the member's album in a grid whose last entry is a placeholder with id 0, and tapping it
 * offers the gallery or the camera. On creation the placeholder is added and the album is
 * requested with the member's own id on both sides. Each comma-separated URL in the reply is
 * inserted before the placeholder. A picked or captured image is read whole, Base64-encoded and
 * posted as a raw body, and the URL the server returns is inserted the same way. photoUri carries
 * the camera target from the picker dialog to onActivityResult.
 */
package com.pellatra.merry.activity.person;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.activity.person.adapter.GridAdapter;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.PicUploadRequest;
import com.pellatra.merry.http.RelationShipDetailRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.PersonPhotoVO;
import com.pellatra.merry.http.response.RelationShipDetailVO;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.util.SDCardUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的相册: the member's photos, the last item (id 0) adds one from the gallery or the camera.
 */
public class PersonPhotosActivity extends BaseActivity implements View.OnClickListener, HttpCallback,
		AdapterView.OnItemClickListener {

	/**
	 * Request codes passed to startActivityForResult and told apart in onActivityResult.
	 */
	private static final int PHOTO_FROM_SDCARD = 6;
	private static final int PHOTO_FROM_CAMERA = 7;
	/**
	 * Shared with GridAdapter. The placeholder must stay last, because addPhoto inserts at size
	 * minus one and onItemClick treats id 0 as the add action.
	 */
	private List<PersonPhotoVO> list = new ArrayList<PersonPhotoVO>();
	private GridAdapter adapter;
	/**
	 * For the camera it is set before capture starts; for the gallery it is replaced by the
	 * returned data.
	 */
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_photos_layout);
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		// The placeholder is added before loading, so the add item shows while the request runs.
		list.add(new PersonPhotoVO());
		adapter = new GridAdapter(this, list);
		GridView gridView = (GridView) findViewById(R.id.photoGridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		loadData();
	}

	private void loadData() {
		RelationShipDetailRequest request = new RelationShipDetailRequest(this, RelationShipDetailRequest.RELATION_SHIP_DETAIL_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		// The own id on both sides makes the detail returned the member's own.
		params.put("otherUserId", Cache.init(ctx).getUserId());
		request.start("RelationshipDetail", R.string.in_loading, params);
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
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the placeholder reacts; taps on photos do nothing.
		if (list.get(position).getId() == 0) {
			showImgSourcePicker();
		}
	}

	private void showImgSourcePicker() {
		final CharSequence[] items = { "相册", "拍照" };
		new AlertDialog.Builder(ctx).setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// item is the index into items, so 0 is the gallery and 1 the camera.
						if (item == 0) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, PHOTO_FROM_SDCARD);
						} else if (SDCardUtil.isExsitSd()) {
							// the camera writes the picture to a new MediaStore row
							photoUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							startActivityForResult(intent, PHOTO_FROM_CAMERA);
						} else {
							MsgUtil.toast(ctx, "抱歉~您的手机还没有插入SD卡");
						}
					}
				}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture uploads nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PHOTO_FROM_SDCARD) {
			// For the camera the Uri created before capture is kept, because the picture was
			// written there.
			photoUri = data == null ? null : data.getData();
		}
		// A null Uri and a failed read both end in the same toast.
		String picStr = photoUri == null ? null : getPicStr(photoUri);
		if (picStr == null) {
			MsgUtil.toast(ctx, "选择图片失败");
			return;
		}
		// "2##<userId>##<base64>": type 2 adds the picture to the album (1 is the head icon)
		PicUploadRequest request = new PicUploadRequest(this, PicUploadRequest.PIC_UPLOAD_CODE, this);
		request.setNormal(false);
		request.setBody("2##" + Cache.init(ctx).getUserId() + "##" + picStr);
		// Params are null because the data travels in the body set above.
		request.start("upload.php", R.string.upload_str, null);
	}

	private String getPicStr(Uri uri) {
		try {
			// Copies in 1024-byte chunks, so the whole image sits in memory before encoding.
			// Base64 adds about a third, so a 3 MB photo becomes a string of about 4 MB.
			InputStream is = getContentResolver().openInputStream(uri);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int len;
			while ((len = is.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			is.close();
			// NO_WRAP keeps the string on one line, so no line breaks enter the ## separated body.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds a photo before the add item; its id is its place, counted from 1.
	 */
	private void addPhoto(String url) {
		PersonPhotoVO vo = new PersonPhotoVO();
		// With only the placeholder the size is 1, so the first photo gets id 1 at index 0 and the
		// next gets id 2 at index 1, while the placeholder stays last with id 0.
		vo.setId(list.size());
		vo.setIcon(url);
		list.add(list.size() - 1, vo);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case RelationShipDetailRequest.RELATION_SHIP_DETAIL_CODE:
			RelationShipDetailVO vo = (RelationShipDetailVO) data.getData();
			// A missing or empty list leaves just the placeholder.
			if (vo != null && !TextUtils.isEmpty(vo.getPhoteDetail())) {
				for (String url : vo.getPhoteDetail().split(",")) {
					addPhoto(url);
				}
			}
			// Notified once after the loop, so the grid redraws a single time.
			adapter.notifyDataSetChanged();
			break;
		case PicUploadRequest.PIC_UPLOAD_CODE:
			// The reply data's string form is taken as the new picture's URL.
			addPhoto(data.getData().toString());
			adapter.notifyDataSetChanged();
			MsgUtil.toast(ctx, "上传成功!");
			break;
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// Load and upload errors both end here as a toast.
		MsgUtil.toast(ctx, desc);
	}
}
