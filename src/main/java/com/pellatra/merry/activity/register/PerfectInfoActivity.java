/*
 * Lets a new user set a head photo taken by the camera or picked from a gallery. A click launches
 * the camera or a content picker. onActivityResult hands the result to doPhoto, which resolves the
 * Uri to a file path through the media store and starts a square crop. The crop result reaches
 * showPhoto, which shows the bitmap, saves it via FileUtil, reads the file under external storage
 * temple/temp.jpg back as Base64 and uploads it with the user id. On upload success the local file
 * is copied into the image loader's cache, the URL is cached and the app goes home. photoUri links
 * the camera launch to its result and survives recreation through the saved state.
 */
package com.pellatra.merry.activity.register;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.PicUploadRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.util.FileUtil;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.util.SDCardUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class PerfectInfoActivity extends BaseActivity implements
        View.OnClickListener, HttpCallback {
    /**
     * Request codes that onActivityResult uses to tell gallery, camera and crop results apart.
     */
    private static final int PHOTO_FROM_SDCARD = 6;
    private static final int PHOTO_FROM_CAMERA = 7;
    private static final int PHOTO_CUT = 8;
    private ImageView headView;
    /**
     * Becomes true only in onHttpSuccess; until then the back view refuses to leave.
     */
    private boolean isSuccessUpload;
    /**
     * For the camera, the media-store row created before launch; for the gallery, replaced by the
     * picked Uri.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfect_info_activity_layout);
        if (savedInstanceState != null) {// the camera's row, kept while the camera ran
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        findViewById(R.id.photo_upload_view).setOnClickListener(this);
        findViewById(R.id.local_upload_view).setOnClickListener(this);
        findViewById(R.id.back_view).setOnClickListener(this);
        headView = (ImageView) findViewById(R.id.head_view);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so the camera's target row is not lost if the system destroys this activity while
        // the camera is in front.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_view:
            if(isSuccessUpload){
                Intent intent1 = new Intent("activity.newly.merry.hometabhostactivity");
                startActivity(intent1);
                finish();
            }else{
                MsgUtil.toast(context, "美女，请先上传靓照");
            }

            break;
        case R.id.photo_upload_view:
            if(SDCardUtil.isExsitSd()){
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                // Inserting empty values creates a new image row whose Uri the camera writes into.
                // With EXTRA_OUTPUT set, the camera's result intent may carry no data, so doPhoto
                // relies on photoUri in the camera case.
                photoUri = ctx.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, PHOTO_FROM_CAMERA);
            }else{
                MsgUtil.toast(ctx, "抱歉~您的手机还没有插入SD卡");
            }
            break;
        case R.id.local_upload_view: {
            Intent intent = new Intent();
            /* 开启Pictures画面Type设定为image */
            intent.setType("image/*");
            /* 使用Intent.ACTION_GET_CONTENT这个Action */
            intent.setAction(Intent.ACTION_GET_CONTENT);
            /* 取得相片后返回本画面 */
            startActivityForResult(intent, PHOTO_FROM_SDCARD);
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Cancelled or failed picks and crops are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case PHOTO_FROM_SDCARD:
                doPhoto(PHOTO_FROM_SDCARD, intent);
                break;

            case PHOTO_FROM_CAMERA:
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
	private void doPhoto(int requetCode, Intent data) {
        if (requetCode == PHOTO_FROM_SDCARD) {
            if (data == null) {
                MsgUtil.toast(ctx,
                        "选择图片失败");
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                MsgUtil.toast(ctx,
                        "选择图片失败");
                return;
            }
        }
        String[] projection = { MediaStore.Images.Media.DATA };
        ContentResolver cr = ctx.getContentResolver();

        Cursor cursor = null;
        int columnIndex = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isMediaDocument(photoUri)) {
            // Media document ids look like "image:42"; the part after the colon, 42, is the _ID
            // matched in the query below.
            String wholeID = DocumentsContract.getDocumentId(photoUri);

            // 使用':'分割
            String id = wholeID.split(":")[1];

            String sel = MediaStore.Images.Media._ID + "=?";
            cursor = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, sel, new String[] { id }, null);

            columnIndex = cursor.getColumnIndex(projection[0]);
        } else {
            // Other Uris are queried for DATA directly; a file Uri gives no cursor, and a provider
            // without that column gives -1.
            cursor = cr.query(photoUri, projection, null, null, null);
            columnIndex = cursor == null ? -1 : cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
        }

        // With no cursor, as for a file Uri, the method ends without a crop or a toast.
        if (cursor != null) {
            // An empty cursor or a missing column gives no path
            String picPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picPath != null) {
                // The crop receives a file Uri built from the resolved path, not the original
                // content Uri.
                startPhotoZoom(Uri.fromFile(new File(picPath)));
            } else {
                MsgUtil.toast(ctx,
                        "选择图片失败");
            }
        }
    }

    /**
     * Returns false for a null authority, since equals is called on the literal.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri
                .getAuthority());
    }

    @SuppressLint("DefaultLocale")
    private void showPhoto(Intent data) {
        Bitmap photo = null;
        // A local that shadows the field. If the crop returned a Uri, it is decoded as a file
        // path; otherwise the bitmap comes from the "data" extra.
        Uri photoUri = data.getData();
        if (photoUri != null) {
            photo = BitmapFactory.decodeFile(photoUri.getPath());
        }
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
        // The background is cleared so only the cropped bitmap shows, stretched to the view.
        headView.setBackgroundDrawable(null);
        headView.setScaleType(ImageView.ScaleType.FIT_XY);
        headView.setImageBitmap(photo);
        FileUtil.saveBimapToSdCard(photo);
        // 需要将图片转成base64 字符串,发送到服务器
        String picStr = getPicStr();
        if (picStr == null) {
            MsgUtil.toast(ctx, "选择图片失败");
            return;
        }
        // The body is "1##<userId>##<base64>"; NO_WRAP keeps line breaks out of it.
        sendPicUploadRequest("1##"+Cache.init(ctx).getUserId()+"##"+picStr);
    }

    private void sendPicUploadRequest(String params) {
        PicUploadRequest request = new PicUploadRequest(this, PicUploadRequest.PIC_UPLOAD_CODE, this);
        request.setNormal(false);
        request.setBody(params);
        // No parameter map is passed; the payload is the body set above.
        request.start("upload.php", R.string.upload_str, null);
    }

    /**
     * Asks for a 1:1 crop scaled to 300x300. With return-data set, the bitmap comes back in the
     * result extras, which showPhoto reads under "data".
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_CUT);
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and returns it as Base64. Any
     * exception, such as a missing file, is printed and gives null.
     */
    private String getPicStr() {
        File file = new File(Environment.getExternalStorageDirectory()
                + "/temple/temp.jpg");
        if (file != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                InputStream is = new FileInputStream(file);
                byte[] b = new byte[1024];
                int len = 0;
                while (true) {
                    len = is.read(b);
                    if (len == -1) {
                        break;
                    }
                    out.write(b, 0, len);
                }
                is.close();
                return Base64.encodeToString(out.toByteArray(),
                        Base64.NO_WRAP);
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
            // The response data is taken as the URL of the uploaded picture.
            String url = data.getData().toString();
            System.out.println("==========url===========>>>>>>>>>>>>>>>>>"+url);
            // The local file is copied into the loader's cache directory, named as
            // HashCodeFileNameGenerator names that URL.
            HashCodeFileNameGenerator md5Gen = new HashCodeFileNameGenerator();
            String fileName = md5Gen.generate(url);
            String filePath = StorageUtils.getCacheDirectory(this).getPath();
            File file = new File(SDCardUtil.getSdPath(ctx)
                    + "temple/temp.jpg");
            FileUtil.copy(file, filePath, fileName);
            Cache.init(ctx).setIconPath(url);
            MsgUtil.toast(ctx, "上传成功!");
            isSuccessUpload = true;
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
        // Leaves isSuccessUpload false, so the user stays on this screen.
        MsgUtil.toast(ctx, desc);
    }
}
