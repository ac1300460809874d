/*
 * Lets an image pipeline recognise animated WebP and decode it through the platform ImageDecoder.
 * One instance serves one source kind, fixed by type: 0 for ByteBuffer, anything else for
 * InputStream. Passing a source of the other kind fails with ClassCastException. The
 * TaskDispatcher supplies the header-parser list in primary and, for streams, the array pool in
 * secondary.
 */
package app.image;

import app.config.TaskDispatcher;

import android.graphics.ImageDecoder;

import com.bumptech.glide.load.ImageHeaderParser;

import util.ByteBufferUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import load.DecodeOptions;
import load.ResourceDecoder;

import resource.DecodedResource;

import pool.ArrayPool;

/**
 * Detects and decodes animated WebP, from a ByteBuffer (type 0) or from an InputStream (any other type).
 */
public final class AnimatedWebpDecoder implements ResourceDecoder {
  /**
   * primary and secondary are read here as the parser list and array pool, not as tasks.
   */
  public final TaskDispatcher decoder;
  public final int type;

  public AnimatedWebpDecoder(TaskDispatcher decoder, int type) {
    this.type = type;
    this.decoder = decoder;
  }

  @Override
  public boolean canDecode(Object source, DecodeOptions options) throws IOException {
    switch (type) {
      case 0:
        // The buffer goes straight to the header check, whose result must equal ANIMATED_WEBP for
        // this decoder to claim the source.
        return com.bumptech.glide.c.g((ArrayList) decoder.primary, (ByteBuffer) source) == ImageHeaderParser.ImageType.ANIMATED_WEBP;
      default:
        TaskDispatcher decoder = this.decoder;
        // Streams also get the array pool from secondary, alongside the parser list.
        return com.bumptech.glide.c.f((ArrayList) decoder.primary, (InputStream) source, (ArrayPool) decoder.secondary) == ImageHeaderParser.ImageType.ANIMATED_WEBP;
    }
  }

  @Override
  public DecodedResource decode(Object source, int width, int height, DecodeOptions options) throws IOException {
    switch (type) {
      case 0:
        // The buffer is wrapped directly as the ImageDecoder source.
        return TaskDispatcher.decodeAnimatedWebp(ImageDecoder.createSource((ByteBuffer) source), width, height, options);
      default:
        // The stream is first turned into a buffer by ByteBufferUtils.fromStream, so the whole
        // stream is read before decoding starts.
        return TaskDispatcher.decodeAnimatedWebp(ImageDecoder.createSource(ByteBufferUtils.fromStream((InputStream) source)), width, height, options);
    }
  }
}
