/*
 * Decodes GIF images from an InputStream, first checking that animation is not disabled and that
 * the stream is a GIF, then reading the whole stream into memory and passing a ByteBuffer wrapping
 * those bytes to GifBufferDecoder. The parsers list and ArrayPool are used only by the type check
 * in canDecode, while decode relies on bufferDecoder for the actual decoding.
 */
package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import decode.DecodeOptions;
import decode.ResourceDecoder;
import pool.ArrayPool;
import resource.DecodedResource;

public final class GifStreamDecoder implements ResourceDecoder {
	public final ArrayList parsers;
	public final GifBufferDecoder bufferDecoder;
	public final ArrayPool byteArrayPool;

	public GifStreamDecoder(ArrayList parsers, GifBufferDecoder bufferDecoder, ArrayPool byteArrayPool) {
		this.parsers = parsers;
		this.bufferDecoder = bufferDecoder;
		this.byteArrayPool = byteArrayPool;
	}

	@Override
	public boolean canDecode(Object source, DecodeOptions options) throws IOException {
		InputStream is = (InputStream) source;
		// Thanks to the short-circuiting &&, a true DISABLE_ANIMATION option returns false without
		// running the stream type check, so nothing is read from the stream in that case.
		return !(Boolean) options.get(GifDecodeOptions.DISABLE_ANIMATION)
				&& com.bumptech.glide.c.f(parsers, is, byteArrayPool) == ImageType.GIF;
	}

	@Override
	public DecodedResource decode(Object source, int width, int height, DecodeOptions options) {
		InputStream is = (InputStream) source;
		byte[] data = inputStreamToBytes(is);
		// A stream that fails to read yields null here instead of an exception, so callers must
		// handle a null resource.
		return data == null ? null : bufferDecoder.decode(ByteBuffer.wrap(data), width, height, options);
	}

	// Reads the whole stream into memory; returns null if reading fails.
	private static byte[] inputStreamToBytes(InputStream is) {
		byte[] data;
		// The buffer grows past its 16384-byte start as needed; for a 40000-byte stream the loop
		// copies 16384, 16384 and 7232 bytes before read returns -1, always writing only the l
		// bytes actually read.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384); // 16kb
		try {
			int l;
			byte[] byteBuffer = new byte[16384];
			while ((l = is.read(byteBuffer)) != -1) buffer.write(byteBuffer, 0, l);
			buffer.flush();
			data = buffer.toByteArray();
		} catch (IOException e) {
			if (Log.isLoggable("StreamGifDecoder", Log.WARN)) Log.w("StreamGifDecoder", "Error reading data from stream", e);
			// Only IOException is caught, and it is logged at WARN when that level is enabled for
			// this tag.
			data = null;
		}
		return data;
	}
}
