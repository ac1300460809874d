/*
 * Wraps a decoded drawable as a pooled resource that reports its byte size, warms its bitmap
 * before drawing and, for GIFs, hands buffers back to pools when released. kind 0 treats the
 * drawable generically. Other kinds treat it as a GifDrawable, whose GifState and GifDecoder hold
 * the frame bitmap, targets and working arrays. recycle returns those to the shared pools from the
 * decoder's TaskDispatcher and clears every reference.
 */
package app.image;

import util.Checks;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.config.TaskDispatcher;
import app.gif.GifDrawable;
import app.gif.GifState;

import com.bumptech.glide.RequestManager;

import decoder.GifDecoder;

import resource.DecodedResource;
import resource.Initializable;

import pool.ArrayPool;
import pool.BitmapPool;

/**
 * Resource holding a drawable; kind 0 is any drawable, any other kind a {@link GifDrawable}.
 */
public final class DrawableResource implements DecodedResource, Initializable {
  public final Drawable drawable;
  public final int kind;

  public DrawableResource(Drawable drawable, int kind) {
    this.kind = kind;
    // Rejects a null drawable at construction, so every later method can use it without a null
    // check.
    Checks.checkNotNull(drawable, "Argument must not be null");
    this.drawable = drawable;
  }

  @Override
  public int getSize() {
    int size;
    switch (kind) {
      case 0:
        Drawable drawable = this.drawable;
        // Estimates 4 bytes per pixel, so a 100x50 drawable counts as 20000. The clamp to 1 covers
        // drawables reporting an intrinsic size of -1, where the product can be negative.
        size = Math.max(1, drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth() * 4);
        break;
      default:
        GifState state = ((GifDrawable) this.drawable).state.loader;
        GifDecoder decoder = state.decoder;
        // Sums the colour table at 4 bytes per entry, the used bytes of the data buffer, the block
        // array and the state's extra byte count.
        size = decoder.colors.length * 4 + (decoder.data.limit() + decoder.block.length) + state.extraBytes;
    }
    return size;
  }

  @Override
  public Class getResourceClass() {
    // GIF resources report GifDrawable.class. Others report the drawable's own runtime class.
    return kind != 0 ? GifDrawable.class : drawable.getClass();
  }

  @Override
  public Object get() {
    final Drawable.ConstantState constantState = drawable.getConstantState();
    // Returns a new drawable built from the shared constant state, so callers can change bounds or
    // alpha without touching each other. With no constant state, the same instance is returned.
    return constantState == null ? drawable : constantState.newDrawable();
  }

  @Override
  public void initialize() {
    // Kind 1 goes straight to the GIF frame bitmap. Other kinds check the drawable's type first,
    // so a plain or GIF drawable still gets its bitmap prepared.
    switch (kind) {
      case 1:
        ((GifDrawable) drawable).state.loader.frameBitmap.prepareToDraw();
        return;
      default:
        final Drawable drawable = this.drawable;
        if (drawable instanceof BitmapDrawable) {
          ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
          ((GifDrawable) drawable).state.loader.frameBitmap.prepareToDraw();
        }
    }
  }

  @Override
  public void recycle() {
    switch (kind) {
      case 0:
        // Plain drawables hold nothing pooled here, so there is nothing to release.
        break;
      default:
        final GifDrawable gifDrawable = (GifDrawable) drawable;
        // The drawable is stopped and flagged recycled before its frame state is dismantled below.
        gifDrawable.stop();
        gifDrawable.recycled = true;
        final GifState state = gifDrawable.state.loader;
        state.pendingFrames.clear();
        final Bitmap frameBitmap = state.frameBitmap;
        if (frameBitmap != null) {
          // The current frame bitmap goes back to the bitmap pool. The field is nulled so it
          // cannot be returned twice.
          state.bitmapPool.put(frameBitmap);
          state.frameBitmap = null;
        }
        state.running = false;
        if (state.frameTarget != null) {
          final RequestManager requestManager = state.requestManager;
          // Each non-null frame target is passed to the request manager and then nulled. The same
          // is done for the next and previous targets.
          requestManager.j(state.frameTarget);
          state.frameTarget = null;
        }
        if (state.nextFrameTarget != null) {
          final RequestManager requestManager2 = state.requestManager;
          requestManager2.j(state.nextFrameTarget);
          state.nextFrameTarget = null;
        }
        if (state.previousFrameTarget != null) {
          final RequestManager requestManager3 = state.requestManager;
          requestManager3.j(state.previousFrameTarget);
          state.previousFrameTarget = null;
        }
        final GifDecoder decoder = state.decoder;
        decoder.currentFrame = null;
        final byte[] block = decoder.block;
        final TaskDispatcher pools = decoder.pools;
        // The byte and int arrays go back to the array pool only when the dispatcher has one in
        // secondary. Otherwise they are simply dropped.
        if (block != null) {
          final ArrayPool arrayPool = (ArrayPool) pools.secondary;
          if (arrayPool != null) {
            arrayPool.put(block);
          }
        }
        final int[] colors = decoder.colors;
        if (colors != null) {
          final ArrayPool arrayPool2 = (ArrayPool) pools.secondary;
          if (arrayPool2 != null) {
            arrayPool2.put(colors);
          }
        }
        final Bitmap pendingBitmap = decoder.pendingBitmap;
        if (pendingBitmap != null) {
          ((BitmapPool) pools.primary).put(pendingBitmap);
        }
        decoder.pendingBitmap = null;
        decoder.data = null;
        decoder.source = null;
        final byte[] workBuffer = decoder.workBuffer;
        if (workBuffer != null) {
          final ArrayPool arrayPool3 = (ArrayPool) pools.secondary;
          if (arrayPool3 != null) {
            arrayPool3.put(workBuffer);
          }
        }
        // Marks the state as released once every pooled object has been handed back.
        state.released = true;
    }
  }
}
