/*
 * Converts a raw RGBA pixel buffer into a bitmap and writes it as a JPEG file in the app's
 * external Pictures folder. It returns the file's absolute path, or an empty string if the buffer
 * is null, the folder is unavailable, or opening, writing or closing the file fails.
 */
package com.zf.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.zf.PlatformServiceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureWriter {

    /**
     * The buffer must hold at least width*height*4 bytes in R, G, B, A order; relativePath is
     * resolved inside the Pictures folder.
     */
    static String saveBitmap (String relativePath, byte[] buffer, int width, int height)
    {
    	if(buffer == null)
    		return "";
    	
        File appDataFolder = PlatformServiceLocator.instance().getGlobalContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if(appDataFolder == null)
        	return "";
        
    	File target = new File(appDataFolder, relativePath);
    	Bitmap bitmap = null;
    	
    	// RGBA bytes to ARGB ints
    	int[] pixels = new int[width * height];
    	// Each byte is read as unsigned (negative values plus 256) and packed as
    	// alpha<<24|red<<16|green<<8|blue, so the bytes FF 00 80 FF become 0xFFFF0080.
    	for(int i = 0; i < width * height; i++){
    		int a = (buffer[i*4+3] < 0?   buffer[i*4+3]+256: (int) buffer[i*4+3]  )<<24;    		
    		int r = (buffer[i*4  ] < 0?   buffer[i*4  ]+256: (int) buffer[i*4  ]  )<<16;
    		int g = (buffer[i*4+1] < 0?   buffer[i*4+1]+256: (int) buffer[i*4+1]  )<< 8;
    		int b = (buffer[i*4+2] < 0?   buffer[i*4+2]+256: (int) buffer[i*4+2]  );
    		pixels[i] = a|r|g|b;
    	}
    	bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    	FileOutputStream outputStream = null;    	
    	               
        try {
            outputStream = new FileOutputStream(target);
            // Quality 80; JPEG stores no alpha channel, so the alpha values are lost in the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        }catch(Exception e) {
        	e.printStackTrace();
        	return "";
        } finally {
            try {
                if(outputStream != null)
                {
	                outputStream.flush();
	                outputStream.close();
                }
                else
                	return "";            
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return target.getAbsolutePath();
    }

}
