/*
 * Static wrappers that pass their arguments unchanged to private native methods of the
 * "native-lib2" library, which is loaded the first time the class is used. Callers go only through
 * the public wrappers; the native methods take the Context first and, for the FFmpeg variants, a
 * VideoProperty, FFmpeg instance, response handler and path.
 */
package com.dorvinia.textro;

import android.content.Context;

import com.dorvinia.textro.service.VideoProperty;
import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;
import com.fennotro.libffmpeg.FFmpeg;

public class JniUtils {



    // Loads the 'native-lib2' library when the class is first used.
    static {
        // A missing or unloadable library throws UnsatisfiedLinkError here, which fails class
        // initialization, so no wrapper can run.
        System.loadLibrary("native-lib2");
    }

    /**
     * Public wrappers around the native methods of the 'native-lib2' library.
     */
    public static  String stringFromJni(Context ctx)
    {
        return stringFromJNI(ctx);
    }
    public static FFmpeg printLogJni(Context context, FFmpeg fFmpeg, String path)
    {
        return printLogJNI(context,fFmpeg,path);
    }
    public static void printCyberLogJni(Context context , VideoProperty  extra , FFmpeg  fFmpeg  , ExecuteBinaryResponseHandler handler, String path)
    {
        printCyberLogJNI(context,extra,fFmpeg,handler,path);
    }
    /**
     * Passes its sixteen arguments in the same order to the native method and returns its string
     * array.
     */
    public static  String[] getCyberLogJni(Context ctx, int length,
                                    String in, String out, String s,
                                    int  startFrame,int position, int perFrames ,
                                    int whd ,int ia,int a,int color,
                                    int ic, int id, int ib,int ib1 )
    {
        return getCyberLogJNI(ctx,length,in,out,s,startFrame,position,perFrames,whd,ia,a,
        color, ic, id, ib, ib1);
    }

    /**
     * Each native method matches one public wrapper with the same arguments.
     */
    private static native String stringFromJNI(Context ctx);
    private static native FFmpeg printLogJNI(Context context, FFmpeg fFmpeg, String path);
    private static native void printCyberLogJNI(Context context , VideoProperty  extra , FFmpeg  fFmpeg  , ExecuteBinaryResponseHandler handler, String path);
    private static native String[] getCyberLogJNI(Context ctx, int length,
                                                   String in, String out, String s,
                                                   int  startFrame,int position, int perFrames ,
                                                   int whd ,int ia,int a,int color,
                                                   int ic, int id, int ib,int ib1 );
}
