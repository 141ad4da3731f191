/*
 * Stamps a photo with a date-time text, a logo, "shot on"/"shot by" text lines, or a mix of them,
 * reading every style choice from stored preferences, then saves the result as a JPEG and asks the
 * media scanner to index it. addWaterMark picks a mode from three on/off flags, builds an overlay
 * with createLogo, createLogoText or createText, trims its empty border, and has one of the
 * addWaterMark* placers draw it onto the photo or onto a time-stamped copy from addTimeMark. Sizes
 * and margins are multiplied by calculateRatio, which compares the photo with a 4640 by 3480
 * reference frame, so marks scale with resolution. The remaining helpers convert bitmaps to and
 * from Base64, resize, recolour, compress, trim and copy images. The static filter field is shared
 * by all callers and is reassigned by createLogoText and createText.
 */
package com.ixdetix.autologo.cameraphoto.rjs.apputils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.ixdetix.autologo.cameraphoto.rjs.AppHelper;
import com.ixdetix.autologo.cameraphoto.rjs.R;
import com.ixdetix.autologo.cameraphoto.rjs.StoredPreferencesValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

	/**
	 * Static, so every call and thread sees the same instance; createLogoText and createText
	 * assign it and set it on their own Paint in the same call.
	 */
	static ColorFilter filter;

	/**
	 * PNG is lossless, so the quality argument of 100 has no effect. Base64.DEFAULT inserts line
	 * breaks, and StringToBitMap decodes with the same flag, so the pair round-trips; addWaterMark
	 * stores the default logo in preferences this way.
	 */
	public static String BitMapToString(Bitmap bitmap){
		ByteArrayOutputStream baos=new  ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
		byte [] b=baos.toByteArray();
		String temp=Base64.encodeToString(b, Base64.DEFAULT);
		return temp;
	}

	/**
	 * Any exception, such as malformed Base64, yields null, and decodeByteArray itself returns
	 * null for bytes that are not an image, so callers must handle null either way.
	 */
	public static Bitmap StringToBitMap(String encodedString){
		try {
			byte [] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
			Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
			return bitmap;
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Finds the first and last columns and rows holding a pixel whose ARGB value is not 0, then
	 * crops to them. A start bound of -1 means "not found yet", so each outer loop keeps scanning
	 * while its bound is still -1.
	 */
	public static Bitmap TrimBitmap(Bitmap bmp) {
		// Worked case: in a 10 by 10 bitmap whose only non-zero pixels are (3,4) and (6,7), the
		// four scans give smallX 3, smallY 4, largeX 6, largeY 7, and the crop is 4 by 4 at (3,4).
		int imgHeight = bmp.getHeight();
		int imgWidth  = bmp.getWidth();
		int smallX=-1;
		int largeX=0;
		int smallY=-1;
		int largeY=0;	 		
		//FIND X WHERE IMAGE STARTS
		for (int i = 0; i < imgWidth; i++) {
			if (smallX != -1) break;
			for (int j = 0; j < imgHeight; j++) {
				if (bmp.getPixel(i, j) != 0) {
					smallX = i;
					break;
				}
			}
		}

		//FIND Y WHERE IMAGE STARTS
		for (int i = 0; i < imgHeight; i++) {
			if (smallY != -1) break;
			for (int j = 0; j < imgWidth; j++) {
				if (bmp.getPixel(j, i) != 0) {
					smallY = i;
					break;
				}
			}
		}

		//FIND X WHERE IMAGE ENDS
		for (int i = imgWidth-1; i >= 0; i--) {
			// Here 0 serves as the not-found mark, which does no harm because column 0 is the last
			// one the scan visits, so finding content there ends the loop anyway.
			if (largeX != 0) break;
			for (int j = 0; j < imgHeight; j++) {
				if (bmp.getPixel(i, j) != 0) {
					largeX = i;
					break;
				}
			}
		}

		//FIND Y WHERE IMAGE ENDS
		for (int i = imgHeight-1; i >= 0; i--) {
			// Same 0 mark as the column scan: row 0 is visited last, so a hit there ends the loop
			// regardless.
			if (largeY != 0) break;
			for (int j = 0; j < imgWidth; j++) {
				if (bmp.getPixel(j, i) != 0) {
					largeY = i;
					break;
				}
			}
		}

		// The crop spans the found bounds, both included, so a bitmap with no non-zero pixel gives
		// a start of -1, and createBitmap throws.
		bmp = Bitmap.createBitmap(bmp,smallX,smallY,largeX-smallX+1,largeY-smallY+1);
		return bmp;
	}

	/**
	 * Returns a new ARGB_8888 copy of the image with the current date and time drawn on it, or
	 * null for a null image; the source bitmap is left untouched. Colour, size, font, date
	 * pattern, alpha and corner all come from stored preferences.
	 */
	public static Bitmap addTimeMark(Context context,Bitmap image) {
		if(image==null){
			return null;
		}

		int w = image.getWidth(), h = image.getHeight();

		int time_text_color = StoredPreferencesValue.getTimeTextColor("time_text_color", context);
		int time_text_size  = StoredPreferencesValue.getTimeTextSize("time_text_size", context);
		String time_text_typeface = StoredPreferencesValue.getTimeTextTypeface("time_text_typeface", context);
		// The typeface is loaded from the app assets under AppHelper.fonts_folder plus the stored
		// file name, so the stored name must match an asset file.
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), AppHelper.fonts_folder +time_text_typeface);
		String dataTimeFormat = StoredPreferencesValue.getDateTimeFormat("date_time_format", context);
		int time_text_transparency = StoredPreferencesValue.getTimeTextTransparency("time_text_transparency", context);

		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(image, 0, 0, null);

		// The pattern comes from preferences and is formatted in the default locale; a pattern
		// that SimpleDateFormat rejects throws IllegalArgumentException here.
		SimpleDateFormat sdf = new SimpleDateFormat(dataTimeFormat);
        Date date = new Date();
		String currentDate = sdf.format(date);

		float ratio = calculateRatio(image);

		Paint my_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		my_paint.setColor(time_text_color);
		my_paint.setTypeface(custom_font);
		my_paint.setAlpha(time_text_transparency);
		// Stored size is in dp, converted to px and then scaled: 20 dp at density 3 gives 60 px,
		// and on a 2320 by 1740 photo the ratio is 0.5, so the text is 30 px.
		my_paint.setTextSize(dp2px(context,time_text_size) * ratio);

		Rect rectangle = new Rect();
		// getTextBounds measures the ink of the string, and its width and height set the x offset
		// for right alignment and the baseline offset for top alignment.
		my_paint.getTextBounds(currentDate, 0, currentDate.length(), rectangle);

		// Margins go through density and then through ratio. Example for TopRight: w 4640, ratio
		// 1, text width 500, margin_right 80 dp at density 2 is 160 px, so x is 4640 - 500 - 160 =
		// 3980.
		int margin_side = dp2px(context, 50);
		int margin_right = dp2px(context, 80);
		int margin_top = dp2px(context, 100);

		// drawText takes the baseline as y. An unknown alignment draws nothing and still returns
		// the copy.
		switch (StoredPreferencesValue.getTimeAlignment("time_alignment", context)) {
			case "TopRight":
				canvas.drawText(currentDate, w - rectangle.width() - (margin_right * ratio), rectangle.height() + (margin_top * ratio), my_paint);
				break;
			case "TopLeft":
				canvas.drawText(currentDate, (margin_side * ratio), rectangle.height() + (margin_top * ratio), my_paint);
				break;
			case "BottomLeft":
				canvas.drawText(currentDate, (margin_side * ratio), h - rectangle.height() - (margin_top * ratio), my_paint);
				break;
			case "BottomRight":
				canvas.drawText(currentDate, w - rectangle.width() - (margin_right * ratio), h - rectangle.height() - (margin_top * ratio), my_paint);
				break;
		}
		canvas.save();
		canvas.restore();
        return result;
	}

    /**
     * Entry point that returns the stamped bitmap after writing it to the given path, or null when
     * no mode is on, when an overlay does not fit the photo, or when the file cannot be written.
     * Each placer returns a fresh bitmap, so the input image is not modified.
     */
    public static Bitmap addWaterMark(Context context,Bitmap image,String file) {
        if(image==null){
            return null;
        }

        String shotOnText=StoredPreferencesValue.getShotOnText("shot_on_text",context);
        String shotByText=StoredPreferencesValue.getShotByText("shot_by_text",context);

        String watermark_alignment=StoredPreferencesValue.getWatermarkAlignment("watermark_alignment",context);
        boolean isCustomLogo = StoredPreferencesValue.getCustomLogoOnOff("custom_logo_on_off", context);
        String customLogoPath = StoredPreferencesValue.getCustomLogoPath("custom_logo_path", context);
        String defaultLogoPath = StoredPreferencesValue.getDefaultLogoName("default_logo_name", context);
        int logo_transparency = StoredPreferencesValue.getLogoTransparency("logo_transparency", context);

        // Seeds the default logo once: with nothing stored, the bundled drawable is encoded by
        // BitMapToString and saved, so later calls decode the stored string instead of the
        // resource.
        if (defaultLogoPath.equals("")) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_logo);
            defaultLogoPath = BitMapToString(icon);
            StoredPreferencesValue.setDefaultLogoName("default_logo_name",defaultLogoPath,context);
        }

        boolean checkLogo = StoredPreferencesValue.getWaterMarkLogoOnOff("watermark_logo_on_off",context);
        boolean checkText = StoredPreferencesValue.getWaterMarkTextOnOff("watermark_text_on_off",context);
        boolean checkTime = StoredPreferencesValue.getWaterMarkTimeOnOff("watermark_time_on_off",context);

        Bitmap result = null;
        String mode = "";

        // With all three off no mode is set, result stays null and no file is written.
        if(checkLogo && checkText && checkTime){
            mode="Logo Text Time";
        }else if(checkLogo && !checkText && !checkTime){
            mode="Logo";
        }else if(!checkLogo && checkText && !checkTime){
            mode = "Text";
        }else if(!checkLogo && !checkText && checkTime){
            mode = "Time";
        }else if(checkLogo && checkText && !checkTime){
            mode = "Logo Text";
        }else if(!checkLogo && checkText && checkTime){
            mode = "Text Time";
        }else if(checkLogo && !checkText && checkTime){
            mode = "Logo Time";
        }

        switch (mode){
            case "Logo Text Time":{

                // The time is drawn first, and the trimmed logo-and-text block is then placed on
                // that time-stamped copy rather than on the original.
                Bitmap time_mark_image = addTimeMark(context,image);
                // logo and text
                Bitmap logo;
                // A custom logo is read from its stored path only when the custom option is on and
                // the path is non-empty; getBitMap decodes it as RGB_565, which holds no alpha.
                if (isCustomLogo) {
                    if (customLogoPath.length() > 0) {
                        logo = ImageUtils.getBitMap(customLogoPath.trim());
                    } else {
                        logo = StringToBitMap(defaultLogoPath);
                    }
                } else {
                    logo = StringToBitMap(defaultLogoPath);
                }

                // A custom path that cannot be decoded gives null, and the stored default logo is
                // used instead.
                if(logo==null){
                    logo = StringToBitMap(defaultLogoPath);
                }

                // Applies the stored logo alpha by redrawing into an ARGB_8888 bitmap, so an
                // RGB_565 custom logo gains an alpha channel here.
                logo = getTransparentBitmap(logo,logo_transparency );

                Bitmap logo_text_image = createLogoText(context, image,logo, new String[]{shotOnText,shotByText});

                // createLogoText returns null when its text block reaches within 10 px of the
                // photo's right or bottom edge, and then the whole call returns null without
                // saving.
                if(logo_text_image==null){
                    return null;
                }

                // trim logo_text image
                logo_text_image = ImageUtils.createTrimmedBitmap(logo_text_image);
                // addWaterMarkLogoText resizes the trimmed block to a preset longest side chosen
                // by the stored size, then scales it by the photo ratio before placing it.
                result = addWaterMarkLogoText(context,time_mark_image, logo_text_image,watermark_alignment);
            }
            break;
            // "Logo Time" falls through to the logo branch, which adds the time itself.
            case "Logo Time":
            case "Logo":{
                Bitmap logo;
                if (isCustomLogo) {
                    if (customLogoPath.length() > 0) {
                        logo = ImageUtils.getBitMap(customLogoPath.trim());
                    } else {

                        logo = StringToBitMap(defaultLogoPath);
                    }
                } else {

                    logo = StringToBitMap(defaultLogoPath);
                }

                if(logo==null){
                    logo = StringToBitMap(defaultLogoPath);
                }

                logo = getTransparentBitmap(logo,logo_transparency );

                // Passing two empty strings means no visible text; createLogo returns the logo
                // bitmap, recoloured to the stored logo colour when the custom logo is off.
                Bitmap logo_image = createLogo(context, image, logo,new String[]{"",""});

                if(logo_image==null){
                    return null;
                }

                // trim logo image
                logo_image = ImageUtils.createTrimmedBitmap(logo_image);
                // With the time on, the logo is drawn onto the time-stamped copy.
                result = addWaterMarkLogo(context,checkTime ? addTimeMark(context,image) : image, logo_image,watermark_alignment);
            }break;
            case "Text Time":
            case "Text":{
                // The decoded default logo is passed only to meet createText's signature;
                // createText draws no logo. Both modes draw the two stored text lines.
                Bitmap text_image = createText(context, image, getTransparentBitmap(StringToBitMap(defaultLogoPath),logo_transparency),new String[]{shotOnText,shotByText});

                if(text_image==null){
                    return null;
                }

                // trim text image
                text_image = ImageUtils.createTrimmedBitmap(text_image);
                // With the time on, the text is drawn onto the time-stamped copy.
                result = addWaterMarkText(context,checkTime ? addTimeMark(context,image) : image, text_image,watermark_alignment);
            }break;
            // Time-only mode needs no overlay bitmap; addTimeMark's copy is the result.
            case "Time":{
                result = addTimeMark(context,image);
            }break;
            case "Logo Text":{
                // logo and text
                Bitmap logo;
                if (isCustomLogo) {
                    if (customLogoPath.length() > 0) {
                        logo = ImageUtils.getBitMap(customLogoPath.trim());
                    } else {
                        logo = StringToBitMap(defaultLogoPath);
                    }
                } else {
                    logo = StringToBitMap(defaultLogoPath);
                }

                if(logo==null){
                    logo = StringToBitMap(defaultLogoPath);
                }

                logo = getTransparentBitmap(logo,logo_transparency );

                Bitmap logo_text_image = createLogoText(context, image,logo, new String[]{shotOnText,shotByText});

                if(logo_text_image==null){
                    return null;
                }

                // trim logo_text image
                logo_text_image = ImageUtils.createTrimmedBitmap(logo_text_image);
                // Without the time flag the block goes straight onto the original image.
                result = addWaterMarkLogoText(context,image, logo_text_image,watermark_alignment);
            }break;
        }

        // Nothing is written or announced when no stamped bitmap was made.
        if(result==null){
            return null;
        }

        // Missing parent directories are created first; if they cannot be created, opening the
        // stream fails and the IOException below returns null.
        File f=new File(file);
        if(!f.getParentFile().exists())
            f.getParentFile().mkdirs();

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // JPEG keeps no alpha, so transparent areas of the stamped bitmap are flattened in the
            // saved file; the returned bitmap keeps its alpha.
            result.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            // A file that cannot be opened or written is no stamped copy.
            e.printStackTrace();
            return null;
        }

        // The scan broadcast makes the new file visible to gallery and media apps without waiting
        // for a full rescan.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.getApplicationContext().sendBroadcast(mediaScanIntent);

        return result;
    }

    /**
     * Draws a logo overlay onto a copy of src at the given corner. The logo is first resized so
     * its longest side matches the stored size preset, then scaled by the photo ratio. A null src
     * gives null.
     */
    public static Bitmap addWaterMarkLogo(Context context,Bitmap src, Bitmap watermark, String alignment) {
        if(src==null){
            return null;
        }
        
        int w = src.getWidth(), h = src.getHeight();
        int ww = watermark.getWidth(), wh = watermark.getHeight();

        String watermark_size = StoredPreferencesValue.getWatermarkSize("watermark_size", context);

        Log.e("src+wm width",w+":"+ww);
        Log.e("src+wm Height",h+":"+wh);

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        float ratio = calculateRatio(src);

        // These values are only logged, apart from height, which below becomes the vertical
        // margin.
        int width = Math.round(ww * ratio);

        int height  = Math.round(wh * ratio);
        
        Log.e("src+wm scaleWidth",w+":"+width);
        Log.e("src+wm scaleHeight",h+":"+height);

        Matrix matrix = new Matrix();
        matrix.postScale(ratio,ratio);

        Bitmap logo = null;

        // Presets set the longest side in px: a 1200 by 600 logo at SIZE M becomes 300 by 150, and
        // a photo ratio of 0.5 then draws it at 150 by 75.
        switch (watermark_size){
            case "SIZE M":
                logo = getResizedBitmap(watermark,300);
                break;
            case "SIZE L":
                logo = getResizedBitmap(watermark,500);
                break;
            case "SIZE XL":
                logo = getResizedBitmap(watermark,700);
                break;
            case "SIZE XXL":
                logo = getResizedBitmap(watermark,900);
                break;
            case "SIZE XXXL":
                logo = getResizedBitmap(watermark,1000);
                break;
        }

        ww = logo.getWidth();
        wh = logo.getHeight();

        // Create a bitmap scaled, fixed point
        watermark = Bitmap.createBitmap(logo, 0, 0, ww, wh, matrix, true);
        // The placement below uses the size as drawn.
        ww = watermark.getWidth();
        wh = watermark.getHeight();

        int margin_side = dp2px(context,50);
        int margin_right = dp2px(context,80);
        // The vertical margin is the ratio-scaled height of the incoming watermark, read as dp and
        // then multiplied by ratio again: wh 400, ratio 0.5 and density 2 give height 200,
        // margin_top 400, and an offset of 200 px.
        int margin_top = dp2px(context,height);

        // An alignment string outside these four draws nothing and still returns the copy of src.
        switch (alignment) {
            case "TopRight":
                canvas.drawBitmap(watermark, w-ww-(margin_right*ratio), (margin_top*ratio), null);
                break;
            case "TopLeft":
                canvas.drawBitmap(watermark, (margin_side*ratio), (margin_top*ratio), null);
                break;
            case "BottomLeft":
                canvas.drawBitmap(watermark, (margin_side*ratio), h - wh-(margin_top*ratio), null);
                break;
            case "BottomRight":
                canvas.drawBitmap(watermark, w-ww-(margin_right*ratio), h - wh - (margin_top*ratio), null);
                break;
        }
        canvas.save();
        canvas.restore();
        return result;
    }

    /**
     * Same steps as addWaterMarkLogo for a logo-with-text block, with larger presets (600 to 1300
     * px) and fixed 150 dp top and bottom margins, each scaled by ratio.
     */
    public static Bitmap addWaterMarkLogoText(Context context,Bitmap src, Bitmap watermark, String alignment) {
        if(src==null){
            return null;
        }

        int w = src.getWidth(), h = src.getHeight();

        int ww = watermark.getWidth(), wh = watermark.getHeight();

        String watermark_size = StoredPreferencesValue.getWatermarkSize("watermark_size", context);

        Log.e("src+wm width",w+":"+ww);
        Log.e("src+wm Height",h+":"+wh);

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        float ratio = calculateRatio(src);

        int width = Math.round(ww * ratio);

        int height  = Math.round(wh * ratio);

        Log.e("src+wm scaleWidth",w+":"+width);
        Log.e("src+wm scaleHeight",h+":"+height);

        Matrix matrix = new Matrix();
        matrix.postScale(ratio,ratio);

        Bitmap logo = null;

        switch (watermark_size){
            case "SIZE M":
                logo = getResizedBitmap(watermark,600);
                break;
            case "SIZE L":
                logo = getResizedBitmap(watermark,800);
                break;
            case "SIZE XL":
                logo = getResizedBitmap(watermark,1000);
                break;
            case "SIZE XXL":
                logo = getResizedBitmap(watermark,1200);
                break;
            case "SIZE XXXL":
                logo = getResizedBitmap(watermark,1300);
                break;
        }

        ww = logo.getWidth();
        wh = logo.getHeight();

        // Create a bitmap scaled, fixed point
        watermark = Bitmap.createBitmap(logo, 0, 0, ww, wh, matrix, true);
        // The placement below uses the size as drawn.
        ww = watermark.getWidth();
        // height now holds the drawn height, so bottom placement keeps the block's lower edge 150
        // dp times ratio above the photo's bottom.
        height = watermark.getHeight();

        int margin_side = dp2px(context,50);
        int margin_right = dp2px(context,80);
        int margin_top = dp2px(context,150);
        int margin_bottom = dp2px(context,150);

        switch (alignment) {
            case "TopRight":
                canvas.drawBitmap(watermark, w-ww-(margin_right*ratio), (margin_top*ratio), null);
                break;
            case "TopLeft":
                canvas.drawBitmap(watermark, (margin_side*ratio), (margin_top*ratio), null);
                break;
            case "BottomLeft":
                canvas.drawBitmap(watermark, (margin_side*ratio), (h - height-(margin_bottom*ratio)), null);
                break;
            case "BottomRight":
                canvas.drawBitmap(watermark, (w-ww-(margin_right*ratio)), (h - height - (margin_bottom*ratio)), null);
                break;
        }
        canvas.save();
        canvas.restore();
        return result;
    }

    /**
     * Places a text-only overlay at the chosen corner. The overlay is scaled by the photo ratio
     * only, with no preset resize, onto a copy of src; null src gives null.
     */
    public static Bitmap addWaterMarkText(Context context,Bitmap src, Bitmap watermark, String alignment) {

        if(src==null){
            return null;
        }

        int w = src.getWidth(), h = src.getHeight();

        int ww = watermark.getWidth(), wh = watermark.getHeight();

        StoredPreferencesValue.getWatermarkSize("watermark_size", context);

        Log.e("src+wm width",w+":"+ww);
        Log.e("src+wm Height",h+":"+wh);

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        float ratio = calculateRatio(src);

        // Matches the height that the ratio-scaled createBitmap below produces, up to rounding,
        // and serves for bottom placement.
        int height  = Math.round(wh * ratio);

        Matrix matrix = new Matrix();
        matrix.postScale(ratio,ratio);

        // Create a bitmap scaled, fixed point
        watermark = Bitmap.createBitmap(watermark, 0, 0, ww, wh, matrix, true);
        // The placement below uses the width as drawn.
        ww = watermark.getWidth();

        int margin_side = dp2px(context,50);
        int margin_right = dp2px(context,80);
        int margin_top = dp2px(context,150);
        int margin_bottom = dp2px(context,150);

        switch (alignment) {
            case "TopRight":
                canvas.drawBitmap(watermark, w-ww-(margin_right*ratio), (margin_top*ratio), null);
                break;
            case "TopLeft":
                canvas.drawBitmap(watermark, (margin_side*ratio), (margin_top*ratio), null);
                break;
            case "BottomLeft":
                canvas.drawBitmap(watermark, (margin_side*ratio), (h - height-(margin_bottom*ratio)), null);
                break;
            case "BottomRight":
                canvas.drawBitmap(watermark, (w-ww-(margin_right*ratio)), (h - height - (margin_bottom*ratio)), null);
                break;
        }
        canvas.save();
        canvas.restore();
        return result;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for non-negative dp: 1 dp at
     * density 2.625 gives 3.125, so 3.
     */
    public static int dp2px(Context mContext, float dp) {

        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The reference frame is 4640 by 3480, turned to 3480 by 4640 for portrait; taking the smaller
     * quotient makes the photo's tighter dimension decide. 1920 by 1080 gives min(0.414, 0.310) =
     * 0.310. A square photo takes the portrait branch: 3480 by 3480 gives min(1.0, 0.75) = 0.75.
     */
    public static float calculateRatio(Bitmap bitmap){

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float ratio;

        if(w>h){
            float ratio1 = (float) w / 4640;
            float ratio2 = (float) h / 3480;
            ratio = Math.min(ratio1,ratio2);
        }else{
            float ratio1 = (float) w / 3480;
            float ratio2 = (float) h / 4640;
            ratio = Math.min(ratio1,ratio2);
        }

        Log.e("ratio",""+ratio);

        return ratio;
    }

	/**
	 * SRC_IN keeps each pixel's alpha and replaces its colour, so the logo becomes a solid
	 * silhouette in the given colour. The source is drawn into an empty bitmap of its size, so
	 * nothing of its own colour or alpha stays beneath.
	 */
	public static Bitmap changeBitmapColor(Bitmap bitmap, int color) {
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		Paint paint = new Paint();
		ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return resultBitmap;
	}

	/**
	 * Each pass lowers quality by 10 until the encoded size in whole KB is at most maxSize. The
	 * first measurement always uses quality 80, and the loop starts from quality - 10. The integer
	 * division truncates, so 2047 bytes counts as 1 KB. The loop stops before quality would drop
	 * below 0, even when the size is still above maxSize.
	 */
	public static Bitmap compressImage(Bitmap bitmap, int maxSize,int quality) {

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);

		byte[] byteArray = stream.toByteArray();
		float imageSize = byteArray.length/1024;

		// With quality passed as 25, the loop tries 15 and then 5, and stops because 5 fails the
		// quality >= 10 test, so the result may still exceed maxSize.
		while(imageSize>maxSize && quality>=10){

			quality = quality-10;

			stream.reset();

			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);

			byteArray = stream.toByteArray();

			imageSize = byteArray.length/1024;

		}

		// Decodes whichever encoding was made last, so the returned bitmap carries the JPEG loss
		// of that quality and has no alpha.
		ByteArrayInputStream cStream = new ByteArrayInputStream(stream.toByteArray());

		Bitmap compressedBitmap = BitmapFactory.decodeStream(cStream, null, null);

		return compressedBitmap;

	}

	/**
	 * Truncates instead of rounding, so results can differ from dp2px: 1 dp at density 2.625 gives
	 * 2 here and 3 there.
	 */
	public static  int convertDpToPx(Context context, float dp){
		return (int)(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Truncates toward zero, so 5 px at density 2.625 gives 1 dp.
	 */
	public static  int convertPxToDp(Context context, float px){
		return (int) (px / context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Returns true only when the source exists, can be read, reports at least one available byte,
	 * and the whole copy finished; an empty or missing source returns false and creates no output
	 * file. An existing output file is overwritten, and any exception is logged and gives false.
	 */
	public static boolean copyImage(String inputPath, String outputPath) {
		FileInputStream in = null;
		FileOutputStream out = null;
		boolean bCopied = false;

		try {
			File i = new File(inputPath);

			if (i.exists() && i.canRead()) {

				in = new FileInputStream(i);

				// For a local file, available() gives the remaining byte count, used here as the
				// buffer size; the read loop below keeps reading until the end even if more bytes
				// turn up.
				final int l = in.available();
				Log.e("len",""+l);
				if (l > 0) {

					final byte[] b = new byte[l];
					out = new FileOutputStream(outputPath);

					for (int read = in.read(b); read > 0; read = in.read(b))
						out.write(b, 0, read);
					out.flush();
					out.close();
					out = null;
					bCopied = true;
				}

				in.close();
				in = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception closeError) {
				closeError.printStackTrace();
			}
		}

		Log.e("copy",""+bCopied);
		return bCopied;
	}

	/**
	 * Recolours the logo to the stored logo colour with SRC_IN unless the custom logo is on, and
	 * returns that logo bitmap. The text loop draws drawText onto a separate full-size canvas,
	 * starting at (50, 20), with fixed sizes of 130 px and then 108 px, not scaled by ratio.
	 */
	public static Bitmap createLogo(final Context context,Bitmap image, Bitmap logo, String[] drawText) {
		int w = 0, h = 0;

		w = image.getWidth();
		h = image.getHeight();
		Paint paint = new Paint();

		int watermark_text_color = StoredPreferencesValue.getWatermarkTextColor("watermark_text_color", context);
		int watermark_text_transparency = StoredPreferencesValue.getWatermarkTextTransparency("watermark_text_transparency", context);
		String watermark_text_typeface = StoredPreferencesValue.getWatermarkTextTypeface("watermark_text_typeface", context);
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), AppHelper.fonts_folder +watermark_text_typeface);
		int watermark_logo_color = StoredPreferencesValue.getWatermarkLogoColor("watermark_logo_color", context);

		int logo_width = logo.getWidth();

		if(!StoredPreferencesValue.getCustomLogoOnOff("custom_logo_on_off",context)) {
			logo = changeBitmapColor(logo, watermark_logo_color);
		}

		Bitmap result = Bitmap.createBitmap(w, h, image.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(logo, 20, 20, paint);

		int movingTop = 20;
		int movingLeft = logo_width + 20;

		Paint[] my_paint = new Paint[drawText.length];

		for (int i = 0, len = drawText.length; i < len; i++) {
			my_paint[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
			my_paint[i].setColor(watermark_text_color);
			if(i==0){
				my_paint[i].setTextSize(130);
				my_paint[i].setTypeface(custom_font);
			}else{
				my_paint[i].setTextSize(108);
				my_paint[i].setTypeface(custom_font);
			}
			my_paint[i].setAlpha(watermark_text_transparency);
			Rect rectangle = new Rect();
			my_paint[i].getTextBounds(drawText[i], 0, drawText[i].length(), rectangle);
			canvas.drawText(drawText[i], 50, movingTop, my_paint[i]);
			movingTop += rectangle.height();
			if (rectangle.width()> (movingLeft)) {
				movingLeft = rectangle.width() + 50;
			}else if(rectangle.width()>(movingLeft-logo_width)){
				movingLeft = rectangle.width() + 50;
			}
		}
		canvas.save();
		canvas.restore();
		return logo;
	}

	/**
	 * Draws the logo at (20,20), tinted to the stored logo colour unless the custom logo is on,
	 * and writes the text lines to its right on a photo-sized canvas, then crops to the used area.
	 * Returns null when the text reaches within 10 px of the right or bottom edge.
	 */
	public static Bitmap createLogoText(Context context,Bitmap image, Bitmap logo, String[] drawText) {

		int w = 0, h = 0;

		w = image.getWidth();
		h = image.getHeight();

		int logo_width = logo.getWidth();
		int logo_height = logo.getHeight();

		Paint paint = new Paint();

		int watermark_text_color = StoredPreferencesValue.getWatermarkTextColor("watermark_text_color", context);
		int watermark_text_transparency = StoredPreferencesValue.getWatermarkTextTransparency("watermark_text_transparency", context);
		String watermark_text_typeface = StoredPreferencesValue.getWatermarkTextTypeface("watermark_text_typeface", context);
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), AppHelper.fonts_folder+watermark_text_typeface);
		int watermark_logo_color = StoredPreferencesValue.getWatermarkLogoColor("watermark_logo_color", context);

		if(!StoredPreferencesValue.getCustomLogoOnOff("custom_logo_on_off", context)) {
			filter = new PorterDuffColorFilter(watermark_logo_color, PorterDuff.Mode.SRC_IN);
			paint.setColorFilter(filter);
		}


		Bitmap result = Bitmap.createBitmap(w, h, image.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(logo, 20, 20, paint);

		float ratio = calculateRatio(image);

		Paint[] my_paint = new Paint[drawText.length];

		int marginLeft = logo_width+logo_width/4;
		int movingTop = 10+logo_height/2;
		int rightMost = 0;

		int textSize = StoredPreferencesValue.getWatermarkTextSize("watermark_text_size", context);

		for (int i = 0, len = drawText.length; i < len; i++) {
			my_paint[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
			my_paint[i].setColor(watermark_text_color);

			// Text sizes are fixed at 100 px for the first line and 80 px for the rest, not scaled
			// by the photo ratio.
			if(i==0){
				my_paint[i].setTextSize(100);
				my_paint[i].setTypeface(custom_font);
			}else{
				my_paint[i].setTextSize(80);
				my_paint[i].setTypeface(custom_font);
			}
			my_paint[i].setAlpha(watermark_text_transparency);
			Rect rectangle = new Rect();
			my_paint[i].getTextBounds(drawText[i], 0, drawText[i].length(), rectangle);
			canvas.drawText(drawText[i], marginLeft, movingTop, my_paint[i]);
			movingTop += rectangle.height()+10;
			// rightMost tracks the right end of the widest line, which sets the crop width.
			if (marginLeft + rectangle.width()> (rightMost)) {
				rightMost=marginLeft + rectangle.width();
			}
		}
		canvas.save();
		canvas.restore();

		if(rightMost+10>=w || movingTop+10>=h){
			return null;
		}

		// The crop keeps the logo at (20,20) plus the text, with up to 80 px of right padding and
		// 20 px of bottom padding, as far as the source reaches.
		return Bitmap.createBitmap(result,0,0,Math.min(rightMost+80,w),Math.min(movingTop+20,h),null,false);
	}

	/**
	 * Writes the text lines starting 50 dp from the left and at the vertical middle of a
	 * photo-sized canvas, then crops from the top-left corner, so the crop includes the empty
	 * upper half. addWaterMark's trim removes that half. Returns null when the block reaches
	 * within 10 px of the right or bottom edge.
	 */
	public static Bitmap createText(Context context,Bitmap image, Bitmap logo, String[] drawText) {

		int w = 0, h = 0;

		w = image.getWidth();
		h = image.getHeight();

		int logo_width = logo.getWidth();
		int logo_height = logo.getHeight();

		Paint paint = new Paint();

		int watermark_text_color = StoredPreferencesValue.getWatermarkTextColor("watermark_text_color", context);
		int watermark_text_transparency = StoredPreferencesValue.getWatermarkTextTransparency("watermark_text_transparency", context);
		String watermark_text_typeface = StoredPreferencesValue.getWatermarkTextTypeface("watermark_text_typeface", context);
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), AppHelper.fonts_folder +watermark_text_typeface);
		int watermark_logo_color = StoredPreferencesValue.getWatermarkLogoColor("watermark_logo_color", context);

		if(!StoredPreferencesValue.getCustomLogoOnOff("custom_logo_on_off", context)) {
			filter = new LightingColorFilter(watermark_logo_color, 1);
			paint.setColorFilter(filter);
		}

		Bitmap result = Bitmap.createBitmap(w, h, image.getConfig());
		Canvas canvas = new Canvas(result);

		float ratio = calculateRatio(image);

		Paint[] my_paint = new Paint[drawText.length];

		int leftMost = dp2px(context,50);
		int movingTop = h/2;
		int rightMost = 0;

		int textSize = StoredPreferencesValue.getWatermarkTextSize("watermark_text_size", context);
		for (int i = 0, len = drawText.length; i < len; i++) {
			my_paint[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
			my_paint[i].setColor(watermark_text_color);

			if(i==0){
				// Both branches set the same size: the stored dp converted to px and scaled by
				// ratio, so every line has one size.
				my_paint[i].setTextSize(dp2px(context,textSize) * ratio);
				my_paint[i].setTypeface(custom_font);
			}else{
				my_paint[i].setTextSize(dp2px(context,textSize) * ratio);
				my_paint[i].setTypeface(custom_font);
			}
			my_paint[i].setAlpha(watermark_text_transparency);
			Rect rectangle = new Rect();
			my_paint[i].getTextBounds(drawText[i], 0, drawText[i].length(), rectangle);
			canvas.drawText(drawText[i], leftMost, movingTop, my_paint[i]);
			// Each line advances by its ink height plus 50 px, so a tall size with two lines can
			// push movingTop past h - 10 and give null.
			movingTop += rectangle.height()+50;
			// The 20 px pad is kept inside rightMost, and the crop adds another 20 px.
			if (leftMost + rectangle.width()+20> (rightMost)) {
				rightMost=leftMost + rectangle.width()+20;
			}
		}
		canvas.save();
		canvas.restore();

		if(rightMost+10>=w || movingTop+10>=h){
			return null;
		}

		return Bitmap.createBitmap(result,0,0,Math.min(rightMost+20,w),Math.min(movingTop+20,h),null,false);
	}

    /**
     * Redraws the source through a paint with the given alpha, so 0 to 255 multiplies each pixel's
     * own alpha: 128 roughly halves the opacity. The result is always ARGB_8888.
     */
    private static Bitmap getTransparentBitmap(Bitmap srcBitmap, int transparency) {
        Bitmap result = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAlpha(transparency);
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        return result;
    }

	/**
	 * Sets the longest side to maxSize and keeps the aspect ratio, enlarging small images too:
	 * 1200 by 600 with maxSize 300 gives 300 by 150. A square image takes the else branch and
	 * becomes maxSize by maxSize.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
		int width = image.getWidth();
		int height = image.getHeight();

		float bitmapRatio = (float)width / (float) height;
		if (bitmapRatio > 1) {
			width = maxSize;
			height = (int) (width / bitmapRatio);
		} else {
			height = maxSize;
			width = (int) (height * bitmapRatio);
		}
		return Bitmap.createScaledBitmap(image, width, height, true);
	}

	/**
	 * right and bottom hold distances from the far edge, not coordinates, and the crop keeps the
	 * last non-empty column and row. They start at the full size, so a fully transparent bitmap
	 * gives a width below 1, and createBitmap throws IllegalArgumentException.
	 */
	public static Bitmap createTrimmedBitmap(Bitmap bmp)
	{
		int imgHeight = bmp.getHeight();
		int imgWidth  = bmp.getWidth();

		int top = imgHeight;
		int bottom = imgHeight;
		int left = imgWidth;
		int right = imgWidth;

		// smallest distance from each edge to a non-transparent pixel
		for(int i=0;i<imgWidth;i++)
		{
			// Visits every pixel through getPixel, so the cost grows with the full area of the
			// overlay.
			for(int j=0;j<imgHeight;j++)
			{
				if(bmp.getPixel(i, j)!=0)
				{
					if(i<left)
						left = i;
					if(imgWidth-i<right)
						right = imgWidth-i;
					if(j<top)
						top = j;
					if(imgHeight-j<bottom)
						bottom = imgHeight-j;
				}
			}
		}

		// Worked case: in a 10 by 10 bitmap with non-zero pixels at (3,4) and (6,7), left is 3,
		// right 10-6=4, top 4 and bottom 10-7=3, so the crop is 4 by 4 at (3,4).
		bmp = Bitmap.createBitmap(bmp,left,top,(imgWidth-left-right+1),(imgHeight-top-bottom+1));
		return bmp;
	}

    /**
     * Decodes with RGB_565, which halves memory against ARGB_8888 but drops alpha; decodeFile
     * returns null for a path it cannot read or decode.
     */
    public static Bitmap getBitMap(String imagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Instance method, unlike the static getBitMap. It decodes as ARGB_8888 and closes the stream
     * through try-with-resources; any exception is logged and gives null.
     */
    public Bitmap getBitmap(String filePath) {
        Bitmap srcBmp = null;
        try {
            File file = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(file)) {
                srcBmp = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return srcBmp;
    }
}
