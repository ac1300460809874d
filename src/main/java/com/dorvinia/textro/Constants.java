/*
 * Gathers app-wide string keys, request codes and name tables, plus static helpers for images,
 * fonts, temp files, screen size and network state. The string constants name color fill kinds,
 * animation ids and component types. The int constants serve as request codes. The helpers keep no
 * state of their own. Each takes a Context or an Activity for resources, assets, system services
 * or broadcasts, except freeMemory.
 */
package com.dorvinia.textro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dorvinia.textro.textureutils.ExifUtils;
import com.dorvinia.textro.textureutils.ImageUtils;

import app.files.BitmapUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

public class Constants {
	
	public static final String COLOR_INFO_SOLID = "SOLID";
	public static final String COLOR_INFO_IMAGE = "IMAGE";
	public static final String COLOR_INFO_GRADIENT = "GRADIENT";
	public static final String COLOR_INFO_ANIMATED = "ANIMATED";
	
	public static final String ANIM_FLY_IN_MASK = "LOCAL_FLY_IN_MASK";
	public static final String ANIM_FLY_OUT_LEFT = "FLY_OUT_LEFT";
	
	public static final String ANIM_LOCAL_FLY_IN_LEFT = "LOCAL_FLY_IN_LEFT";
	public static final String ANIM_LOCAL_FLY_IN_RIGHT = "LOCAL_FLY_IN_RIGHT";
	public static final String ANIM_LOCAL_FLY_IN_TOP = "LOCAL_FLY_IN_TOP";
	public static final String ANIM_LOCAL_FLY_IN_BOTTOM = "LOCAL_FLY_IN_BOTTOM";
	
	public static final String ANIM_LOCAL_FLY_OUT_LEFT = "LOCAL_FLY_OUT_LEFT";
	public static final String ANIM_LOCAL_FLY_OUT_RIGHT = "LOCAL_FLY_OUT_RIGHT";
	public static final String ANIM_LOCAL_FLY_OUT_TOP = "LOCAL_FLY_OUT_TOP";
	public static final String ANIM_LOCAL_FLY_OUT_BOTTOM = "LOCAL_FLY_OUT_BOTTOM";
	
	public static final String ANIM_ROUND_IN = "ROUND_IN";
	public static final String ANIM_ROUND_OUT = "ROUND_OUT";
	public static final String ANIM_SCALE_BIG_TO_ORIGINAL = "SCALE_BIG_TO_ORIGINAL";
	public static final String ANIM_SCALE_ORIGINAL_TO_BIG = "SCALE_OUT_MASK";
	public static final String ANIM_SCALE_SMALL2X_TO_ORIGINAL = "SCALE_SMALL2X_TO_ORIGINAL";
	
	public static final String NO_ANIM = "NO_ANIM";
	
	public static final String COMPONENT_TYPE_BACKGROUND = "BACKGROUND";
	public static final String COMPONENT_TYPE_MAGIC_LINE = "MAGIC_LINE";
	public static final String COMPONENT_TYPE_TEXT_MASK = "TEXT_MASK";
	public static final String COMPONENT_TYPE_TEXT_BLINK = "TEXT_BLINK";
	public static final String COMPONENT_TYPE_BACKGROUND_BLINK = "BACKGROUND_BLINK";
	public static final String COMPONENT_TYPE_TEXT_SPLIT_LINE = "TEXT_SPLIT_LINE";
	public static final String COMPONENT_TYPE_TEXT_COUNT_DOWN = "TEXT_COUNT_DOWN";
	public static final String COMPONENT_TYPE_TEXT_DASH = "TEXT_DASH";
	public static final String COMPONENT_TYPE_TEXT_TREND = "TEXT_TREND";
	public static final String COMPONENT_TYPE_TEXT_DISPLAY = "TEXT_DISPLAY";
	public static final String COMPONENT_TYPE_TEXT_DOWN_TOWN = "TEXT_DOWN_TOWN";
	public static final String COMPONENT_TYPE_TEXT_FRAMED = "TEXT_FRAMED";
	
	public static final int OPEN_CUSTOM_ACITIVITY = 9584;
	public static final int REQUEST_CODE_PICK_VIDEO = 8569;
	public static final int REQUEST_CODE_PICK_AUDIO = 8569;
	public static final int REQ_CODE_CHANGE_TEXT = 8804;
	public static final int REQ_CODE_PURCHASE_PREMIUM = 9761;
	public static final int REQ_CODE_PICK_SOUNDFILE = 5981;
	
	public static int notification_id = 8510;
	
	public static final int SELECT_PICTURE_FROM_GALLERY = 5846; 
	
	public static String [] soundDataArray = {"boom_bap_chill_drum", "drum", "fast_and_fourios", "first_melody", "guitar_satine", 
		"iceee", "oldschool_drums", "q_loop", "sick_trap_beat", "ska_clavi_riff", "the_lo_fi_collection", "trap_harp",
		"wavy_music", "b_roll", "beach_party", "bumba_crossing", "cherry_monday", "digitallemonade", "district_four", "dooblydoo",
		"easy_jam", "funin_sunin", "happyboy", "mining_by_moonlight", "shore", "teddybear", "the_builder", "village_consort",
		"zazie", "zigzag"};
	
	/**
	 * Font file names with mixed case and spaces; an asset lookup such as getTextTypefaceFont
	 * needs the exact spelling, since createFromAsset matches the path as given.
	 */
	public static String [] fontArray = {"ffontt2_0.ttf", "TCB_____.TTF", "ffont14.ttf", "ffont21_0.ttf", "ffont24_0.ttf", "ffont34_0.ttf",
		"barbaro.ttf", "ffont42_0.ttf", "ffontt10.otf", "ffontt18.ttf", "moon_get-Heavy.ttf", "OpenSans-Semibold.ttf", "ffontt21.ttf","ffontt23.TTF",
		"ffontt30.ttf","ffontt31.ttf","font9.ttf","Typo Grotesk Rounded Demo.otf", "sqrs711m_0.ttf", "Sho-CardCapsNF_0.ttf", "font20.ttf", "Gobold CUTS.otf",
		"OPENSANS-EXTRABOLD.ttf","OpenSans-Light.ttf", "LeoRounded-Bold.ttf", "Mexcellent3D_0.ttf", "OLDENGL.TTF", "Sans Poster 3D JL.ttf"};
	
	
	
	/**
	 * Holds 19 ratio strings, the same count as ratioImageArray. Entry i of one lines up with
	 * entry i of the other by position, e.g. index 2 pairs "1:1" with ic_insta.
	 */
	public static String [] ratioDataArray = {"9:16", "16:9", "1:1", "4:5", "9:16", "1:1", "2:3", "4:5", "9:16", "16:9", "16:9", "1:1", "16:9", "1:1", "16:9", "9:16", "16:9", "1:1", "16:9"};
	public static String [] ratioImageArray = {"ic_mob_portrait", "ic_mob_landscape", "ic_insta", "ic_insta", "ic_insta", "ic_fb", "ic_fb", "ic_fb", "ic_fb", "ic_fb", "ic_youtube", "ic_twitter", "ic_twitter",
		"ic_linkedin","ic_linkedin","ic_snapchat", "ic_google", "ic_pinterest", "ic_pinterest"};
	
	
	/**
	 * Decodes the image at imageUri scaled toward the larger requested side, then rotates it by
	 * its EXIF tag. An IOException from opening the descriptor propagates to the caller. An Error
	 * such as running out of memory is printed, and whatever bitmap exists by then, possibly null,
	 * is returned.
	 */
	public static Bitmap getBitmapFromUri(Context context, Uri imageUri, float reqWidth, float reqHeight) throws IOException {

		Bitmap image = null;
		ParcelFileDescriptor parcelFD = null;

		try {
			parcelFD = context.getContentResolver().openFileDescriptor(imageUri, "r");
			FileDescriptor imageSource = parcelFD.getFileDescriptor();
	
			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the width and height, so no pixels are allocated before
			// the sample factor is known.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(imageSource, null, o);
	
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// The larger request bounds both sides, e.g. 1080 by 1920 gives req_Size 1920.
			int req_Size = (reqWidth > reqHeight) ? (int) reqWidth : (int) reqHeight;
	
			// The second pass decodes at the reduced sample size that ImageUtils picks from the
			// real dimensions.
			o2.inSampleSize = ImageUtils.getClosestResampleSize(o.outWidth, o.outHeight, req_Size);
	
			image = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
	
			Matrix m = new Matrix();
			// Sampling shrinks in coarse steps, so a bitmap still bigger than req_Size on either
			// side gets an exact scale added to the matrix.
			if ((image.getWidth() > req_Size) ||
					(image.getHeight() > req_Size)) {
				BitmapFactory.Options dims = ImageUtils.getResampling(image.getWidth(),
						image.getHeight(), req_Size);
				m.postScale((float) dims.outWidth / (float) image.getWidth(),
						(float) dims.outHeight / (float) image.getHeight());
			}
	
			String Imagepath = ImageUtils.getRealPathFromURI(imageUri, context);
			// SDK is the API level as a string; EXIF rotation is read only above level 4.
			int version = new Integer(Build.VERSION.SDK).intValue();
	
			if (version > 4) {
				int exif = ExifUtils.getExifRotation(Imagepath);
	
				if (exif != 0) m.postRotate(exif);
			}
	
	
			// A single createBitmap call applies the queued scale and rotation together, with
			// filtering for smoother resampling.
			image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
			
			parcelFD.close();
			
		} catch (Error e) {
			e.printStackTrace();
		} finally {
			if (parcelFD != null) {
				parcelFD.close();
			}
		}
		
		return image;
	}
	
	
	public static Typeface getHeaderTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "ROBOTO-BOLD.TTF");
	}

	public static Typeface getTextTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "ROBOTO-REGULAR_0.TTF");
	}
	
	public static Typeface getTextTypefaceFont(Context context, String font) {
		return Typeface.createFromAsset(context.getAssets(), font);
	}
	
	/**
	 * Returns DCIM/.<saved video folder>/Temp under public external storage without creating it;
	 * the leading dot marks the folder hidden by convention.
	 */
	public static File getTempDirectoryLocation(Context context) {
		File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		mediaStorageDir = new File(mediaStorageDir, "." + context.getResources().getString(R.string.saved_video_loacation) + "/Temp");
		
		return mediaStorageDir;
	}
	
	/**
	 * Creates the temp folder when it is missing. A failed mkdirs is only logged, and the path is
	 * returned either way.
	 */
	public static String getTempVideoFilePath(Context context) {
		
		File mediaStorageDir = getTempDirectoryLocation(context);
		
		if (! mediaStorageDir.exists()) {
			if (! mediaStorageDir.mkdirs()) {
				Log.d("", "Can't create directory to save image.");
			}
		}

		// The fixed file name makes every call return the same path.
		return mediaStorageDir.getPath() + File.separator + "Video_Temp.mp4";
	}
	
	/**
	 * Deletes the file at the URI's path, so the URI's path must be a filesystem path; returns
	 * false when no such file exists. The scan broadcast lets the media index drop the removed
	 * file.
	 */
	public static boolean deleteFile(Context context, Uri mTempSelectVideoUri) {
		File imageFile = new File(mTempSelectVideoUri.getPath());
	    if (imageFile.exists()) {
	        boolean deleted = imageFile.delete();
	        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
	                Uri.fromFile(imageFile)));
	        
	        return deleted;
	    }
	    
	    return false;
	}

	/**
	 * Writes a mutable copy as PNG, so the caller's own bitmap is never recycled here. PNG is
	 * lossless, so the quality value 100 has no effect. Returns the result of compress, or false
	 * after any exception, which is printed.
	 */
	public static boolean saveBitmapObject(Activity activity, Bitmap bitmapObject, String fileImageFilePath ) {

		
		
		Bitmap bitmap = bitmapObject.copy(bitmapObject.getConfig(), true);

		File createdfile = null;
		
		createdfile = new File(fileImageFilePath);
		FileOutputStream out = null;
		try {
			if (!createdfile.exists()) {
				createdfile.createNewFile();
			}
			out = new FileOutputStream(createdfile);
			boolean bSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			bitmap.recycle();
			
			// The scan broadcast makes the new image visible to media apps such as the gallery.
			activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
					Uri.fromFile(createdfile)));
			return bSuccess;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			BitmapUtils.closeQuietly(out);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		
		return false;
	}
	
	/**
	 * Returns {widthPixels, heightPixels} of the default display, e.g. {1080, 1920} on a portrait
	 * phone.
	 */
	public static int [] getScreenResolution(Context context) {

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		int resolution[] = new int[2];
		resolution[0] = displayMetrics.widthPixels;
		resolution[1] = displayMetrics.heightPixels;

		return resolution;
	}

	/**
	 * Looks up a resource by name and type in this app's package; getIdentifier returns 0 when
	 * nothing matches.
	 */
	public static int getResourceId(Context context, String resourceType, String name) {
		int resourceId = context.getResources().getIdentifier(name, resourceType, context.getPackageName());
		return resourceId;
	}
	
	/**
	 * Returns false when there is no active network or when it is not yet connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * Only asks the runtime to finalize and collect; the runtime may ignore both requests.
	 */
	public static void freeMemory() {
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}
}
