package com.telrelor.popwordz;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A square convolution kernel: each colour channel of a pixel becomes the kernel-weighted sum of
 * its neighbours, divided by Factor, plus Offset, kept within 0..255.
 */
public class ConvolutionMatrix {
	public double[][] Matrix;
	public double Factor = 1;
	public double Offset = 0;

	public ConvolutionMatrix(int size) {
		Matrix = new double[size][size];
	}

	public void applyConfig(double[][] config) {
		for (int y = 0; y < Matrix.length; y++) {
			for (int x = 0; x < Matrix.length; x++) {
				Matrix[y][x] = config[y][x];
			}
		}
	}

	/**
	 * The one-pixel border, which lacks a full neighbourhood, keeps the source pixels.
	 */
	public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		for (int y = 1; y < height - 1; y++) {
			for (int x = 1; x < width - 1; x++) {
				double r = 0, g = 0, b = 0;
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						int pixel = src.getPixel(x + j - 1, y + i - 1);
						r += Color.red(pixel) * matrix.Matrix[i][j];
						g += Color.green(pixel) * matrix.Matrix[i][j];
						b += Color.blue(pixel) * matrix.Matrix[i][j];
					}
				}
				result.setPixel(x, y, Color.argb(Color.alpha(src.getPixel(x, y)), channel(r, matrix),
						channel(g, matrix), channel(b, matrix)));
			}
		}
		return result;
	}

	private static int channel(double sum, ConvolutionMatrix matrix) {
		return Math.min(255, Math.max(0, (int) (sum / matrix.Factor + matrix.Offset)));
	}
}
