/*
 * Persists news lists, other serializable objects and PNG bitmaps as files under two folders whose
 * paths come from Constants: a saved news folder and a temp folder. Each reader must use the same
 * folder and file name as the matching writer, for example backup.object or tlist. I/O and
 * class-lookup errors are printed and swallowed, so writers give no sign of failure and readers
 * return null. deleteUnnecessaryFiles removes temp files older than 48 hours.
 */
package com.sysazo.odianews;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysazo.odianews.customclasses.News;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class StorageFunctions {
    /**
     * Overwrites backup.object in the saved news folder with the whole list, since
     * FileOutputStream truncates; getBackupList reads it back.
     */
    public static void storeArrayList(ArrayList<News> list,Context context){
        File files = new File(Constants.getOfflineNewsFolderPath(context)+"/backup.object");
        try(FileOutputStream out = new FileOutputStream(files);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(out)){
            objectOutputStream.writeObject(list);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Same as storeArrayList but for trending.object, which readNewsFromTrending loads.
     */
    public static void storeTrendingList(ArrayList<News> list,Context context){
        File files = new File(Constants.getOfflineNewsFolderPath(context)+"/trending.object");
        try(FileOutputStream out = new FileOutputStream(files);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(out)){
            objectOutputStream.writeObject(list);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public static ArrayList<News> readNewsFromTrending(Context context){
        File folder = new File(Constants.getOfflineTempPath(context));
        if(!folder.exists()){
            folder.mkdir();
        }
        ArrayList<News> newsArrayList;
        File file = new File(Constants.getOfflineNewsFolderPath(context)+"/trending.object");

        try(FileInputStream in = new FileInputStream(file);
            ObjectInputStream objectInputStream = new ObjectInputStream(in)){
            Object a = objectInputStream.readObject();
            // The cast is unchecked, so element types are not verified; a file holding something
            // other than an ArrayList throws ClassCastException, which is not caught.
            newsArrayList = (ArrayList<News>) a;
        }catch (IOException | ClassNotFoundException e){
            e.printStackTrace();
            // A ClassNotFoundException means the stored bytes name a class that can't be loaded,
            // so the file is deleted to stop later reads failing the same way. Plain IOExceptions,
            // such as a missing file, leave the file in place. Both cases return null.
            if(e instanceof ClassNotFoundException){
                file.delete();
            }
            return null;
        }
        return newsArrayList;
    }

    /**
     * The object must be Serializable; otherwise writeObject throws NotSerializableException, an
     * IOException that is only printed.
     */
    public static void storeObjectAs(Object object,String name,Context context){
        File files = new File(Constants.getOfflineNewsFolderPath(context)+"/"+name);
        try(FileOutputStream out = new FileOutputStream(files);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(out)){
            objectOutputStream.writeObject(object);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of storeObjectAs: returns null for a missing or unreadable file, never deletes
     * it, and leaves the cast to the caller.
     */
    public static Object getObjectAs(String name,Context context){
        File file = new File(Constants.getOfflineNewsFolderPath(context)+"/"+name);
        try(FileInputStream in = new FileInputStream(file);
            ObjectInputStream objectInputStream = new ObjectInputStream(in)){
            Object a;
            a = objectInputStream.readObject();
            return a;
        }catch (IOException e){
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<News> getBackupList(Context context){
        File file = new File(Constants.getOfflineNewsFolderPath(context)+"/backup.object");
        try(FileInputStream in = new FileInputStream(file);
            ObjectInputStream objectInputStream = new ObjectInputStream(in)){
            Object a;
            a = objectInputStream.readObject();
            return (ArrayList<News>) a;
        }catch (IOException e){
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes into the temp folder, so deleteUnnecessaryFiles removes the image after 48 hours. PNG
     * is lossless, so the quality value 100 has no effect. A null bitmap's NullPointerException is
     * caught and printed, and finally closes whatever stream was opened.
     */
    public static void writeBitmapToFile(String name, Bitmap finalBitmap,Context context) {
        String extStorageDirectory = Constants.getOfflineTempPath(context)+"/";
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(extStorageDirectory+name);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } catch (Exception e) {
            System.out.println("IMURI: "+e.getMessage());
            e.printStackTrace();
        } finally {

            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Identical to writeBitmapToFile, including the target folder.
     */
    public static void saveFestivalBitmap(String name, Bitmap finalBitmap,Context context) {
        String extStorageDirectory = Constants.getOfflineTempPath(context)+"/";
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(extStorageDirectory+name);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } catch (Exception e) {
            System.out.println("IMURI: "+e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Targets the saved news folder, which deleteUnnecessaryFiles does not prune.
     */
    public static void writeBitmapToSavedFile(String name, Bitmap finalBitmap,Context context) {
        String extStorageDirectory = Constants.getOfflineNewsFolderPath(context)+"/";
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(extStorageDirectory+name);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeNewsToTemp(ArrayList<News> newsList,Context context){
        File folder = new File(Constants.getOfflineTempPath(context));
        // mkdir creates only the last folder level. If the temp path's parent is missing, it fails
        // and the write below ends in a printed IOException.
        if(!folder.exists()){
            folder.mkdir();
        }
        File files = new File(Constants.getOfflineTempPath(context)+"/tlist");
        try(FileOutputStream out = new FileOutputStream(files);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(out)){
            objectOutputStream.writeObject(newsList);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Reads tlist from writeNewsToTemp, with the same delete-on-ClassNotFoundException rule as
     * readNewsFromTrending.
     */
    public static ArrayList<News> readNewsFromTemp(Context context){
        File folder = new File(Constants.getOfflineTempPath(context));
        if(!folder.exists()){
            folder.mkdir();
        }
        ArrayList<News> newsArrayList;
        File file = new File(Constants.getOfflineTempPath(context)+"/tlist");

        try(FileInputStream in = new FileInputStream(file);
            ObjectInputStream objectInputStream = new ObjectInputStream(in)){
            Object a = objectInputStream.readObject();
            newsArrayList = (ArrayList<News>) a;
        }catch (IOException | ClassNotFoundException e){
            e.printStackTrace();
            if(e instanceof ClassNotFoundException){
                file.delete();
            }
            return null;
        }
        return newsArrayList;
    }

    public static void deleteUnnecessaryFiles(Context context){
        System.out.println("LAPSE");
        File folder = new File(Constants.getOfflineTempPath(context));
        System.out.println("MODT: "+folder.exists());
        if(!folder.exists()){
            return;
        }
        File[] files = folder.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if(files == null){
            return;
        }
        System.out.println("MODT: "+files.length);

        for(File file : files){
            System.out.println("MODT: "+new Date(file.lastModified()).toString());
            // 1000*60*60*48 = 172,800,000 ms, which still fits in an int. Only direct children are
            // checked, and File.delete fails on a non-empty subfolder.
            if(System.currentTimeMillis() - file.lastModified()>1000*60*60*48){
                file.delete();
            }
        }

    }
}
