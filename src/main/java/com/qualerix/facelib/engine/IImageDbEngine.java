/*
 * Face engine that can also add an already detected face under a feature id.
 */
package com.qualerix.facelib.engine;

import com.qualerix.citrus.citrusfacesdk.Face;

public interface IImageDbEngine extends IQualerixFaceEngine {
    int imageEngineDBAdd(Face face, String featId);
}
