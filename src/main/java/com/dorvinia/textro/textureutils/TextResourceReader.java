package com.dorvinia.textro.textureutils;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads text files from resources folder
 */
public class TextResourceReader {

    /**
     * Reads a text file from the resource directory
     * @param context The context
     * @param resourceId The resource id of the file
     * @return The string read
     */
    public static String readTextFileFromResource(Context context,
                                                  int resourceId){

        final StringBuilder body = new StringBuilder();

        try{

            InputStream inputStream =
                    context.getResources().openRawResource(resourceId);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String nextLine;

            try {
                // readLine strips line terminators and each line gets '\n' back, so any non-empty
                // result ends with a newline and "\r\n" becomes "\n".
                while ((nextLine = bufferedReader.readLine()) != null){

                    body.append(nextLine);
                    body.append('\n');
                }
            } finally {
                bufferedReader.close();
            }

        }catch (IOException e){
            // Both failures are rethrown unchecked, so a caller never gets a partially read body.
            throw new RuntimeException("Couldnotopenresource:" + resourceId, e);
        }catch (Resources.NotFoundException nfe){
            throw new RuntimeException("Resourcenotfound:" + resourceId, nfe);
        }

        return body.toString();
    }
}
