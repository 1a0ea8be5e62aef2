/*
 * Runs detection, and recognition when enabled, synchronously on each picture passed in. The
 * resulting model then goes to the tracking callback and to a per-call image callback. The engine
 * takes its size and data format from the first picture, and again from any picture that differs
 * from the last one.
 */
package com.qualerix.facelib;

import android.content.Context;

import com.qualerix.facelib.api.IImageQualerixFace;
import com.qualerix.facelib.api.ImageFaceCallback;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.input.FaceInput;

public class ImageQualerixFace extends QualerixFace implements IImageQualerixFace {

    public static IImageQualerixFace create(Context context) {
        return new ImageQualerixFace(context);
    }

    protected ImageQualerixFace(Context context) {
        super(context);
        // The null config makes dconfig return early; the engine is configured later from the
        // picture size in setImageFaceCallback.
        initEngine(context, TYPE_IMAGE, null);
    }

    @Override
    public void setData(FaceInput faceInput) {
        super.setData(faceInput);
        faceTrack(faceInput);
    }

    @Override
    public void faceTrack(FaceInput faceInput) {
        if (faceEngine != null) {
            faceDetect();
            if (recogFaceConf.isRecog)
                faceRecogAll();
            if (faceCallback != null) {
                faceCallback.onFaceCallback(getModel());
            }
        }
    }

    ImageFaceCallback imageCallback;
    FaceInput imageInput;

    @Override
    public void setImageFaceCallback(FaceInput faceInput, ImageFaceCallback callback) {
        imageCallback = callback;
        // reconfigure the engine only when the input changes
        if (!faceInput.equals(imageInput)) {
            // A picture without a positive width and height leaves the previous detect
            // configuration in place.
            if (faceInput.width > 0 && faceInput.height > 0) {
                if (faceEngine != null)
                    dconfig(new DetectFaceConf().setSize(faceInput.width, faceInput.height).setDataType(faceInput.format));
            }
        }
        imageInput = faceInput;
        // setData runs faceTrack, so the tracking callback fires before the image callback below.
        setData(faceInput);
        if (imageCallback != null) {
            imageCallback.onFaceModel(getModel());
        }
    }
}
