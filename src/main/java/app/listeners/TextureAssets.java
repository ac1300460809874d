/*
 * Holds static tables of asset names and a helper that turns a Bitmap into an OpenGL ES 2.0
 * texture. createTexture generates one texture name, uploads the bitmap into it with mipmapped
 * linear filtering, and returns the id, or 0 on failure. It works on the GL context current on the
 * calling thread, so it must run on a thread where one is current.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/**
 * Bundled asset names and an OpenGL texture helper.
 */
public abstract class TextureAssets {
    /**
     * Track names carry no file extension.
     */
    public static final String[] musicTracks = new String[]{
            "boom_bap_chill_drum",
            "drum",
            "fast_and_fourios",
            "first_melody",
            "guitar_satine",
            "iceee",
            "oldschool_drums",
            "q_loop",
            "sick_trap_beat",
            "ska_clavi_riff",
            "the_lo_fi_collection",
            "trap_harp",
            "wavy_music",

                "b_roll",
                "beach_party",
                "bumba_crossing",
                "cherry_monday",
                "digitallemonade",
                "district_four",
                "dooblydoo",
                "easy_jam",
                "funin_sunin",
                "happyboy",
                "mining_by_moonlight",
                "shore",
                "teddybear",
                "the_builder",
                "village_consort",
                "zazie",
                "zigzag"
    };

    /**
     * Font file names keep their exact case and extension (.ttf, .TTF, .otf), and some contain
     * spaces. Android asset lookups are case-sensitive, so each name must match character for
     * character.
     */
    public static final String[] fontFiles = {
            "ffontt2_0.ttf",
            "TCB_____.TTF",
            "ffont14.ttf",
            "ffont21_0.ttf",
            "ffont24_0.ttf",
            "ffont34_0.ttf",
            "barbaro.ttf",
            "ffont42_0.ttf",
            "ffontt10.otf",
            "ffontt18.ttf",
            "moon_get-Heavy.ttf",
            "OpenSans-Semibold.ttf",
            "ffontt21.ttf",
            "ffontt23.TTF",
            "ffontt30.ttf",
            "ffontt31.ttf",
            "font9.ttf",
            "Typo Grotesk Rounded Demo.otf",
            "sqrs711m_0.ttf",
            "Sho-CardCapsNF_0.ttf",
            "font20.ttf",
            "Gobold CUTS.otf",
            "OPENSANS-EXTRABOLD.ttf",
            "OpenSans-Light.ttf",
            "LeoRounded-Bold.ttf",
            "Mexcellent3D_0.ttf",
            "OLDENGL.TTF",
            "Sans Poster 3D JL.ttf"
    };

    /**
     * Ratio strings in width:height form, with duplicates allowed. The table holds 19 entries, the
     * same count as iconNames.
     */
    public static final String[] aspectRatios = {
            "9:16",
            "16:9",
            "1:1",
            "4:5",
            "9:16",
            "1:1",
            "2:3",
            "4:5",
            "9:16",
            "16:9",
            "16:9",
            "1:1",
            "16:9",
            "1:1",
            "16:9",
            "9:16",
            "16:9",
            "1:1",
            "16:9",
    };

    /**
     * Icon names, repeated where several entries share an icon; the table holds 19 entries.
     */
    public static final String[] iconNames = {
            "ic_mob_portrait",
            "ic_mob_landscape",
            "ic_insta",
            "ic_insta",
            "ic_insta",
            "ic_fb",
            "ic_fb",
            "ic_fb",
            "ic_fb",
            "ic_fb",
            "ic_youtube",
            "ic_twitter",
            "ic_twitter",
            "ic_linkedin",
            "ic_linkedin",
            "ic_snapchat",
            "ic_google",
            "ic_pinterest",
            "ic_pinterest"
    };

    /**
     * Allocates one OpenGL texture id and uploads a decoded Bitmap.
     */
    public static int createTexture(Bitmap bitmap) {
        int[] textureHandle = new int[1];

        GLES20.glGenTextures(1, textureHandle, 0);

        // 0 is never a valid texture name, so it signals that generation failed.
        if (textureHandle[0] == 0) {
            Log.w("TextureHelper", "Could not generate a new OpenGLtexture object.");
            return 0;
        }

        // The null check comes after generation, so the name just created is deleted before
        // returning 0 and is not leaked.
        if (bitmap == null) {
            Log.w("TextureHelper", "ResourceID  couldnotbedecoded.");
            GLES20.glDeleteTextures(1, textureHandle, 0);
            return 0;
        }

        // Bind to the texture in OpenGL
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);

        // Set filtering
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        // The minification filter above samples mipmaps, so the texture stays incomplete until
        // glGenerateMipmap runs after the upload.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // Load the bitmap into the bound texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        // Recycle the bitmap, since its data has been loaded into OpenGL.
        bitmap.recycle();

        // Generate mipmaps
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

        // Unbind from the texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The bitmap has been recycled by this point, so callers must not draw or reuse it after
        // this call.
        return textureHandle[0];
    }
}
