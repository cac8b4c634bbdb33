package com.bramelio.plugin.manager.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bramelio.plugin.conf.ColorConfig;

import java.util.HashMap;

/**
 * 资源管理类: the plug-in's images, drawn in code (it ships no image files). Each image is drawn
 * once per size and kept until release().
 */
public class ResourceManager {

	/** Width and height, in design pixels, of an image asked for with size 0 */
	private static final int DEFAULT_SIZE = 64;

	private static ResourceManager instance;

	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private ResourceManager() {
	}

	public static synchronized ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * @param width 设计稿宽度, 0 取默认
	 * @param height 设计稿高度, 0 取默认
	 */
	public Drawable getDrawable(ImageType type, int width, int height) {
		ScreenManager screen = ScreenManager.getInstance();
		int w = screen.scaleSize(width > 0 ? width : DEFAULT_SIZE);
		int h = screen.scaleSize(height > 0 ? height : DEFAULT_SIZE);
		String key = type.name() + "_" + w + "_" + h;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			bitmap = draw(type, w, h);
			cache.put(key, bitmap);
		}
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	private Bitmap draw(ImageType type, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float side = Math.min(w, h);
		float cx = w / 2f;
		float cy = h / 2f;
		if (type == ImageType.BACK) {
			// "<" 箭头
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(side / 8);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setColor(Color.DKGRAY);
			Path path = new Path();
			path.moveTo(cx + side / 5, cy - side * 0.35f);
			path.lineTo(cx - side / 5, cy);
			path.lineTo(cx + side / 5, cy + side * 0.35f);
			canvas.drawPath(path, paint);
		} else {
			// 白色圆角方块上主题色的 B
			paint.setColor(ColorConfig.white);
			canvas.drawRoundRect(new RectF(0, 0, w, h), side / 5, side / 5, paint);
			paint.setColor(ColorConfig.themeColor);
			paint.setTextSize(side * 0.6f);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setFakeBoldText(true);
			canvas.drawText("B", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
		return bitmap;
	}

	/**
	 * 释放资源: forgets the drawn images; images still shown stay valid.
	 */
	public void release() {
		cache.clear();
	}
}
