/*
 * ML Kit stand-in: decodes every barcode of the options' formats in plane 0 (luminance) of a frame
 * with ZXing core, answering with a Play services Task.
 */
package com.google.mlkit.vision.barcode;

import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanner {

    /** ZXing's formats in the order of ML Kit's format flags: CODE_128 is 1, CODE_39 2, ... */
    private static final List<BarcodeFormat> FORMATS =
            List.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE,
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
                    BarcodeFormat.AZTEC);
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    BarcodeScanner(BarcodeScannerOptions options) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (BarcodeFormat format : FORMATS) {
            int flag = 1 << FORMATS.indexOf(format);
            if (options.formats == Barcode.FORMAT_ALL_FORMATS || (options.formats & flag) != 0) {
                formats.add(format);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /**
     * Decoding runs on the calling thread, and the Task returned is already complete, whereas ML
     * Kit detects in the background and completes its Task later.
     */
    public Task<List<Barcode>> process(InputImage image) {
        List<Barcode> barcodes = new ArrayList<>();
        Image frame = image.getMediaImage();
        Image.Plane plane = frame.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        byte[] luminance = new byte[buffer.remaining()];
        buffer.get(luminance);
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, plane.getRowStride(), frame.getHeight(),
                            0, 0, frame.getWidth(), frame.getHeight(), false)));
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(bitmap, hints)) {
                int format = 1 << FORMATS.indexOf(result.getBarcodeFormat());
                // Each result keeps only its text and format flag, without the corners and
                // bounding box that ML Kit's Barcode carries.
                barcodes.add(new Barcode(result.getText(), format));
            }
        } catch (NotFoundException nothingInFrame) {
            // An empty frame gives an empty list, as ML Kit does.
        } catch (RuntimeException error) {
            return Tasks.forException(error);
        }
        return Tasks.forResult(barcodes);
    }

    public void close() {}
}
