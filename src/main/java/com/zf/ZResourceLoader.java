package com.zf;

import android.app.Activity;
import android.content.res.AssetManager;

import com.zf.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Methods for loading and storing data from the apk assets and internal storage */
public class ZResourceLoader
{
    public static final String TAG = "ZResourceLoader";
    private Activity m_activity;
    private AssetManager m_assetManager;

    static final String assets = "assets://";
    static final String internal = "internal://";
    static final String external = "external://";

    /**
     * Needs PlatformServiceLocator to already hold an activity; the asset manager is fetched once
     * here.
     */
    public ZResourceLoader()
    {
        m_activity = PlatformServiceLocator.instance().getActivity();
        m_assetManager = m_activity.getAssets();
    }

    /**
     * Returns null on any failure. Reads available() bytes, which assumes the stream reports its
     * full length.
     */
    public byte[] loadData(String filepath)
    {
        byte[] output = null;
        InputStream inputStream = null;

        try
        {
            inputStream = getInputStream(m_activity, m_assetManager, filepath);
            // A missing internal file gives a null stream, so available() throws
            // NullPointerException; the catch below turns that into a null result.
            output = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(output);
        }
        catch (Exception e)
        {
            Logger.info(TAG, "Can't load data: " + filepath);
            e.printStackTrace();
            output = null;
        }
        finally
        {
            quietlyClose(inputStream);
        }

        return output;
    }

    /**
     * Only internal paths are checked on disk; any other path returns true without a lookup.
     */
    public boolean isFileExists(String fileName){

        File f = null;
        boolean isFileExists = true;

        if(fileName.startsWith(internal)){
            // replace removes every occurrence of the prefix, not just the leading one.
            fileName = fileName.replace(internal, "");
            f = new File(m_activity.getFilesDir(), fileName);
            isFileExists = f.exists();
        }

        return isFileExists;
    }

    public String getInternalStoragePath(){
        return m_activity.getFilesDir().getAbsolutePath();
    }

    /**
     * Returns bare names, not paths. Returns null rather than an empty array when nothing matches,
     * the folder is missing, or the path is not internal.
     */
    public String[] getFiles(String folderName, String prefix, String suffix){
        File file = null;
        List<String> matchingNames = new ArrayList<String>();

        if(folderName.startsWith(internal)){
            folderName = folderName.replace(internal, "");
            file = new File(m_activity.getFilesDir(), folderName);
            File[] files = file.listFiles();

            if(files != null) {
                for (File cFile : files) {
                    String name = cFile.getName();
                    if(name.startsWith(prefix) && name.endsWith(suffix)){
                        matchingNames.add(name);
                    }
                }
            }
        }else{
            Logger.info(TAG, "Folder not exists");
        }

        String [] result = null;
        int size = matchingNames.size();
        if(size != 0) {
            result = new String[size];
            matchingNames.toArray(result);
        }

        return result;
    }

    public void saveData(byte[] data, String file){
        OutputStream outputStream = null;

        try {

            if(file.startsWith(internal)){

                file = file.replace(internal, "");

                String folderName = file.substring(0, file.lastIndexOf('/'));
                String fileName = file.substring(file.lastIndexOf('/') + 1);

                File folder = new File(m_activity.getFilesDir(), folderName);
                // Creates any missing parent folders so the FileOutputStream can open.
                folder.mkdirs();

                File newFile = new File(folder, fileName);
                outputStream = new BufferedOutputStream(new FileOutputStream(newFile));

            }else{
                Logger.info(TAG, "No rule for writing");
            }

            outputStream.write(data);
            outputStream.close();

        } catch (Exception e) {
            Logger.info(TAG, "Can't save data: " + file);
            e.printStackTrace();
        } finally {
            quietlyClose(outputStream);
        }
    }

    /**
     * Deletes only direct children. File.delete fails on a non-empty subfolder, so a folder with
     * subfolders is left in place.
     */
    public void removeFolder(String file){
        if(file.startsWith(internal)){

            file = file.replace(internal, "");

            File folder = new File(m_activity.getFilesDir(), file);
            File[] files = folder.listFiles(); // get all folder contents

            if(files != null) {
                for(File cFile : files) {
                    cFile.delete();
                }
            }
            folder.delete();

        }else{
            Logger.info(TAG, "Can't remove anything from assets");
        }
    }

    public void remove(String file){
        if(file.startsWith(internal)){
            file = file.replace(internal, "");
            File fileToRemove = new File(m_activity.getFilesDir(), file);
            fileToRemove.delete();
        }else{
            Logger.info(TAG, "Can't remove anything from assets");
        }
    }

    /**
     * For entryName "data.json", this matches "DATA.JSON" and "levels/data.json" but not
     * "mydata.json", because of the "/" prefix. It stops at the first match.
     */
    public boolean hasZipEntry(String zipFilename, String entryName)
    {
        boolean found = false;
        InputStream inputStream = null;
        ZipInputStream zis = null;

        if (zipFilename != null && entryName != null)
        {
            try
            {
                inputStream = getInputStream(m_activity, m_assetManager, zipFilename);
                zis = new ZipInputStream(new BufferedInputStream(inputStream));

                ZipEntry ze = null;
                while ((ze = zis.getNextEntry()) != null)
                {
                    if (ze.getName().equalsIgnoreCase(entryName) || ze.getName().toLowerCase().endsWith("/" + entryName.toLowerCase()))
                    {
                        found = true;
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                Logger.warn(TAG, "Error while reading zip file: " + zipFilename);
                e.printStackTrace();
            }
            finally
            {
                quietlyClose(zis);
                quietlyClose(inputStream);
            }
        }
        return found;
    }

    /** Returns file content, got from archive, or empty file if error happened */
    public byte[] loadZip(String zipFileName, String entryName)
    {
        byte[] output = null;
        InputStream inputStream = null;

        // Returns null when either argument is null, and an empty array when the entry is missing
        // or reading fails.
        if (zipFileName != null && entryName != null)
        {
            try
            {
                inputStream = getInputStream(m_activity, m_assetManager, zipFileName);

                ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(inputStream));
                ZipEntry zipEntry = null;
                while ((zipEntry = zipStream.getNextEntry()) != null)
                {
                    if (zipEntry.getName().equalsIgnoreCase(entryName) || zipEntry.getName().toLowerCase().endsWith("/" + entryName.toLowerCase()))
                    {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // ZipInputStream returns -1 at the end of the current entry, so only that
                        // entry's bytes are read.
                        while ((len = zipStream.read(buffer)) != -1)
                        {
                            baos.write(buffer, 0, len);
                        }
                        output = baos.toByteArray();
                        // Returning from inside try still runs the finally block, which closes the
                        // input stream.
                        return output;
                    }
                }
                Logger.warn(TAG, String.format("File '%s' is not found in archive '%s'", entryName, zipFileName));
                output = new byte[0];
            }
            catch (Exception e)
            {
                Logger.warn(TAG, "Can't load data: " + zipFileName);
                e.printStackTrace();
                output = new byte[0];
            }
            finally
            {
                quietlyClose(inputStream);
            }
        }
        return output;
    }

    private static InputStream getInputStream(Activity activity, AssetManager manager, String filepath) throws IOException
    {
        InputStream inputStream = null;
        // A missing internal file is logged and yields null instead of an exception.
        if (filepath.startsWith(internal))
        {
            filepath = filepath.replace(internal, "");
            File f = new File(activity.getFilesDir(), filepath);

            try{
                inputStream = new FileInputStream(f);
            }catch (Exception e){
                Logger.warn(TAG, e.getMessage());
            }

        }
        else
        {
            if (filepath.startsWith(assets))
            {
                filepath = filepath.replace(assets, "");
            }

            // An unprefixed path is also treated as an asset path; an IOException from open goes
            // to the caller.
            inputStream = manager.open(filepath);
        }

        return inputStream;
    }

    /**
     * Accepts null so callers can pass streams that never opened; close errors are only printed.
     */
    private static void quietlyClose(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException ignoring)
            {
                ignoring.printStackTrace();
            }
        }
    }
}
