/*
 * Prepares the app to run under Robolectric. SoLoader is put into test mode before the app's own
 * onCreate runs. Fresco is then initialised with buffer memory chunks and native code disabled, so
 * image decoding works without native libraries.
 */
package com.wellaren;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.wellaren.context.ApplicationContext;

/**
 * The app under Robolectric: no native libraries, so Fresco decodes in Java.
 */
public class TestApplication extends ApplicationContext {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
    }
}
