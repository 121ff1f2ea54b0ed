/*
 * Encodes the text as a QR matrix with ZXing, copies the matrix pixel by pixel into an ARGB
 * bitmap, optionally paints a logo over its centre, and sets the result on the given ImageView.
 * Null or empty text leaves the view as it was, and so does an encoding failure, which is only
 * printed.
 */
package com.bravevel.patie.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code of QR_WIDTH x QR_WIDTH pixels into an ImageView, with an optional logo in its
 * middle (high error correction keeps the code readable under it).
 */
public class QRCodeGeneration {
	public static final int QR_WIDTH = 400;

	public static void createImage(String text, ImageView imageView, Bitmap logo) {
		if (text == null || text.length() < 1) {
			return;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H can recover the most damaged modules, which is what lets the centred logo
			// cover part of the code.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH, hints);
			int[] pixels = new int[QR_WIDTH * QR_WIDTH];
			for (int y = 0; y < QR_WIDTH; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					// Pixels are stored row by row, so x=3, y=2 lands at index 2*400+3 = 803.
					pixels[y * QR_WIDTH + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_WIDTH, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_WIDTH);
			if (logo != null) {
				// The logo takes a fifth of the side: size 80 and left 160, so it fills 160..240
				// on both axes, scaled into that square whatever its own shape.
				int size = QR_WIDTH / 5;
				int left = (QR_WIDTH - size) / 2;
				new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + size, left + size), null);
			}
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
