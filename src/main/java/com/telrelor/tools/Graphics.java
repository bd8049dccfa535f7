/*
 * Static bitmap helpers: overlay a mask, scale resources, bitmaps and points, flood-fill a region,
 * load asset images and mirror a bitmap. scaleDrawable chains getImageAssetAsBitmap, which wraps
 * getImageAsset, with scalePicture, so an asset path becomes a resized drawable in one call. All
 * scaling rounds sizes up with Math.ceil.
 */
package com.telrelor.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class Graphics {

	/**
	 * Pixels are matched by row-major index. Every mask pixel that differs from MASK_COLOR
	 * overwrites the input pixel at that index, and MASK_COLOR lets the input show through. The
	 * input is changed in place, so it must be mutable, and is also returned.
	 */
	public static Bitmap getMaskMap(Bitmap input, Bitmap mask, int MASK_COLOR) {

		int width = input.getWidth();
		int height = input.getHeight();

		int widthMask = mask.getWidth();
		int heightMask = mask.getHeight();

		int[] imagePixels = new int[height * width];
		int[] maskPixels = new int[height * width];

		input.getPixels(imagePixels, 0, width, 0, 0, width, height);

		mask.getPixels(maskPixels, 0, widthMask, 0, 0, widthMask, heightMask);

		for (int i = 0; i < imagePixels.length; i++) {
			if (maskPixels[i] != MASK_COLOR) {
				imagePixels[i] = maskPixels[i];
			}
		}

		// Write the modified pixels back into the input bitmap.
		input.setPixels(imagePixels, 0, width, 0, 0, width, height);

		return input;

	}

	public static Bitmap scalePicture(Context context, int filePath, float scale) {

		Resources r = context.getResources();
		BitmapFactory.Options o = new BitmapFactory.Options();
		// This first decode reads only the image size, without allocating pixels, so the target
		// size can be computed.
		o.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(r, filePath, o);
		int width = o.outWidth;
		int height = o.outHeight;

		// Rounding is upward: 101 px at scale 0.5 gives 51, not 50.
		int newWidth = (int) Math.ceil(width * scale);
		int newHeight = (int) Math.ceil(height * scale);

		Bitmap b = BitmapFactory.decodeResource(r, filePath);
		// Filtering is off, so the resize takes nearest pixels without smoothing.
		Bitmap b2 = Bitmap.createScaledBitmap(b, newWidth, newHeight, false);

		return b2;

	}

	/**
	 * In this overload the two floats are target sizes in pixels, not factors; for example 99.2
	 * becomes 100.
	 */
	public static Bitmap scalePicture(Context context, int filePath,
			float scaleWidth, float scaleHeight) {

		Resources r = context.getResources();
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(r, filePath, o);
		int width = o.outWidth;
		int height = o.outHeight;

		int newWidth = (int) Math.ceil(scaleWidth);
		int newHeight = (int) Math.ceil(scaleHeight);

		Bitmap b = BitmapFactory.decodeResource(r, filePath);
		Bitmap b2 = Bitmap.createScaledBitmap(b, newWidth, newHeight, false);

		return b2;

	}

	public static Bitmap scalePicture(Bitmap image, float scale) {

		int width = image.getWidth();
		int height = image.getHeight();

		int newWidth = (int) Math.ceil(width * scale);
		int newHeight = (int) Math.ceil(height * scale);

		Bitmap b2 = Bitmap.createScaledBitmap(image, newWidth, newHeight, false);

		return b2;

	}

	public static Drawable scaleDrawable(Context context, String path,
			float scale) {

		Bitmap image = getImageAssetAsBitmap(context, path);

		Bitmap newImage = scalePicture(image, scale);

		return new BitmapDrawable(newImage);

	}

	/**
	 * Both coordinates are scaled and rounded up: (3, 5) at 1.5 becomes (5, 8).
	 */
	public static Point scalePoint(Point point, float scale) {

		int newWidth = (int) Math.ceil(point.x * scale);
		int newHeight = (int) Math.ceil(point.y * scale);

		return new Point(newWidth, newHeight);
	}

	public static void floodFillRecursive(Bitmap bmp, int x, int y,
			int targetColor, int replacementColor) {
		// stop at the bitmap borders and when nothing would change
		if (x < 0 || y < 0 || x >= bmp.getWidth() || y >= bmp.getHeight()
				|| targetColor == replacementColor) {
			return;
		}
		// pixels still to fill wait on a Stack of their indexes, not on the call stack, so a large
		// region cannot overflow it; each filled pixel pushes at most four
		int width = bmp.getWidth();
		// Once filled, a pixel no longer matches targetColor, so it is filled at most once; pushes
		// therefore total at most 4·w·h plus the seed. A 10×10 bitmap gets room for 402.
		Stack pixels = new Stack(4 * width * bmp.getHeight() + 2);
		pixels.push(y * width + x);
		while (pixels.hasQueue()) {
			int pixel = pixels.pop();
			// The index splits back into coordinates; with width 10, index 37 is x 7, y 3.
			x = pixel % width;
			y = pixel / width;
			// Pixels pushed twice, already filled or of another colour are popped and dropped
			// here, so duplicate pushes are harmless.
			if (bmp.getPixel(x, y) == targetColor) {
				bmp.setPixel(x, y, replacementColor);
				if (x > 0) pixels.push(pixel - 1);
				if (x < width - 1) pixels.push(pixel + 1);
				if (y > 0) pixels.push(pixel - width);
				if (y < bmp.getHeight() - 1) pixels.push(pixel + width);
			}
		}
	}

	/**
	 * Matches only exact ARGB equality, with no tolerance.
	 */
	private static boolean isInColorRange(int indexColor, int replacementColor) {

		if (indexColor == replacementColor) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null when the asset cannot be opened; the IOException is printed and swallowed.
	 */
	public static Drawable getImageAsset(Context context, String name) {

		Drawable d = null;

		try {

			AssetManager mngr = context.getAssets();
			InputStream is;

			is = mngr.open(name);

			d = Drawable.createFromStream(is, null);
			is.close();

		} catch (IOException e) {

			e.printStackTrace();
		}

		return d;
	}

	public static Bitmap getImageAssetAsBitmap(Context context, String name) {

		Drawable d = getImageAsset(context, name);

		// The asset must decode to a BitmapDrawable for this cast; a null from a failed load
		// throws NullPointerException here.
		Bitmap b = ((BitmapDrawable) d).getBitmap();

		return b;

	}

	public static Bitmap flipBitmap(Bitmap source) {

		// mirror the image horizontally

		Matrix flipHorizontalMatrix = new Matrix();
		// Scaling x by -1 moves the image into negative x, and the translate by the width moves it
		// back, so x maps to width − x; with width 100, column 0 lands at 100 and column 99 at 1.
		flipHorizontalMatrix.setScale(-1, 1);
		flipHorizontalMatrix.postTranslate(source.getWidth(), 0);

		Bitmap output = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), flipHorizontalMatrix, true);
		return output;
	}

}
