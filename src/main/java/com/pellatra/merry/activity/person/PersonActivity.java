/*
 * Shows the signed-in user's profile screen, opens other screens by intent action, and lets the
 * user replace the profile picture. Each time the screen comes back, onResume fills the name, sex
 * icon, badge images and avatar from Cache. Tapping the avatar offers the gallery or the camera,
 * and either result goes through doPhoto, which turns the Uri into a file path and hands it to a
 * crop activity. The crop result reaches showPhoto, which shows the bitmap, Base64-encodes a file
 * from external storage and posts it with PicUploadRequest. onHttpSuccess then stores the returned
 * URL as the icon path, and photoUri is kept in the saved state so that a camera result still
 * finds it if the activity is recreated.
 */
package com.pellatra.merry.activity.person;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.PicUploadRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.util.FileUtil;
import com.pellatra.merry.util.ImgUtil;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.util.SDCardUtil;
import com.pellatra.merry.view.RoundedImageView;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class PersonActivity extends BaseActivity implements View.OnClickListener,
		HttpCallback {
	/**
	 * Starts true so that onResume builds the views. Tapping the avatar turns it false, and
	 * nothing in this class sets it back, so later resumes keep the picked picture instead of
	 * reloading the cached icon path.
	 */
	private boolean isRefresh = true;
	/**
	 * Holds either the camera's MediaStore row or the picked gallery Uri from the moment the
	 * picker starts until doPhoto reads it.
	 */
	private Uri photoUri;
	private ImageView zsView, highView, bjView, citystarView;
	private RoundedImageView iconView;

	/**
	 * Request codes for startActivityForResult. onActivityResult dispatches on them, so they must
	 * stay distinct.
	 */
	private static final int PHOTO_FROM_SDCARD = 6;
	private static final int PHOTO_FROM_CAMERA = 7;
	private static final int PHOTO_CUT = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_layout);
		if (savedInstanceState != null) {// the camera's row, kept while the camera ran
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		// This activity is not finished here, so it stays below the login screen in the back
		// stack.
		if (!Cache.getCache().isLogin()) {
			intent = new Intent("activity.newly.merry.loginactivity");
			startActivity(intent);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh) {
			iniUI();
		}
		// Power is a comma-separated list of integers; for example "1,3" lights bjView and
		// highView. Values other than 1 to 4 are ignored, and each token must parse as an integer.
		// The badge views must already be set by iniUI.
		if (Cache.init(ctx).getPower() != null) {
			String[] power = Cache.init(ctx).getPower().split(",");
			for (int i = 0; i < power.length; i++) {
				int p = Integer.valueOf(power[i]);
				if (p == 3) {
					highView.setBackgroundResource(R.drawable.high_logo_light);
				}
				if (p == 2) {
					zsView.setBackgroundResource(R.drawable.zs_logo_light);
				}
				if (p == 1) {
					bjView.setBackgroundResource(R.drawable.bj_logo_light);
				}
				if (p == 4) {
					citystarView
							.setBackgroundResource(R.drawable.citystar_logo_light);
				}
			}
		}
		((TextView) findViewById(R.id.id_view)).setText("ID：" + Cache.init(context).getUserId());
	}

	/**
	 * A sex value other than 0 or 1 leaves the name text and sex icon untouched. An empty user
	 * name falls back to a default text chosen by sex.
	 */
	private void iniUI() {
		// 设置昵称和性别
		int sex = Cache.init(ctx).getSex();
		ImageView sexView = (ImageView) findViewById(R.id.sex_view);
		if (sex == 0) {
			sexView.setBackgroundResource(R.drawable.man_logo);
			((TextView) findViewById(R.id.name_view)).setText(TextUtils
					.isEmpty(Cache.init(ctx).getUserName()) ? "我是帅哥"
					: Cache.init(ctx).getUserName());
		} else if (sex == 1) {
			sexView.setBackgroundResource(R.drawable.woman_logo);
			((TextView) findViewById(R.id.name_view)).setText(TextUtils
					.isEmpty(Cache.init(ctx).getUserName()) ? "我是美女"
					: Cache.init(ctx).getUserName());
		}
		// 设置视图
		findViewById(R.id.back_view).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.about_layout).setOnClickListener(this);
		findViewById(R.id.heart_layout).setOnClickListener(this);
		findViewById(R.id.logout_layout).setOnClickListener(this);
		findViewById(R.id.photo_layout).setOnClickListener(this);
		findViewById(R.id.info_layout).setOnClickListener(this);
		findViewById(R.id.detail_info_layout).setOnClickListener(this);
		findViewById(R.id.password_layout).setOnClickListener(this);
		findViewById(R.id.clean_layout).setOnClickListener(this);
		findViewById(R.id.life_attention_layout).setOnClickListener(this);
		findViewById(R.id.intriest_layout).setOnClickListener(this);
		findViewById(R.id.zr_rule_layout).setOnClickListener(this);
		findViewById(R.id.money_layout).setOnClickListener(this);
		findViewById(R.id.click_view).setOnClickListener(this);
		highView = (ImageView) findViewById(R.id.high_view);
		zsView = (ImageView) findViewById(R.id.zs_view);
		bjView = (ImageView) findViewById(R.id.bj_view);
		citystarView = (ImageView) findViewById(R.id.citystar_view);
		iconView = (RoundedImageView) findViewById(R.id.icon_view);
		iconView.setOnClickListener(this);
		// 设置头像
		if (iconView != null) {
			Cache cache = Cache.init(ctx); 
			String path = cache.getIconPath();
			// Loads the cached icon path, and ImgUtil.getOptions is given user_default.
			ImageLoader.getInstance().displayImage(path, iconView,
					ImgUtil.getOptions(R.drawable.user_default));
		}
	}

	@Override
	public void onClick(View v) {
		// Starts with an action-less Intent. Cases that open no screen leave the action null, so
		// the check after the switch skips startActivity.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		case R.id.icon_view:
			// Keeps the next onResume, after the picker or crop screen returns, from replacing the
			// new picture with the cached icon.
			isRefresh = false;
			showImgSourcePicker();
			break;
		case R.id.detail_info_layout:
			intent = new Intent("activity.newly.merry.persondetailinfoactivity");
			break;
		case R.id.heart_layout:
			intent = new Intent("activity.newly.merry.heartoutroactivity");
			break;
		case R.id.click_view:
			intent = new Intent("activity.newly.merry.serveractivity");
			break;
		case R.id.photo_layout:
			intent = new Intent("activity.newly.merry.personphotosactivity");
			break;
		case R.id.info_layout:
			intent = new Intent("activity.newly.merry.personinfoactivity");
			break;
		case R.id.zr_rule_layout:
			intent = new Intent("activity.newly.merry.choosespouseactivity");
			break;
		case R.id.life_attention_layout:
			intent = new Intent("activity.newly.merry.lifeattentiionactivity");
			break;
		case R.id.intriest_layout:
			intent = new Intent("activity.newly.merry.habbiesinterestsactivity");
			break;
		case R.id.password_layout:
			intent = new Intent("activity.newly.merry.passwordupdateactivity");
			break;
		case R.id.money_layout:
			intent = new Intent("activity.newly.merry.moneyinfoactivity");
			break;
		case R.id.clean_layout:
			// Clears the image loader's disc and memory caches, then deletes the app's picture
			// folder under the SD path.
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			String path = SDCardUtil.getSdPath(ctx) + "NEW_MERRY/PIC/";
			File file = new File(path);
			if (file.exists()) {
				FileUtil.deleteFile(file);
			}
			MsgUtil.toast(ctx, "缓存清理完成");
			break;
		case R.id.about_layout:
			intent = new Intent("activity.newly.merry.aboutusactivity");
			break;
		case R.id.logout_layout:
			showLogoutAlert();
			break;
		default:
			break;
		}
		if (intent.getAction() != null) {
			startActivity(intent);
		}
	}

	private void showLogoutAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The custom layout is set on the dialog's window after show(), and both buttons are
		// looked up in that window.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.logout_dialog_layout);
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				// Clears both caches, opens login, and finishes this activity so that Back cannot
				// return to the signed-out profile.
				Cache.init(ctx).clearCache();
				Cache.init(ctx).clearDataCache();
				intent = new Intent("activity.newly.merry.loginactivity");
				startActivity(intent);
				finish();
			}
		});
		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	private void showImgSourcePicker() {
		final CharSequence[] items = { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(ctx).setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Item 0 is "相册" (album), which picks an image through ACTION_GET_CONTENT.
						// Any other item is "拍照" (take photo), which uses the camera.
						if (item == 0) {
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, PHOTO_FROM_SDCARD);
						} else {
							if (SDCardUtil.isExsitSd()) {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								ContentValues values = new ContentValues();
								// Inserts an empty MediaStore row that the camera fills through
								// EXTRA_OUTPUT. The camera's result intent is not used for the
								// picture, so this field carries the target to doPhoto.
								photoUri = ctx.getContentResolver().insert(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										photoUri);
								startActivityForResult(intent,
										PHOTO_FROM_CAMERA);
							} else {
								MsgUtil.toast(ctx,
										"抱歉~您的手机还没有插入SD卡");
							}
						}
					}
				}).create();
		dlg.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Cancelled results are ignored, and photoUri keeps its last value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_FROM_SDCARD: // 来自相册
				doPhoto(PHOTO_FROM_SDCARD, intent);
				break;
			case PHOTO_FROM_CAMERA: // 来自相机
				doPhoto(PHOTO_FROM_CAMERA, intent);
				break;
			case PHOTO_CUT:
				showPhoto(intent);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@SuppressLint("NewApi")
	private void doPhoto(int requestCode, Intent data) {
		// Only the gallery path takes its Uri from the result data. The camera path uses the field
		// set in showImgSourcePicker or restored in onCreate.
		if (requestCode == PHOTO_FROM_SDCARD) {
			if (data == null) {
				MsgUtil.toast(ctx, "选择图片失败");
				return;
			} else {
				photoUri = data.getData();
				if (photoUri == null) {
					MsgUtil.toast(ctx, "选择图片失败");
					return;
				}
			}
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		int columnIndex;
		ContentResolver cr = ctx.getContentResolver();
		Cursor cursor;
		// 4.4 及以上的文档 Uri 需按 id 查询
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isMediaDocument(photoUri)) {
			String wholeID = DocumentsContract.getDocumentId(photoUri);
			String id = wholeID.split(":")[1];
			String sel = MediaStore.Images.Media._ID + "=?";
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, sel,
					new String[] { id }, null);
			columnIndex = cursor.getColumnIndex(projection[0]);
		} else {
			// A file Uri gives no cursor
			cursor = cr.query(photoUri, projection, null, null, null);
			columnIndex = cursor == null ? -1 : cursor.getColumnIndex(projection[0]);
		}
		// With no cursor the method returns without any message.
		if (cursor != null) {
			// An empty cursor or one without the column gives no path
			String picPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			if (picPath == null) {
				MsgUtil.toast(ctx, "选择图片失败");
			} else {
				// The real file path is wrapped as a file Uri for the crop activity.
				startPhotoZoom(Uri.fromFile(new File(picPath)));
			}
		}
	}

	/**
	 * True only when the Uri's authority is the media documents provider.
	 */
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri
				.getAuthority());
	}

	@SuppressLint("DefaultLocale")
	private void showPhoto(Intent data) {
		Bitmap photo = null;
		// This local shadows the field. If a Uri is present, it is decoded as a file path.
		Uri photoUri = data.getData();
		if (photoUri != null) {
			photo = BitmapFactory.decodeFile(photoUri.getPath());
		}
		// Falls back to the "data" extra, which startPhotoZoom requests with return-data.
		if (photo == null) {
			Bundle extra = data.getExtras();
			if (extra != null) {
				photo = (Bitmap) extra.get("data");
			}
			if (photo == null) {
				MsgUtil.toast(ctx, "选择图片失败");
				return;
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		}
		iconView.setBackgroundDrawable(null);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconView.setImageBitmap(photo);
		// The bitmap is passed to FileUtil, and getPicStr then reads a fixed file under external
		// storage for the upload.
		FileUtil.saveBimapToSdCard(photo);
		String picStr = getPicStr();
		if (picStr == null) {
			MsgUtil.toast(ctx, "选择图片失败");
			return;
		}
		// The body is "1##<userId>##<base64>".
		sendPicUploadRequest("1##" + Cache.init(ctx).getUserId() + "##" + picStr);
	}

	private void sendPicUploadRequest(String params) {
		// PIC_UPLOAD_CODE is the backCode that onHttpSuccess handles.
		PicUploadRequest request = new PicUploadRequest(this, PicUploadRequest.PIC_UPLOAD_CODE, this);
		request.setNormal(false);
		request.setBody(params);
		// Posts the body to "upload.php", and the result arrives in onHttpSuccess or onHttpError.
		request.start("upload.php", R.string.upload_str, null);
	}

	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// Asks the crop activity to return the bitmap in the "data" extra, which showPhoto reads.
		intent.putExtra("return-data", true);
		// 取消人脸识别
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_CUT);
	}

	/**
	 * Reads the file in 1024-byte chunks into memory and returns NO_WRAP Base64, which has no line
	 * breaks. Returns null if reading throws, for example when the file does not exist.
	 */
	private String getPicStr() {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/temple/temp.jpg");
		if (file != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				InputStream is = new FileInputStream(file);
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					out.write(bytes, 0, len);
				}
				is.close();
				return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case PicUploadRequest.PIC_UPLOAD_CODE:
			// The response data's string form is the uploaded icon's URL, which becomes the new
			// icon path.
			String url = data.getData().toString();
			System.out.println("==========url===========>>>>>>>>>>>>>>>>>"
					+ url);
			// Copies the uploaded file into the image loader's cache directory under the name this
			// generator gives the URL. A disc cache that uses the same naming can then show the
			// new icon without downloading it.
			HashCodeFileNameGenerator md5Gen = new HashCodeFileNameGenerator();
			String fileName = md5Gen.generate(url);
			String filePath = StorageUtils.getCacheDirectory(this).getPath();
			File file = new File(SDCardUtil.getSdPath(ctx)
					+ "temple/temp.jpg");
			FileUtil.copy(file, filePath, fileName);
			Cache.init(ctx).setIconPath(url);
			MsgUtil.toast(ctx, "上传成功!");
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// Every failure, whatever its backCode, only shows the description as a toast.
		MsgUtil.toast(ctx, desc);
	}
}
